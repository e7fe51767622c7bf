/*
 * Manages the accessorySetup table of id, description, type and barcode rows through a
 * process-wide instance that borrows its database handle from DbThreadSafe. open must be called
 * before the query methods and close after them. add upserts by id and clear empties the table.
 * The getters return either full records or parallel lists of descriptions and ids, each sorted by
 * description ignoring case so that their indexes line up.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbAccessorySetupAdapter {	
    // Table entries
    public static final String KEY_ID = "id";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TYPE = "type";
    public static final String KEY_BARCODE = "barcode";    
    
    private static final String DATABASE_TABLE = "accessorySetup";

    // Database object, helper class
    private SQLiteDatabase database;
    private DbHelper dbHelper;
    private Context context;
    
    /**
     * Built once, when the class loads, with whatever HomeActivity.getAppContext returns at that
     * moment. The public constructor still allows separate instances.
     */
    private static final DbAccessorySetupAdapter instance = new DbAccessorySetupAdapter(HomeActivity.getAppContext());
    
    // Constructor
    public DbAccessorySetupAdapter(Context context)
    {
        this.context = context;
    }
	
    public static DbAccessorySetupAdapter getInstance() 
	{
        return instance;
    }    

    /**
     * Each query method dereferences database, so it throws a NullPointerException until open has
     * run.
     */
    public void open() throws SQLException
	{
		database = DbThreadSafe.getInstance().openDatabase();
    }

    public void close()
	{
		DbThreadSafe.getInstance().closeDatabase();
    }

    /**********************************************************************************************
    *	Add a DbAccessorySetupRecord to the DB
    *********************************************************************************************/
    public boolean add(DbAccessorySetupRecord newAccessory)
	{
        ContentValues cv = new ContentValues();
        cv.put(KEY_DESCRIPTION, newAccessory.description);
        cv.put(KEY_ID, newAccessory.id);
        cv.put(KEY_BARCODE, newAccessory.barcode);
        cv.put(KEY_TYPE, newAccessory.type);
        
        return (this.database.replace(DATABASE_TABLE, null, cv)) != -1;
    }

	/**********************************************************************************************
	* Deletes all records from the table.
	**********************************************************************************************/
	public boolean clear()
	{
		// Returns false when the table was already empty, because delete then reports zero rows.
		return Boolean.valueOf(database.delete(DATABASE_TABLE, null, null) > 0);
	}

    /**
     * Sorts like getDescriptions and getIds, so the three lists line up by index.
     */
    public ArrayList<DbAccessorySetupRecord> getAccessories()
	{
	    ArrayList<DbAccessorySetupRecord> accessories = new ArrayList<DbAccessorySetupRecord>();
		DbAccessorySetupRecord oneAccessory;
        // COLLATE NOCASE keeps "bolt" and "Bolt" together and puts "apple" before "Bolt"; plain
        // ASC would not, because uppercase letters sort first.
        String sql = "SELECT " + KEY_ID + "," + KEY_DESCRIPTION + "," + KEY_BARCODE + "," + KEY_TYPE + " FROM " + 
                        DATABASE_TABLE + " ORDER BY " + KEY_DESCRIPTION + " COLLATE NOCASE ASC";
        
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
		
        while (cursor.isAfterLast() == false) 
		{
			oneAccessory = new DbAccessorySetupRecord();
			oneAccessory.id = cursor.getInt(0);
			oneAccessory.description = cursor.getString(1);
            oneAccessory.barcode = cursor.getString(2);
            oneAccessory.type = cursor.getString(3);            
			
			accessories.add(oneAccessory);
			
			cursor.moveToNext();
		}

		cursor.close();
		
		return accessories;
    }


    /**
     * Returns a record even when no row has that id, and its fields are then all null because
     * DbAccessorySetupRecord sets no defaults. id is the primary key, so at most one row comes
     * back and the ORDER BY has no effect. A null id throws on toString.
     */
    public DbAccessorySetupRecord getAccessory(Integer id)
    {
        DbAccessorySetupRecord oneAccessory = new DbAccessorySetupRecord();
        String sql = "SELECT " + KEY_ID + "," + KEY_DESCRIPTION + "," + KEY_BARCODE + "," + KEY_TYPE + " FROM " + 
                            DATABASE_TABLE + " WHERE " + KEY_ID + "=" + id.toString() + " ORDER BY " +
                            KEY_DESCRIPTION + " ASC";

        
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
        
        if (cursor.isAfterLast() == false) 
        {
            oneAccessory.id = cursor.getInt(0);
            oneAccessory.description = cursor.getString(1);
            oneAccessory.barcode = cursor.getString(2);
            oneAccessory.type = cursor.getString(3);            
        }

        cursor.close();
            
        return oneAccessory;
    }

    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    public ArrayList<String> getDescriptions()
    {
        ArrayList<String> accessories = new ArrayList<String>();
        String sql = "SELECT " + KEY_DESCRIPTION + " FROM " + DATABASE_TABLE + " ORDER BY " + KEY_DESCRIPTION + " COLLATE NOCASE ASC";
        
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
		
        while (cursor.isAfterLast() == false) 
		{			
			accessories.add(cursor.getString(0));
			
			cursor.moveToNext();
		}

		// Close cursor 
		cursor.close();
		
		return accessories;
    }

    /**
     * Pairs with getDescriptions: the id at a position belongs to the description at the same
     * position, because both queries sort the same way.
     */
    public ArrayList<Integer> getIds()
    {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        String sql = "SELECT " + KEY_ID + " FROM " + DATABASE_TABLE + " ORDER BY " + KEY_DESCRIPTION + " COLLATE NOCASE ASC";
        
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
		
        while (cursor.isAfterLast() == false) 
		{			
			ids.add(Integer.valueOf(cursor.getInt(0)));
			
			cursor.moveToNext();
		}

		// Close cursor 
		cursor.close();
		
		return ids;
    }
}
