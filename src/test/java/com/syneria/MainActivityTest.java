/*
 * Drives the main screen under Robolectric. Each test starts MainActivity through start(), then
 * checks the expandable list, the share intent, the register button, or the admin route through
 * AdminLoginActivity. Started activities are read from the shadow's queue rather than launched, so
 * each check looks at the intent that would have been sent.
 */
package com.syneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Idling the main looper runs whatever setup posted, so the views are settled before a test
	 * inspects them.
	 */
	private MainActivity start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void mainScreenShowsThreeGroupsWithRegistrationExpanded() {
		MainActivity activity = start();
		ExpandableListView list = activity.getExpandableListV();
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// Group positions start at 0, so 2 is the third and last group.
		assertTrue(list.isGroupExpanded(2));
	}

	@Test
	public void shareSendsTheDownloadMessage() {
		MainActivity activity = start();
		activity.findViewById(R.id.main_share).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download - \"I support G.K.Vasan\""));
	}

	@Test
	public void registrationButtonOpensRegisterActivity() {
		MainActivity activity = start();
		ExpandableListView list = activity.getExpandableListV();
		Button register = null;
		// Only direct children of the list are searched; if none is a Button, register stays null
		// and the click throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof Button)
				register = (Button) child;
		}
		register.performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adminButtonLeadsThroughLoginToAdminPage() {
		MainActivity main = start();
		View admin = null;
		// Walks every touchable view in the window and keeps the last Button whose text is exactly
		// Admin.
		for (View v : main.getWindow().getDecorView().getTouchables())
			if (v instanceof Button && ((Button) v).getText().toString().equals("Admin"))
				admin = v;
		admin.performClick();
		assertEquals(AdminLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		AdminLoginActivity login = Robolectric.setupActivity(AdminLoginActivity.class);
		((EditText) login.findViewById(R.id.admin_username)).setText(login.getString(R.string.adminusername));
		((EditText) login.findViewById(R.id.admin_password)).setText("wrong");
		login.findViewById(R.id.admin_login_button).performClick();
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		// A refused login must queue no activity at all.
		assertNull(shadowOf(login).getNextStartedActivity());

		((EditText) login.findViewById(R.id.admin_password)).setText(login.getString(R.string.adminpassword));
		login.findViewById(R.id.admin_login_button).performClick();
		assertEquals(AdminPageActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
