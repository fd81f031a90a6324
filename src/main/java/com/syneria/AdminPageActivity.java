/*
 * Shows administrator statistics read from a MySQL server: a total user count, a count per age
 * group and a count per district. onCreate starts three AsyncTask subclasses. Each reads the
 * connection settings from string resources, opens its own connection through connectToMysql,
 * calls one stored procedure and closes everything in a finally block on the background thread.
 * Each task hands back either a String or a list of "label-count" strings, and its onPostExecute
 * turns them into a TextView label or TableLayout rows on the UI thread. The tasks share no
 * connection or result state, only the activity's views.
 */
package com.syneria;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AdminPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_page);
		
		// Each query runs off the UI thread because JDBC calls block on the network; the three
		// tasks are started in this order and each opens its own connection.
		new AsyncDBCallsTotalCount().execute();
		
		new AsyncDBCallsForAgeGroup().execute();
	
		new AsyncDBCallsForDistrict().execute();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.admin_page, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	
	public Connection connectToMysql(String userName, String passWord,
			String ipAddresse, String puerto, String catalog) {
 
		Connection con = null;
		String urlConexionMySQL = null;
 
		if (catalog != "") {
			urlConexionMySQL = "jdbc:mysql://" + ipAddresse + ":" + puerto + "/"
					+ catalog;
		} else {
			urlConexionMySQL = "jdbc:mysql://" + ipAddresse + ":" + puerto;
		}
 
		// connect only when all connection parameters are given
		if ((ipAddresse != "") & ((passWord != "") & (userName != ""))
				& (puerto != "")) {
			 
			// try connect to db server
			try {
				// Manager to load the drivers of database
				Class.forName("com.mysql.jdbc.Driver");
				// Open the connection with the server URL and the credentials
				con = DriverManager.getConnection(urlConexionMySQL, userName,
						passWord);
			}
			//Catch the missing driver class
			catch (ClassNotFoundException e) {
				e.printStackTrace();
				// This method is called from doInBackground on a worker thread, and a Toast must
				// be shown on the UI thread, hence runOnUiThread.
				runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show());
			}
			//Catch the SQL exception
			catch (SQLException e) {
				e.printStackTrace();
				runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show());
			} catch (Exception ex) {
				// Any other failure is only logged; no toast appears and null is returned.
				ex.printStackTrace();
			}
		}
		return con;
	}
	
	//Use AsyncTask if you need to perform background tasks, but also need 
	//to change components on the GUI. Put the background operations in 
	//doInBackground, and put the GUI manipulation code inside onPostExecute
	private class AsyncDBCallsTotalCount extends AsyncTask<Void, Void, String>{
		
		/**
		 * Returns either the total as a decimal string or the error text, and onPostExecute shows
		 * whichever it gets after the same prefix. count stays 0 if the procedure returns no rows,
		 * so an empty result reads as 0; with several rows the last one wins.
		 */
		@Override
		protected String doInBackground(Void... params) {
			CallableStatement   stmt1   = null;
			ResultSet           rs1      = null;
	        Connection          con    = null;
	        int count = 0;
	        String errorMessage = "";
	        try 
	        {
	        	String userName = getString(R.string.dbusername);
	    		String passWord = getString(R.string.dbpassword);
	    		String ipAddresse = getString(R.string.ipaddress);
	    		String puerto = getString(R.string.port);
	    		String dbName = getString(R.string.catalog);
	        	
	        	con = connectToMysql(userName, passWord, ipAddresse, puerto,
	    				dbName);
	            // If connectToMysql returned null, this call throws and the catch below records
	            // the exception message as the result.
	            stmt1 = con.prepareCall("call GetTotalCount()");
	            // JDBC query timeouts are in seconds, so the call may wait up to ten minutes.
	            stmt1.setQueryTimeout(600);
	            
	            boolean results = stmt1.execute();
	            if (results) {
	            	rs1 = stmt1.getResultSet();
	                while (rs1.next()) 
	                { 
	                	// The procedure's result column must be labelled exactly count(*) for
	                	// getInt to find it.
	                	count = rs1.getInt("count(*)");
	                }
	            }
	        }
	        catch (Exception e) 
	        {  
	        	errorMessage = e.getMessage();
	            e.printStackTrace();
	        }
	        finally
	        {
	            //close the connections
	            try
	            {
	                if (stmt1 != null)
	                    stmt1.close();
	                if (rs1 != null)
	                    rs1.close();
	                if (con != null)
	                    con.close();
	            }
	            catch (Exception e)
	            {
	            	// Close errors are appended to any earlier message, so a failure here also
	            	// replaces the count in the result.
	            	errorMessage += e.getMessage();
	                e.printStackTrace();
	            }
	        }
	        // An empty message means nothing was caught, so the count is returned instead; a
	        // count(*) of 42 gives "42".
	        if(errorMessage.equals(""))
	        {
	        	errorMessage = String.valueOf(count);
	        }
	        return errorMessage;
		}
		
		//In the onPostExecute() method we can update the UI. 
		//This method is called after the background work has finished
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the label can be changed directly.
			TextView tv = findViewById(R.id.total_admin_users);
			tv.setText("Total registered users - " + result);
			tv.setTextColor(Color.BLUE);
		}
	}
	
	private class AsyncDBCallsForAgeGroup extends AsyncTask<Void, Void, ArrayList<String>>{
		
		/**
		 * Collects one "label-count" entry per row of GroupByAge; onPostExecute splits each entry
		 * at the hyphen back into two table cells.
		 */
		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			CallableStatement stmt1   = null;
			ResultSet rs1      = null;
	        Connection con    = null;
	        ArrayList<String> list = new ArrayList<String>();
	        
	        try 
	        {
	        	
	        	String userName = getString(R.string.dbusername);
	    		String passWord = getString(R.string.dbpassword);
	    		String ipAddresse = getString(R.string.ipaddress);
	    		String puerto = getString(R.string.port);
	    		String dbName = getString(R.string.catalog);
	        	
	        	con = connectToMysql(userName, passWord, ipAddresse, puerto,
	    				dbName);
	            stmt1 = con.prepareCall("call GroupByAge()");
	            stmt1.setQueryTimeout(600);
	            
	            boolean results = stmt1.execute();
	            if (results) {
	            	rs1 = stmt1.getResultSet();
	                while (rs1.next()) 
	                { 
	                	// agegroup codes 1 to 5 map to the readable ranges below; any other code
	                	// leaves the label empty. A row with agegroup 3 and count 7 becomes
	                	// "between 31 to 45-7".
	                	int ageVal = rs1.getInt("agegroup");
	                	String ageLevel = "";
	                	if(ageVal == 1)
	                	{
	                		ageLevel = "less than 18";
	                	}
	                	else if(ageVal == 2)
	                	{
	                		ageLevel = "between 18 to 30";
	                	}
	                	else if(ageVal == 3)
	                	{
	                		ageLevel = "between 31 to 45";
	                	}
	                	else if(ageVal == 4)
	                	{
	                		ageLevel = "between 46 to 60";
	                	}
	                	else if(ageVal == 5)
	                	{
	                		ageLevel = "above 60";
	                	}
	                	
	                	int count = rs1.getInt("count(*)");
	                	// The hyphen is the separator onPostExecute splits on, and none of the
	                	// five age labels contains one.
	                	list.add(ageLevel+"-"+count);
	                }
	            }
	        }
	        catch (Exception e) 
	        {
	        	e.printStackTrace();
	        	// On failure the list keeps whatever rows were read before the error, possibly
	        	// none, and the table still gets its header.
	        	runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show());
	        }
	        finally
	        {
	            //close the connections
	            try
	            {
	                if (stmt1 != null)
	                    stmt1.close();
	                if (rs1 != null)
	                    rs1.close();
	                if (con != null)
	                    con.close();
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	        return list;
		}
		
		//In the onPostExecute() method we can update the UI. 
		//This method is called after the background work has finished
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			
			TableLayout table_agegroup = findViewById(R.id.table_agegroup);
			// Clearing first leaves this task's header as the table's first row.
			table_agegroup.removeAllViews();
			
			TableRow row = new TableRow(AdminPageActivity.this);
			
			TextView tvheader1 = new TextView(AdminPageActivity.this);
			tvheader1.setText("Age group");
			row.addView(tvheader1);
			
			TextView tvheader2 = new TextView(AdminPageActivity.this);
			tvheader2.setText("Count");
			row.addView(tvheader2);
			
			row.setBackgroundColor(Color.CYAN);
			table_agegroup.addView(row);
			for(String value:result)
			{
				row = new TableRow(AdminPageActivity.this);
				
				TextView tv1 = new TextView(AdminPageActivity.this);
				// "less than 18-42" splits into "less than 18" and "42"; arr[1] exists only when
				// the entry holds a hyphen.
				String[] arr = value.split("-");
				tv1.setText(arr[0]);
				row.addView(tv1);
				
				TextView tv2 = new TextView(AdminPageActivity.this);
				tv2.setText(arr[1]);
				row.addView(tv2);
				
				row.setBackgroundColor(Color.LTGRAY);
				table_agegroup.addView(row);
			}
		}
	}
	


private class AsyncDBCallsForDistrict extends AsyncTask<Void, Void, ArrayList<String>>{
	
	/**
	 * Same shape as the age-group task, but the label is the district value exactly as the
	 * procedure returns it.
	 */
	@Override
	protected ArrayList<String> doInBackground(Void... params) {
		CallableStatement stmt1   = null;
		ResultSet rs1      = null;
        Connection con    = null;
        ArrayList<String> list = new ArrayList<String>();
        
        try 
        {
        	
        	String userName = getString(R.string.dbusername);
    		String passWord = getString(R.string.dbpassword);
    		String ipAddresse = getString(R.string.ipaddress);
    		String puerto = getString(R.string.port);
    		String dbName = getString(R.string.catalog);
        	
        	con = connectToMysql(userName, passWord, ipAddresse, puerto,
    				dbName);
            stmt1 = con.prepareCall("call GroupByDistrict()");
            stmt1.setQueryTimeout(600);
            
            boolean results = stmt1.execute();
            if (results) {
            	rs1 = stmt1.getResultSet();
                while (rs1.next()) 
                { 
                	String district = rs1.getString("district");
                	int count = rs1.getInt("count(*)");
                	// onPostExecute treats the text before the first hyphen as the name and the
                	// next piece as the count, so this format relies on district names without
                	// hyphens.
                	list.add(district+"-"+count);
                }
            }
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        	// Shown through runOnUiThread because this catch runs on the worker thread.
        	runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show());
        }
        finally
        {
            //close the connections
            try
            {
                if (stmt1 != null)
                    stmt1.close();
                if (rs1 != null)
                    rs1.close();
                if (con != null)
                    con.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return list;
	}
	
	//In the onPostExecute() method we can update the UI. 
	//This method is called after the background work has finished
	@Override
	protected void onPostExecute(ArrayList<String> result) {
		super.onPostExecute(result);
		// The district rows go into the same table the age-group task fills, and the table is not
		// cleared here, so this header and its rows follow whatever the table already holds.
		TableLayout table_agegroup = findViewById(R.id.table_agegroup);
		
		TableRow row = new TableRow(AdminPageActivity.this);
		
		TextView tvheader1 = new TextView(AdminPageActivity.this);
		tvheader1.setText("District name");
		row.addView(tvheader1);
		
		TextView tvheader2 = new TextView(AdminPageActivity.this);
		tvheader2.setText("Count");
		row.addView(tvheader2);
		
		row.setBackgroundColor(Color.CYAN);
		table_agegroup.addView(row);
		for(String val:result)
		{
			row = new TableRow(AdminPageActivity.this);
			
			TextView tv1 = new TextView(AdminPageActivity.this);
			String[] arr = val.split("-");
			tv1.setText(arr[0]);
			row.addView(tv1);
			
			TextView tv2 = new TextView(AdminPageActivity.this);
			tv2.setText(arr[1]);
			row.addView(tv2);
			
			row.setBackgroundColor(Color.LTGRAY);
			table_agegroup.addView(row);
		}
	}
}
}
