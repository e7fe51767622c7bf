/*
 * Keeps site boundary points in the siteData table, one row per point with its site id, site name,
 * latitude and longitude, through the connection shared by DbThreadSafe. getSites() collapses the
 * points into distinct site id and name pairs. getSiteData() returns one site's points, and
 * inSite() treats those points, in the order given, as the corners of a polygon and tests whether
 * a coordinate lies inside it. open() must be called before the query methods and paired with
 * close().
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbSiteDataAdapter
{
	/**
	 * Static, so it is built once, when the class first loads.
	 */
	private static DbHelper dbHelper = new DbHelper(HomeActivity.getAppContext());
	private SQLiteDatabase database;

	private static final String DATABASE_TABLE = "siteData";
	public static final String KEY_SITE_ID = "siteId";
	public static final String KEY_SITE_NAME = "siteName";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";

	public void open() throws SQLException
	{
		database = DbThreadSafe.getInstance().openDatabase();
	}

	public void close()
	{
		DbThreadSafe.getInstance().closeDatabase();
	}
	
	//add a new site data point record
	public boolean add(DbSiteDataRecord newRecord)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_SITE_ID, newRecord.siteId);
		initialValues.put(KEY_SITE_NAME, newRecord.siteName);
		initialValues.put(KEY_LATITUDE, newRecord.latitude);
		initialValues.put(KEY_LONGITUDE, newRecord.longitude);
		
		return (database.replace(DATABASE_TABLE, null, initialValues) != -1);
	}
	
	//clear all site data
	public boolean clear()
	{
		// Returns false when the table was already empty.
		return database.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	//get a list of sites and their ids
	public ArrayList<DbSiteRecord> getSites()
	{
		ArrayList<DbSiteRecord> sites = new ArrayList<DbSiteRecord>();
		
		// DISTINCT covers both columns, so a site id stored under two different names is listed
		// twice.
		String query = "SELECT DISTINCT siteId,siteName FROM siteData ORDER BY siteName ASC";
		Cursor cursor = database.rawQuery(query, null);

		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			DbSiteRecord record = new DbSiteRecord();
			
			record.siteId = cursor.getInt(0);
			record.siteName = cursor.getString(1);
			
			sites.add(record);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return sites;
	}
	
	//get the data points of the given site
	public ArrayList<DbSiteDataRecord> getSiteData(Integer siteId)
	{
		ArrayList<DbSiteDataRecord> sites = new ArrayList<DbSiteDataRecord>();
		
		// There is no ORDER BY, so the polygon's corner order is whatever order SQLite returns the
		// rows in.
		String query = "SELECT siteId,siteName,latitude,longitude FROM siteData WHERE siteId=" + siteId;
		Cursor cursor = database.rawQuery(query, null);

		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			DbSiteDataRecord record = new DbSiteDataRecord();
			
			record.siteId = cursor.getInt(0);
			record.siteName = cursor.getString(1);
			record.latitude = cursor.getDouble(2);
			record.longitude = cursor.getDouble(3);
			
			sites.add(record);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return sites;
	}
	
	//point-in-polygon test (ray casting) of (x = latitude, y = longitude) against the site's points
	public static boolean inSite(double x, double y, ArrayList<DbSiteDataRecord> site)
	{
	    try 
	    {
		    // With an empty list the loop never runs and the result is false.
		    boolean c = false;
		    int i, j;	    
		    for (i = 0, j = site.size()-1; i < site.size(); j = i++)
		    {
		        // Only a straddling edge reaches the division, and such an edge has two different
		        // latitudes, so the divisor is never zero there.
		        if (((site.get(i).latitude < x && site.get(j).latitude >= x)
	                || (site.get(j).latitude < x && site.get(i).latitude >= x))
	                	&& (site.get(i).longitude + (x - site.get(i).latitude) / (site.get(j).latitude - site.get(i).latitude) * (site.get(j).longitude - site.get(i).longitude) < y)) {
				        c = !c;
		            }
		    }
		    
		    return c;
	    }
	    catch (Exception e) { return false; }
	}
}
