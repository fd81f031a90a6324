/*
 * Tests the registration form under Robolectric and supplies the helpers that
 * AdminPageActivityTest imports. fill and select put values into the form, and register submits it
 * and waits for its background work. clearedDatabase empties the supporters table over a
 * connection opened with the app's own string resources. The database tests need the server those
 * resources name to be reachable, while the validation tests look only at the toast and at the
 * queue of started activities.
 */
package com.syneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/** A date of birth that makes the given age today, as dd-mm-yyyy. */
	static String bornYearsAgo(int years) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -years);
		// MM is the month here; lowercase mm would give minutes.
		return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
	}

	/**
	 * Apart from the four values passed in, every field gets a fixed value that the storing test
	 * shows is accepted. Sex is chosen on the spinner whose id is spinner_age.
	 */
	static void fill(RegisterActivity a, String name, String dob, String district, String sex) {
		((EditText) a.findViewById(R.id.editText1)).setText(name);
		((EditText) a.findViewById(R.id.editText2)).setText("Father");
		((EditText) a.findViewById(R.id.editText3)).setText(dob);
		((EditText) a.findViewById(R.id.editText4)).setText("Main road");
		select((Spinner) a.findViewById(R.id.spinner_district), district);
		select((Spinner) a.findViewById(R.id.spinner_age), sex);
		((EditText) a.findViewById(R.id.editText7)).setText("9876543210");
		((EditText) a.findViewById(R.id.editText8)).setText("a@b.in");
		((CheckBox) a.findViewById(R.id.checkbox_declaration)).setChecked(true);
	}

	/**
	 * Matches items by equals. With no match the selection is left as it was, and with duplicates
	 * the last match wins.
	 */
	static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(item))
				spinner.setSelection(i);
	}

	/** Does the action, waits for the AsyncTasks that it starts and runs their results on the main looper. */
	static void awaitTasks(int tasks, Runnable action) throws InterruptedException {
		// Counts completions on AsyncTask's shared pool, so tasks from elsewhere that finish
		// meanwhile are counted too.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The target is the count before the action plus the tasks it should start; with 5
		// completed before and tasks 3, the wait ends at 8.
		long done = pool.getCompletedTaskCount() + tasks;
		action.run();
		// Polls every 50 ms for at most 200 rounds, about 10 seconds, and carries on without
		// failing if the tasks are still running.
		for (int i = 0; i < 200 && pool.getCompletedTaskCount() < done; i++)
			Thread.sleep(50);
		// This must come after the wait, because a task's onPostExecute is only posted to the main
		// looper once the task finishes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers through the form and returns the one activity that it started. */
	static Intent register(String name, String dob, String district, String sex) throws InterruptedException {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		fill(a, name, dob, district, sex);
		awaitTasks(1, () -> a.findViewById(R.id.button1).performClick());
		Intent started = shadowOf(a).getNextStartedActivity();
		// A second queued activity fails here, so a submit may start at most one activity; a null
		// return means it started none.
		assertNull(shadowOf(a).getNextStartedActivity());
		return started;
	}

	/** Empties the supporters table, so that a test sees only its own rows. */
	static Connection clearedDatabase() throws Exception {
		// The activity only supplies the connection method and the database string resources.
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		Connection con = a.connectToMysql(a.getString(R.string.dbusername), a.getString(R.string.dbpassword),
				a.getString(R.string.ipaddress), a.getString(R.string.port), a.getString(R.string.catalog));
		// Deletes every row and hands the open connection back; the caller closes it, as the tests
		// here do with try-with-resources.
		con.createStatement().executeUpdate("DELETE FROM supporters");
		return con;
	}

	private void submitExpecting(RegisterActivity a, String toast) {
		// Resetting first stops a toast from an earlier submit from satisfying the check.
		ShadowToast.reset();
		a.findViewById(R.id.button1).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void submitRefusesIncompleteForm() {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		submitExpecting(a, "Name is mandatory filed,Please enter your name");
		// 1-2-90 has single-digit day and month and a two-digit year, so it fails the dd-mm-yyyy
		// check, and so does the slash-separated date after it.
		fill(a, "Kumar", "1-2-90", "Madurai", "Male");
		String badDate = "Please enter your correct date of birth format(dd-mm-yyyy)";
		submitExpecting(a, badDate);
		((EditText) a.findViewById(R.id.editText3)).setText("01/02/1990");
		submitExpecting(a, badDate);
		((EditText) a.findViewById(R.id.editText3)).setText("01-02-1990");
		// Each step repairs the field that failed before, so the next toast reveals the next check
		// in the order the form applies them.
		select((Spinner) a.findViewById(R.id.spinner_district), "Select your district");
		submitExpecting(a, "District is mandatory filed,Please select your distirct");
		select((Spinner) a.findViewById(R.id.spinner_district), "Madurai");
		select((Spinner) a.findViewById(R.id.spinner_age), "Select your sex");
		submitExpecting(a, "Sex is mandatory filed,Please select your sex");
		select((Spinner) a.findViewById(R.id.spinner_age), "Male");
		((EditText) a.findViewById(R.id.editText7)).setText("98765432100");
		submitExpecting(a, "Enter vaild mobile number. your mobile number length is more than 10");
		((EditText) a.findViewById(R.id.editText7)).setText("9876543210");
		((CheckBox) a.findViewById(R.id.checkbox_declaration)).setChecked(false);
		submitExpecting(a, "Please check-in the declaration");
	}

	@Test
	public void clearEmptiesTheForm() {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		fill(a, "Kumar", "01-02-1990", "Madurai", "Female");
		a.findViewById(R.id.button2).performClick();
		for (int id : new int[] { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4,
				R.id.editText7, R.id.editText8 })
			assertEquals("", ((EditText) a.findViewById(id)).getText().toString());
		assertEquals(0, ((Spinner) a.findViewById(R.id.spinner_district)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) a.findViewById(R.id.spinner_age)).getSelectedItemPosition());
	}

	@Test
	public void submitStoresTheSupporterAndThanksOnce() throws Exception {
		try (Connection con = clearedDatabase()) {
			Intent thanks = register("Kumar", bornYearsAgo(40), "Madurai", "Female");
			assertEquals(ThanksActivity.class.getName(), thanks.getComponent().getClassName());

			PreparedStatement query = con.prepareStatement(
					"SELECT age, agegroup, sex, district, mobile FROM supporters WHERE name = ?");
			query.setString(1, "Kumar");
			ResultSet rs = query.executeQuery();
			assertTrue(rs.next());
			assertEquals(40, rs.getInt("age"));
			// The row keeps coded values: age 40 is stored as agegroup 3 and Female as sex 2.
			assertEquals(3, rs.getInt("agegroup"));
			assertEquals(2, rs.getInt("sex"));
			assertEquals("Madurai", rs.getString("district"));
			assertEquals("9876543210", rs.getString("mobile"));
		}
	}

	@Test
	public void submitWithoutDatabaseSaysSoAndDoesNotThank() throws Exception {
		try (Connection con = clearedDatabase()) {
			// Deregistering the driver for this URL stops DriverManager from opening new
			// connections to it, while con stays open for the final check.
			Driver driver = DriverManager.getDriver(con.getMetaData().getURL());
			DriverManager.deregisterDriver(driver);
			try {
				ShadowToast.reset();
				assertNull(register("Kumar", bornYearsAgo(40), "Madurai", "Female"));
				assertEquals("Registration is not saved, please try again", ShadowToast.getTextOfLatestToast());
			} finally {
				// Registering the driver again in finally lets later tests connect even if an
				// assertion above failed.
				DriverManager.registerDriver(driver);
			}
			// The table was emptied at the start, so finding it still empty shows the failed
			// submit wrote nothing.
			assertFalse(con.createStatement().executeQuery("SELECT * FROM supporters").next());
		}
	}
}
