/*
 * A registration screen that checks a form and saves it to a MySQL database through a stored
 * procedure call. The submit button runs validateInputs, and only when that returns true does it
 * start an AsyncDBCalls task. The task reads the same widgets again, derives an age and an age
 * group from the date of birth, opens a JDBC connection with connectToMysql using settings from
 * string resources, and calls InsertData. Its saved flag is set on the background thread and read
 * in onPostExecute, which either opens ThanksActivity or shows a failure toast.
 */
package com.syneria;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Clear button
		Button btn2 = findViewById(R.id.button2);
		// Resets the six text fields and puts both spinners back on their first entry, which the
		// validation below treats as "Select your" when it contains that text.
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((EditText)findViewById(R.id.editText1)).setText("");
				((EditText)findViewById(R.id.editText2)).setText("");
				((EditText)findViewById(R.id.editText3)).setText("");
				((EditText)findViewById(R.id.editText4)).setText("");
				((EditText)findViewById(R.id.editText7)).setText("");
				((EditText)findViewById(R.id.editText8)).setText("");
				((Spinner)findViewById(R.id.spinner_age)).setSelection(0);
				((Spinner)findViewById(R.id.spinner_district)).setSelection(0);
			}
		});
		
		// Submit button
		Button btn = findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new task is created on each click because an AsyncTask instance can be
				// executed only once.
				if (validateInputs()) {
					new AsyncDBCalls().execute();
				}
			}
		});
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing only that field's
	 * toast; true is returned only when every check passes.
	 */
	public Boolean validateInputs() {
		Boolean retval = false;
		String name = ((EditText) findViewById(R.id.editText1)).getText()
				.toString();
		if (name.equals("")) {
			Toast.makeText(this,
					"Name is mandatory filed,Please enter your name",
					Toast.LENGTH_LONG).show();
		} else {
			String dob = ((EditText) findViewById(R.id.editText3)).getText()
					.toString();
			if (dob.equals("")) {

				Toast.makeText(
						this,
						"Date of Birth is mandatory filed,Please enter your date of birth(dd-mm-yyyy)",
						Toast.LENGTH_LONG).show();
			} else {

				// For example, "1-2-2000" splits into three parts and passes, while "01/02/2000"
				// yields one part and is rejected here.
				String[] dobArray = dob.split("-");
				if (dobArray.length != 3) {
					Toast.makeText(this,
							"Please enter your correct date of birth format(dd-mm-yyyy)",
							Toast.LENGTH_LONG).show();

				} else {

					// Day and month must each be one or two characters, and the year exactly four;
					// the later regex also rejects letters, so "ab-cd-efgh" passes the lengths but
					// fails.
					if (dobArray[0].length() < 1 || dobArray[0].length() > 2) {
						Toast.makeText(
								this,
								"Please enter your correct date of birth format(dd-mm-yyyy)",
								Toast.LENGTH_LONG).show();

					} else if (dobArray[1].length() < 1
							|| dobArray[1].length() > 2) {
						Toast.makeText(
								this,
								"Please enter your correct date of birth format(dd-mm-yyyy)",
								Toast.LENGTH_LONG).show();

					} else if (dobArray[2].length() != 4 || !dob.matches("[0-9-]+")) {
						Toast.makeText(
								this,
								"Please enter your correct date of birth format(dd-mm-yyyy)",
								Toast.LENGTH_LONG).show();

					} else {
						String district = ((Spinner) findViewById(R.id.spinner_district))
								.getSelectedItem().toString();
						// The district is rejected if it is empty or if the selected entry still
						// contains the "Select your" prompt text.
						if (district.equals("") || district.contains("Select your")) {
							Toast.makeText(
									this,
									"District is mandatory filed,Please select your distirct",
									Toast.LENGTH_LONG).show();

						} else {
							String sex = ((Spinner) findViewById(R.id.spinner_age))
									.getSelectedItem().toString();
							if (sex.equals("") || sex.contains("Select your")) {
								Toast.makeText(
										this,
										"Sex is mandatory filed,Please select your sex",
										Toast.LENGTH_LONG).show();

							} else {
								String phonenumber = ((EditText) findViewById(R.id.editText7))
										.getText().toString();
								// Only emptiness and a maximum of 10 characters are checked here;
								// the digits themselves are not.
								if (phonenumber.equals("")) {
									Toast.makeText(
											this,
											"Mobile number is mandatory filed,Please select your mobile number",
											Toast.LENGTH_LONG).show();

								} else if(phonenumber.length() > 10) {
									Toast.makeText(
											this,
											"Enter vaild mobile number. your mobile number length is more than 10",
											Toast.LENGTH_LONG).show();
								} else {
									// The declaration box is the last check, so it is reached only
									// after every field above has passed.
									CheckBox declaration = findViewById(R.id.checkbox_declaration);
									if (!declaration.isChecked()) {
										Toast.makeText(
												this,
												"Please check-in the declaration",
												Toast.LENGTH_LONG).show();
									} else {
										retval = true;
									}
								}
							}
						}
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Runs the insert off the UI thread; doInBackground fills saved, and onPostExecute acts on it
	 * once back on the UI thread.
	 */
	private class AsyncDBCalls extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays false unless stmt.execute() returns without throwing.
		 */
		private boolean saved = false;

		@Override
		protected Void doInBackground(Void... params) {
			CallableStatement stmt = null;
			Connection connectiontoMySql = null;
			String name = ((EditText) findViewById(R.id.editText1)).getText()
					.toString();
			String fathername = ((EditText) findViewById(R.id.editText2))
					.getText().toString();
			String dob = ((EditText) findViewById(R.id.editText3)).getText()
					.toString();
			int age = 0;
			int age_group=1;
			// The pattern matches the dd-mm-yyyy shape that validateInputs required.
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

			try {

				Date currentDate = new Date();
				// If parsing throws, the catch below leaves age at 0 and age_group at 1.
				Date oldDate = formatter.parse(dob);

				long oldMillis = oldDate.getTime();
				long currentMillis = currentDate.getTime();

				long delta = currentMillis - oldMillis;

				// This is 86,400,000, which fits in an int before being widened to long.
				long oneDayMillis = 1 * 24 * 60 * 60 * 1000;

				// Get the days by dividing the delta with the
				// milliseconds of one day.

				long days = delta / oneDayMillis;

				// Whole days divided by 365, e.g. 7000 days gives 19, which the branches below map
				// to group 2.
				age = (int) (days / 365);
				
				// The bands are under 18 → 1, 18–30 → 2, 31–45 → 3, 46–60 → 4, over 60 → 5.
				if(age < 18) {
					age_group= 1;
				} else if(age > 17 && age <=30) {
					age_group= 2;
				}else if(age > 30 && age <=45) {
					age_group= 3;
				}else if(age > 45 && age <=60) {
					age_group= 4;
				}else if(age > 60) {
					age_group= 5;
				}
				
			} catch (Exception e) {
				e.printStackTrace();

			}
			String address = ((EditText) findViewById(R.id.editText4))
					.getText().toString();
			String sex = ((Spinner) findViewById(R.id.spinner_age))
					.getSelectedItem().toString();
			String district = ((Spinner) findViewById(R.id.spinner_district))
					.getSelectedItem().toString();

			String mobilenumber = ((EditText) findViewById(R.id.editText7))
					.getText().toString();
			String mailid = ((EditText) findViewById(R.id.editText8)).getText()
					.toString();
			try {

				String username = getString(R.string.dbusername);
				String password = getString(R.string.dbpassword);
				String ipaddress = getString(R.string.ipaddress);
				String port = getString(R.string.port);
				String catlog = getString(R.string.catalog);

				// connectToMysql returns null when it fails, so prepareCall then throws and the
				// catch below leaves saved false.
				connectiontoMySql = connectToMysql(username,
						password, ipaddress, port, catlog);

				// The ten placeholders are bound by name, so each name set below must match a
				// parameter declared by the procedure.
				String insertCall = "{ call InsertData(?,?,?,?,?,?,?,?,?,?) }";
				stmt = connectiontoMySql.prepareCall(insertCall);
				stmt.setString("name", name);
				stmt.setString("fathername", fathername);
				stmt.setString("dateofbirth", dob);
				stmt.setInt("age", age);
				stmt.setInt("agegroup", age_group);
				stmt.setString("address", address);
				stmt.setString("district", district);
				// The spinner_age text is stored as 2 when it equals "Female" and as 1 otherwise.
				int sexInt = 1;
				if (sex.equals("Female"))
					sexInt = 2;
				stmt.setInt("sex", sexInt);
				stmt.setString("mobile", mobilenumber);
				stmt.setString("mailid", mailid);
				stmt.execute();
				// Reached only if every step above succeeded.
				saved = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the statement before the connection; the null checks cover failures that
				// happen before either was created.
				try {
					if (stmt != null)
						stmt.close();
					if (connectiontoMySql != null)
						connectiontoMySql.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground returns, so it can start an activity or
			// show a toast directly.
			if (saved)
				startActivity(new Intent(RegisterActivity.this, ThanksActivity.class));
			else
				Toast.makeText(RegisterActivity.this,
						"Registration is not saved, please try again",
						Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}

	}

	public Connection connectToMysql(String username, String password,
			String ip, String port, String catalog) {
		String urlConexionMySQL;
		Connection conexionMySql = null;
		if (catalog != "") {
			urlConexionMySQL = "jdbc:mysql://" + ip + ":" + port + "/"
					+ catalog;
		} else {
			urlConexionMySQL = "jdbc:mysql://" + ip + ":" + port;
		}

		// A connection is attempted only when this check on the four settings passes; otherwise
		// the method returns null without trying.
		if (username != "" & password != "" & ip != "" & port != "") {
			try {
				// Loads the MySQL driver class so DriverManager can find a driver for the
				// jdbc:mysql URL.
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConexionMySQL,
						username, password);

			} catch (java.lang.ClassNotFoundException e) {

				e.printStackTrace();
				// This method is called from doInBackground, so the toast is posted to the UI
				// thread.
				runOnUiThread(() -> Toast.makeText(getApplicationContext(),
						"Error: " + e.getMessage(), Toast.LENGTH_SHORT).show());
			} catch (SQLException e) {

				e.printStackTrace();
				runOnUiThread(() -> Toast.makeText(getApplicationContext(),
						"Error: " + e.getMessage(), Toast.LENGTH_SHORT).show());
			} catch (Exception e) {

				// Any other exception is only logged and shows no toast.
				e.printStackTrace();
			}
		}
		// Null whenever the settings check failed or any exception was caught above.
		return conexionMySql;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
