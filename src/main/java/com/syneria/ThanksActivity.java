/*
 * Shows the thank-you screen from its layout and keeps no state of its own.
 */
package com.syneria;

import android.app.Activity;
import android.os.Bundle;

public class ThanksActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks);
	}
}
