/*
 * Shows the admin login form and, when its button is pressed, compares the typed user name and
 * password with two string resources, opening the admin page on a match and showing a long toast
 * otherwise.
 */
package com.syneria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AdminLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_login);

		// Login button
		Button btn = findViewById(R.id.admin_login_button);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String userName = ((EditText) findViewById(R.id.admin_username))
						.getText().toString();
				String passWord = ((EditText) findViewById(R.id.admin_password))
						.getText().toString();
				// Both fields must match exactly: equals is case-sensitive and nothing is trimmed,
				// so a trailing space makes the login fail.
				if (userName.equals(getString(R.string.adminusername))
						&& passWord.equals(getString(R.string.adminpassword))) {
					startActivity(new Intent(AdminLoginActivity.this,
							AdminPageActivity.class));
				} else {
					Toast.makeText(AdminLoginActivity.this,
							"Wrong user name or password", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}
}
