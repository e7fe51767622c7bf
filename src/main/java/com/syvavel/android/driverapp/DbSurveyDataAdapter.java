/*
 * Stores hole surveys in the surveys table, one row per pattern, hole and deck, with an optional
 * site id, an image blob and a txState flag (0 not sent, 1 sent). Rows are written with add(),
 * getSurveysTx() returns the unsent ones, updateTxState() marks them, and deleteTxRecords()
 * removes those marked 1. The connection comes from DbThreadSafe, so open() must be called before
 * anything else and paired with close(). In the lookups and the update, a siteId of -1 means "any
 * site".
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class DbSurveyDataAdapter
{
	/**
	 * Public, so callers can run their own SQL on the same shared connection after open().
	 */
	public SQLiteDatabase database;
	private DbHelper dbHelper;

	public static final String DATABASE_TABLE = "surveys";
	public static final String KEY_SITE_ID = "siteId";
	public static final String KEY_PATTERN_NO = "patternNo";
	public static final String KEY_HOLE_NO = "holeNo";
	public static final String KEY_DECK_NO = "deckNo";
	public static final String KEY_DEPTH = "depth";
	public static final String KEY_STEMMING = "stemming";
	public static final String KEY_NOTES = "notes";
	public static final String KEY_HOLE_STATE = "holeState";
	public static final String KEY_DATE_TIME = "dateTime";
	public static final String KEY_SURVEYER_ID = "surveyerId";
	public static final String KEY_OPTIONS = "options";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_UTC = "utc";
	public static final String KEY_WATER_DEPTH = "waterDepth";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_ID = "id";
	public static final String KEY_TX_STATE = "txState";

	public void open() throws SQLException
	{
		database = DbThreadSafe.getInstance().openDatabase();
	}

	public void close()
	{
		DbThreadSafe.getInstance().closeDatabase();
	}
	
	//add a new survey record
	public boolean add(DbSurveyDataRecord newRecord)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_SITE_ID, newRecord.siteId);
		initialValues.put(KEY_PATTERN_NO, newRecord.patternNo);
		initialValues.put(KEY_HOLE_NO, newRecord.holeNo);
		initialValues.put(KEY_DECK_NO, newRecord.deckNo);
		initialValues.put(KEY_DEPTH, newRecord.depth);
		initialValues.put(KEY_STEMMING, newRecord.stemming);
		initialValues.put(KEY_NOTES, newRecord.notes);
		initialValues.put(KEY_HOLE_STATE, newRecord.holeState);
		initialValues.put(KEY_SURVEYER_ID, newRecord.surveyerId);
		initialValues.put(KEY_OPTIONS, newRecord.options);
		initialValues.put(KEY_LATITUDE, newRecord.latitude);
		initialValues.put(KEY_LONGITUDE, newRecord.longitude);
		initialValues.put(KEY_UTC, newRecord.utc);
		initialValues.put(KEY_DATE_TIME, newRecord.dateTime);
		initialValues.put(KEY_WATER_DEPTH, newRecord.waterDepth);
		initialValues.put(KEY_IMAGE, newRecord.image);
		initialValues.put(KEY_TX_STATE, newRecord.txState);
		
		// id is not put into the values, so the row id comes from the table; replace() returns -1
		// on error.
		return (database.replace(DATABASE_TABLE, null, initialValues) != -1);
	}
	
	//remove all records
	public boolean clear()
	{
		return (database.delete(DATABASE_TABLE, null, null) > 0);
	}
	
	//get the survey records the match the arguments
	public ArrayList<DbSurveyDataRecord> getSurveys(Integer siteId, String patternNo, String holeNo)
	{
		ArrayList<DbSurveyDataRecord>  surveys = new ArrayList<DbSurveyDataRecord>();
		
		String query = "SELECT id,siteId,patternNo,holeNo,deckNo,depth,stemming,notes,holeState,";
		query += "dateTime,surveyerId,options,latitude,longitude,utc,waterDepth,image,txState FROM surveys";
		query += " WHERE patternNo=? AND holeNo=?"; 
		// The pattern and hole numbers are bound as parameters. String.valueOf(null) gives the
		// text "null", so a null patternNo only matches rows that store that literal text.
		String[] args = { String.valueOf(patternNo), String.valueOf(holeNo) };
		
		// -1 drops the site filter; a null siteId throws a NullPointerException when it is unboxed
		// for this comparison.
		if(siteId != -1)
		{
			query += " AND siteId=" + siteId;
		}
		
		Cursor cursor = database.rawQuery(query, args);

		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			DbSurveyDataRecord record = new DbSurveyDataRecord();
			
			// These column indexes follow the SELECT list above, so any change to the column order
			// must be made in both places.
			record.id = cursor.getInt(0);
			record.siteId = cursor.getInt(1);
			record.patternNo = cursor.getString(2);
			record.holeNo = cursor.getString(3);
			record.deckNo = cursor.getString(4);
			record.depth = cursor.getString(5);
			record.stemming = cursor.getString(6);
			record.notes = cursor.getString(7);
			record.holeState = cursor.getInt(8);
			record.dateTime = cursor.getString(9);
			record.surveyerId = cursor.getInt(10);
			record.options = cursor.getInt(11);
			record.latitude = cursor.getDouble(12);
			record.longitude = cursor.getDouble(13);
			record.utc = cursor.getInt(14);
			record.waterDepth = cursor.getString(15);
			//get the blob
			record.image = cursor.getBlob(16);
			record.txState = cursor.getInt(17);
					
			surveys.add(record);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return surveys;
	}
	
	//get the survey records that haven't been transmitted
	public ArrayList<DbSurveyDataRecord> getSurveysTx()
	{
		ArrayList<DbSurveyDataRecord>  surveys = new ArrayList<DbSurveyDataRecord>();
		
		String query = "SELECT id,siteId,patternNo,holeNo,deckNo,depth,stemming,notes,holeState,";
		query += "dateTime,surveyerId,options,latitude,longitude,utc,waterDepth,image,txState FROM surveys";
		// Only rows with txState exactly 0 are returned; rows holding any other value, or null,
		// are skipped.
		query += " WHERE txState=0";
		
		Cursor cursor = database.rawQuery(query, null);

		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			DbSurveyDataRecord record = new DbSurveyDataRecord();
			
			record.id = cursor.getInt(0);
			record.siteId = cursor.getInt(1);
			record.patternNo = cursor.getString(2);
			record.holeNo = cursor.getString(3);
			record.deckNo = cursor.getString(4);
			record.depth = cursor.getString(5);
			record.stemming = cursor.getString(6);
			record.notes = cursor.getString(7);
			record.holeState = cursor.getInt(8);
			record.dateTime = cursor.getString(9);
			record.surveyerId = cursor.getInt(10);
			record.options = cursor.getInt(11);
			record.latitude = cursor.getDouble(12);
			record.longitude = cursor.getDouble(13);
			record.utc = cursor.getInt(14);
			record.waterDepth = cursor.getString(15);
			//get the blob
			record.image = cursor.getBlob(16);
			record.txState = cursor.getInt(17);
					
			surveys.add(record);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return surveys;
	}
	
	//update txState for a survey data record
	public Boolean updateTxState(DbSurveyDataRecord record, Integer state)
	{
		// state is joined in as text, and a null state throws on toString(). The filter has no
		// deckNo or id, so every deck row of the same pattern and hole (and site, unless -1) gets
		// the new state.
		String update = "UPDATE surveys SET txState=" + state.toString() + " WHERE patternNo=? AND ";
		// A null record.siteId throws a NullPointerException when it is unboxed for this
		// comparison.
		if(record.siteId != -1)
	        update += "siteId=" + record.siteId + " AND ";
	    update += "holeNo=? ";
	    
	    database.execSQL(update, new Object[] { String.valueOf(record.patternNo), String.valueOf(record.holeNo) });
		
		// Always true; a failed statement shows up as an SQLException from execSQL instead.
		return true;
	}
	
	//delete the tx records from the surveys table
	public Boolean deleteTxRecords()
	{
		// Only rows marked 1 are removed; unsent rows and any other state values stay.
		database.execSQL("DELETE FROM surveys WHERE txState=1");
		
		return true;
	}
}
