/*
 * Hosts the start screen: an ExpandableListView driven by ExViAdapter, a share button, and entry
 * points to the registration and admin login screens. The list is kept in a field so the adapter,
 * given this activity as its context, can fetch it through getExpandableListV and expand a group.
 * pressButton is the adapter's callback for opening registration.
 */
package com.syneria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

public class MainActivity extends Activity {

	ExpandableListView expandableListV;

	public ExpandableListView getExpandableListV() {
		return expandableListV;
	}

	public void setExpandableListV(ExpandableListView expandableListV) {
		this.expandableListV = expandableListV;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		expandableListV = findViewById(R.id.expandableListView1);

		expandableListV.setAdapter(new ExViAdapter(MainActivity.this));
		
		Button btn = findViewById(R.id.main_share);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a store link as plain text through ACTION_SEND, so the user can pick any
				// installed app that accepts shared text.
				Intent sendIntent = new Intent();
			    sendIntent.setAction(Intent.ACTION_SEND);
			    String storeUrl = "https://play.google.com/store/search?q=i%20support%20vasan";
			    String message = "Download - \"I support G.K.Vasan\" ["+storeUrl+"] app from google playstore to support G.K.Vasan";
			    sendIntent.setType("text/plain");
			    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			    startActivity(sendIntent);
				
			}
		});

	}

	public void pressButton() {
		Intent i = new Intent(MainActivity.this, RegisterActivity.class);
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The View parameter gives this method the signature that an android:onClick layout attribute
	 * requires.
	 */
	public void adminLogin(View v) {
		Intent intent1 = new Intent(MainActivity.this, AdminLoginActivity.class);
		startActivity(intent1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list reference once the activity is destroyed.
		expandableListV = null;
	}
}
