/*
 * Reads and writes rows of the accessories table through a database handle taken from DbThreadSafe
 * in open, so open must run before any other method and close must run after. Rows go in through
 * add from DbAccessoryRecord objects. They come out as new DbAccessoryRecord lists from two
 * queries: one deck's rows newest first, or all rows with txState 0 sorted by site, pattern, hole
 * and deck. The txState column controls what each method touches: getAccessoriesTx picks rows at
 * 0, updateTxState sets a value for a whole hole, and the clear and delete methods remove rows by
 * txState.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class DbAccessoriesAdapter {
    // Table entries
    public static final String KEY_ID = "id";
    public static final String KEY_SITE_ID = "siteId";
    public static final String KEY_PATTERN_NO = "patternNo";
    public static final String KEY_HOLE_NO = "holeNo";
    public static final String KEY_DECK_NO = "deckNo";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_DATE_TIME = "dateTime";
    public static final String KEY_BLASTER_NAME = "blasterName";
    public static final String KEY_BLASTER_ID = "blasterId";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TYPE = "type";
	public static final String KEY_ACCESSORY_ID = "accessoryId";
    public static final String KEY_QUANTITY = "quantity";
    public static final String KEY_NOTES = "notes";
	public static final String KEY_HOLE_STATE = "holeState";
    public static final String KEY_IMAGE = "image";
	/**
	 * Values used in this class: getAccessoriesTx selects 0, deleteTxRecords removes exactly 1,
	 * and the two txState-filtered clear methods remove every non-zero value.
	 */
	public static final String KEY_TX_STATE = "txState";  // Local TX status
	
    public static final String DATABASE_TABLE = "accessories";
      
    // Database object, helper class
	public SQLiteDatabase database;
    private DbHelper dbHelper;
    
    /**
     * Every query method below dereferences database, so calling one before open throws a
     * NullPointerException.
     */
    public void open() throws SQLException
	{
		database = DbThreadSafe.getInstance().openDatabase();
    }    
	
	public void beginTransaction()
	{
		database.beginTransaction();
	}
	
	/**
	 * Marks the transaction successful unconditionally before ending it, so every change made
	 * since beginTransaction is committed and this class has no rollback path. It must pair with
	 * an earlier beginTransaction on the same handle.
	 */
	public void endTransaction()
	{
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Releases through DbThreadSafe rather than through the database field, which still holds its
	 * reference after this call.
	 */
	public void close()
	{
		DbThreadSafe.getInstance().closeDatabase();
	}
    
    /**
     * The id column is never put, so SQLite assigns a new AUTOINCREMENT id. The table has no other
     * unique constraint, so replace always inserts a new row here rather than overwriting one.
     * Returns false only when replace reports -1 on error.
     */
    public boolean add(DbAccessoryRecord newAccessory)
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_SITE_ID, newAccessory.siteId);
		cv.put(KEY_PATTERN_NO, newAccessory.patternNo);
		cv.put(KEY_HOLE_NO, newAccessory.holeNo);
		cv.put(KEY_DECK_NO, newAccessory.deckNo);
		cv.put(KEY_LATITUDE, newAccessory.latitude);
		cv.put(KEY_LONGITUDE, newAccessory.longitude);
		cv.put(KEY_DATE_TIME, newAccessory.dateTime);
		cv.put(KEY_BLASTER_NAME, newAccessory.blasterName);
		cv.put(KEY_BLASTER_ID, newAccessory.blasterId);
		cv.put(KEY_DESCRIPTION, newAccessory.description);
		cv.put(KEY_TYPE, newAccessory.type);
		cv.put(KEY_ACCESSORY_ID, newAccessory.accessoryId);
		cv.put(KEY_QUANTITY, newAccessory.quantity);
		cv.put(KEY_NOTES, newAccessory.notes);
		cv.put(KEY_HOLE_STATE, newAccessory.holeState);
		cv.put(KEY_IMAGE, newAccessory.image);
		cv.put(KEY_TX_STATE, newAccessory.txState);
		
		return (this.database.replace(DATABASE_TABLE, null, cv)) != -1;
	}
	
	/**
	 * Removes every row for the deck of the hole, whatever its txState. A siteId of -1 matches
	 * any site, and siteId must not be null. Returns false when nothing matched.
	 */
	public boolean clear(Integer siteId, String patternNo, String holeNo, String deckNo)
	{
		// Delete all accessories for the deck
		String whereClause = KEY_PATTERN_NO + "=? AND " + KEY_HOLE_NO + "=? AND " + KEY_DECK_NO + "=? ";
		
		if (siteId != -1)
			whereClause += " AND " + KEY_SITE_ID + "=" + siteId;
	
		// String.valueOf turns a null argument into the text "null", so a null holeNo matches only
		// rows whose holeNo is that literal string, not rows holding SQL NULL.
		return Boolean.valueOf(database.delete(DATABASE_TABLE, whereClause,
				new String[] { String.valueOf(patternNo), String.valueOf(holeNo), String.valueOf(deckNo) }) > 0);
	}

	/**
	 * Removes rows for a whole pattern across all holes and decks, but only those with non-zero
	 * txState. For example, pattern P1 with rows at txState 0, 1 and 2 keeps only the row at 0.
	 * siteId -1 matches any site; siteId must not be null because it is unboxed for the
	 * comparison.
	 */
	public boolean clear(Integer siteId, String patternNo)
	{
		// Delete all TX accessories for the pattern.
		String whereClause = KEY_TX_STATE + " != 0 AND " + KEY_PATTERN_NO + "=? ";
		
		if (siteId != -1)
			whereClause += " AND " + KEY_SITE_ID + "=" + siteId;
	
		return Boolean.valueOf(database.delete(DATABASE_TABLE, whereClause,
				new String[] { String.valueOf(patternNo) }) > 0);
	}
	
	/**
	 * Applies the same non-zero txState rule as the pattern clear, to every site and pattern.
	 */
	public boolean clear()
	{
        return Boolean.valueOf(database.delete(DATABASE_TABLE, KEY_TX_STATE + "!=0" , null) > 0);
	}
	
    /**
     * Uses the same filter as the per-deck clear, including the String.valueOf handling of null.
     * When nothing matches it returns an empty list, not null.
     */
    public ArrayList<DbAccessoryRecord> getAccessories(Integer siteId, String patternNo, String holeNo, String deckNo)
	{
        String sql = "SELECT " + KEY_ID + "," + KEY_SITE_ID + "," + KEY_PATTERN_NO + "," + KEY_HOLE_NO + "," + KEY_DECK_NO + "," + KEY_LATITUDE + "," +
				KEY_LONGITUDE + "," + KEY_DATE_TIME + "," + KEY_BLASTER_ID + "," + KEY_BLASTER_NAME + "," + KEY_ACCESSORY_ID + "," + KEY_DESCRIPTION + "," +
				KEY_TYPE + "," + KEY_QUANTITY + "," + KEY_NOTES + "," + KEY_HOLE_STATE + "," + KEY_IMAGE + "," + KEY_TX_STATE + " FROM " + DATABASE_TABLE + 
				" WHERE " + KEY_PATTERN_NO + "=? AND " + KEY_HOLE_NO + "=? AND " + KEY_DECK_NO + "=?";
				
		if (siteId != -1)
			sql += " AND " + KEY_SITE_ID + "=" + siteId;
		
		// dateTime is declared TIMESTAMP but read back as text, so DESC puts the latest row first
		// only if the stored values sort lexically in time order.
		sql += " ORDER BY " + KEY_DATE_TIME + " DESC";
		
        // The cursor indexes read below follow the SELECT order, where blasterId comes before
        // blasterName. Reordering the SELECT without changing the getters would put values into
        // the wrong fields.
        Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(patternNo), String.valueOf(holeNo), String.valueOf(deckNo) });

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();

        ArrayList<DbAccessoryRecord> accessories = new ArrayList<DbAccessoryRecord>();
		DbAccessoryRecord oneAccessory;
		
        while (cursor.isAfterLast() == false) 
		{
			oneAccessory = new DbAccessoryRecord();
			oneAccessory.id = cursor.getInt(0);
			oneAccessory.siteId = cursor.getInt(1);
			oneAccessory.patternNo = cursor.getString(2);
			oneAccessory.holeNo = cursor.getString(3);
			oneAccessory.deckNo = cursor.getString(4);
			oneAccessory.latitude = cursor.getDouble(5);
			oneAccessory.longitude = cursor.getDouble(6);
			oneAccessory.dateTime = cursor.getString(7);
			oneAccessory.blasterId = cursor.getInt(8);
			oneAccessory.blasterName = cursor.getString(9);
			oneAccessory.accessoryId = cursor.getInt(10);
			oneAccessory.description = cursor.getString(11);
			oneAccessory.type = cursor.getString(12);
			oneAccessory.quantity = cursor.getInt(13);
			oneAccessory.notes = cursor.getString(14);
			oneAccessory.holeState = cursor.getInt(15);
			oneAccessory.image = cursor.getBlob(16);
			oneAccessory.txState = cursor.getInt(17);            
			
			accessories.add(oneAccessory);
			
			cursor.moveToNext();
		}

		// Close cursor 
		cursor.close();
		
		return accessories;
    }

	/**
	 * Lists every row whose txState is 0 across all sites. Rows of one deck come out next to each
	 * other, but the query does not fix their order within a deck.
	 */
	public ArrayList<DbAccessoryRecord> getAccessoriesTx()
	{
        String sql = "SELECT " + KEY_ID + "," + KEY_SITE_ID + "," + KEY_PATTERN_NO + "," + KEY_HOLE_NO + "," + KEY_DECK_NO + "," + KEY_LATITUDE + "," +
				KEY_LONGITUDE + "," + KEY_DATE_TIME + "," + KEY_BLASTER_ID + "," + KEY_BLASTER_NAME + "," + KEY_ACCESSORY_ID + "," + KEY_DESCRIPTION + "," +
				KEY_TYPE + "," + KEY_QUANTITY + "," + KEY_NOTES + "," + KEY_HOLE_STATE + "," + KEY_IMAGE + "," + KEY_TX_STATE + " FROM " + DATABASE_TABLE + 
				" WHERE " + KEY_TX_STATE + "=0";
				
		
		sql += " ORDER BY " + KEY_SITE_ID + "," + KEY_PATTERN_NO + "," + KEY_HOLE_NO + "," + KEY_DECK_NO;
		
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();

        ArrayList<DbAccessoryRecord> accessories = new ArrayList<DbAccessoryRecord>();
		DbAccessoryRecord oneAccessory;
		
        while (cursor.isAfterLast() == false) 
		{
			oneAccessory = new DbAccessoryRecord();
			oneAccessory.id = cursor.getInt(0);
			oneAccessory.siteId = cursor.getInt(1);
			oneAccessory.patternNo = cursor.getString(2);
			oneAccessory.holeNo = cursor.getString(3);
			oneAccessory.deckNo = cursor.getString(4);
			oneAccessory.latitude = cursor.getDouble(5);
			oneAccessory.longitude = cursor.getDouble(6);
			oneAccessory.dateTime = cursor.getString(7);
			oneAccessory.blasterId = cursor.getInt(8);
			oneAccessory.blasterName = cursor.getString(9);
			oneAccessory.accessoryId = cursor.getInt(10);
			oneAccessory.description = cursor.getString(11);
			oneAccessory.type = cursor.getString(12);
			oneAccessory.quantity = cursor.getInt(13);
			oneAccessory.notes = cursor.getString(14);
			oneAccessory.holeState = cursor.getInt(15);
			oneAccessory.image = cursor.getBlob(16);
			oneAccessory.txState = cursor.getInt(17);            
			
			accessories.add(oneAccessory);
			
			cursor.moveToNext();
		}

		// Close cursor 
		cursor.close();
		
		return accessories;
    }

	public Boolean updateTxState(DbAccessoryRecord accessory, Integer txState)
	{
		// txState is written into the SQL text with toString, so a null txState throws here.
		String sql = "UPDATE " + DATABASE_TABLE + " SET " + KEY_TX_STATE + "=" + txState.toString() + " WHERE " + KEY_PATTERN_NO + "=? AND ";

		// Only pattern, hole and optionally site filter the update; there is no deckNo or id
		// condition. Every accessory on every deck of that hole therefore gets the new txState,
		// not just the record passed in.
		if (accessory.siteId != -1)
			sql += KEY_SITE_ID + "=" + accessory.siteId + " AND ";

		sql += KEY_HOLE_NO + "=? ";

		// execSQL returns nothing, so the method reports true whether or not any row changed.
		database.execSQL(sql, new Object[] { String.valueOf(accessory.patternNo), String.valueOf(accessory.holeNo) });

		return true;
	}

	public Boolean deleteTxRecords()
	{
		// Removes only rows at exactly 1; other non-zero values stay, unlike with the clear
		// methods.
		String query = "DELETE FROM " + DATABASE_TABLE + " WHERE " + KEY_TX_STATE + "=1";
		
		database.execSQL(query);
		
		return true;
	}

}
