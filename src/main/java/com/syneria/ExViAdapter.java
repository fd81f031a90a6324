/*
 * Supplies a fixed two-level list to an ExpandableListView: three group headings, each with one
 * child text, held in the arrays below and indexed by group position. Each group and child view is
 * a newly built TextView, and child text is parsed as HTML so the bold tags render. The third
 * group differs: its header expands itself through the hosting MainActivity's list, and its child
 * is replaced by a button that calls back into MainActivity to open registration. The context
 * passed in must therefore be a MainActivity.
 */
package com.syneria;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class ExViAdapter extends BaseExpandableListAdapter {

	String[] parent = { " About G.K.Vasan", " OUR MISSION", " Registration" };
	/**
	 * child[i] holds the children of parent[i], and getChildrenCount reads its length, so both
	 * arrays must keep the same number of rows.
	 */
	String[][] child = {
			{
					"G.K.VASAN, a former union minister is Simple, Young, Dynamic and popular leader in Tamilnadu today with clean image and accessible to all sections of people. He is the son of late veteran congress leader Thiru.G.K.Moopanar.His achievements during his tenure as union minister was significant. He is well known for his concern towards all sections of people and belief in good political culture which is non-communal and dignified." },
			{
					"<b>\"PROSPEROUS TAMILNADU, POWERFUL INDIA\"</b> Through clean, transparent and efficient governance involving all sections of people in development process that will bring back <b>GOLDEN ERA OF KAMARAJ RULE in Taminadu</b> again." },
			{ "Create History" }, };
	private Context context;

	public ExViAdapter(Context mainActivity) {
		this.context = mainActivity;
	}

	@Override
	public int getGroupCount() {

		return parent.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child[groupPosition].length;
	}

	/**
	 * getGroup and getChild return null; the views are built straight from the arrays instead.
	 */
	@Override
	public Object getGroup(int groupPosition) {

		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Each group has a single child, so id 0 is distinct within its group.
		return 0;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		TextView txv = new TextView(context);
		// this.parent is the array field; the ViewGroup parameter named parent shadows it.
		txv.setText(this.parent[groupPosition]);
		txv.setPadding(30, 10, 10, 10);
		txv.setTextSize(25);
		txv.setBackgroundResource(R.drawable.group);
		// The cast fails unless the adapter was built with a MainActivity. expandGroup runs each
		// time this header view is built.
		if (groupPosition == 2) {
			// on MainThread
			MainActivity mainActivity = (MainActivity) context;
			ExpandableListView exListView = mainActivity.getExpandableListV();
			// the registration group is always shown expanded
			exListView.expandGroup(groupPosition);
		}

		return txv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		TextView txv = new TextView(context);
		txv.setText(Html.fromHtml(child[groupPosition][childPosition]));
		txv.setPadding(50, 10, 10, 10);
		txv.setTextSize(20);
		txv.setBackgroundResource(R.drawable.child);
		// For the registration group the child text is not shown; the button stands in its place,
		// and its empty text lets the hint display.
		if (groupPosition == 2) {
			Button button = new Button(context);
			button.setText("");
			button.setBackgroundResource(R.drawable.child);
			final MainActivity mainActivity = (MainActivity) context;
			button.setHint("Register here to support G.K.Vasan");
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mainActivity.pressButton();

				}
			});
			return button;
		}

		return txv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
