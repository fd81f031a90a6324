/*
 * Checks that the admin page summarises the supporters table. It empties the table, registers
 * three people through the form, opens the page and waits for its three background tasks. It then
 * compares the total line and each row of the summary table, read as first and second cell joined
 * by a bar.
 */
package com.syneria;

import static com.syneria.RegisterActivityTest.awaitTasks;
import static com.syneria.RegisterActivityTest.bornYearsAgo;
import static com.syneria.RegisterActivityTest.clearedDatabase;
import static com.syneria.RegisterActivityTest.register;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminPageActivityTest {

	@Test
	public void adminPageCountsWhatWasRegistered() throws Exception {
		try (Connection con = clearedDatabase()) {
			register("Anbu", bornYearsAgo(40), "Madurai", "Male");
			register("Banu", bornYearsAgo(35), "Chennai", "Female");
			// Age 17 falls in the under-18 group, and ages 40 and 35 both fall in 31 to 45, which
			// gives the counts 1 and 2 below.
			register("Chitra", bornYearsAgo(17), "Chennai", "Female");
		}
		// A one-element array lets the lambda hand the activity out, since a lambda can only
		// capture effectively final locals.
		AdminPageActivity[] page = new AdminPageActivity[1];
		awaitTasks(3, () -> page[0] = Robolectric.setupActivity(AdminPageActivity.class));

		assertEquals("Total registered users - 3",
				((TextView) page[0].findViewById(R.id.total_admin_users)).getText().toString());
		TableLayout table = (TableLayout) page[0].findViewById(R.id.table_agegroup);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			rows.add(((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText());
		}
		// The expected rows leave out age groups that nobody registered in, and they list Chennai
		// before Madurai.
		assertEquals(Arrays.asList("Age group|Count", "less than 18|1", "between 31 to 45|2",
				"District name|Count", "Chennai|2", "Madurai|1"), rows);
	}
}
