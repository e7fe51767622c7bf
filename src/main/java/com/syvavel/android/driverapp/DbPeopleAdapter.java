/*
 * Reads and writes the people table, where each row is a name with an id and a type id (1 for
 * driver, 2 for blaster), through the connection shared by DbThreadSafe. open() must be called
 * before any query, because database stays null until then, and each open() must be matched by
 * close() so the shared reference count returns to zero. add() writes one row with SQLite's
 * insert-or-replace. clear() empties the table and puts back the two Unknown rows. The list
 * methods filter by type id and walk a cursor into Java lists.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbPeopleAdapter
{
	private Context context;
	private SQLiteDatabase database;
	private DbHelper dbHelper;
	/**
	 * Built when the class is first loaded, so the context is whatever
	 * HomeActivity.getAppContext() returns at that moment.
	 */
	private static final DbPeopleAdapter instance = new DbPeopleAdapter(HomeActivity.getAppContext());

	private static final String DATABASE_TABLE = "people";
	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";
	public static final String KEY_TYPE_ID = "typeId";
	
	public static final Integer TYPE_ID_DRIVER = 1;
	public static final Integer TYPE_ID_BLASTER = 2;
	
	/**
	 * These ids match the rows clear() re-inserts: -1 with type 1 and -2 with type 2, both named
	 * Unknown.
	 */
	public static final int UNKOWN_DRIVER_ID = -1;
	public static final int UNKOWN_BLASTER_ID = -2;

	public DbPeopleAdapter(Context context)
	{
		this.context = context;
	}
	
	public static DbPeopleAdapter getInstance() { return instance; } 

	public void open() throws SQLException
	{
		dbHelper = new DbHelper(context);
		// The connection comes from the shared counter in DbThreadSafe, so closing it here only
		// lowers that count.
		database = DbThreadSafe.getInstance().openDatabase();
	}

	public void close()
	{
		DbThreadSafe.getInstance().closeDatabase();
	}
	
	//add a new person record
	public boolean add(DbPeopleRecord newRecord)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_NAME, newRecord.name);
		initialValues.put(KEY_ID, newRecord.id);
		initialValues.put(KEY_TYPE_ID, newRecord.typeId);
		
		// replace() returns the new row id, or -1 on error, so true means the row was written.
		return (database.replace(DATABASE_TABLE, null, initialValues) != -1);
	}
	
	//remove all people from records, then re-insert the unknown placeholders
	public boolean clear()
	{
		// The result only says whether any rows were deleted: on an empty table it is false, yet
		// the placeholder rows are still inserted.
		Boolean result = database.delete(DATABASE_TABLE, null, null) > 0;
		database.execSQL("INSERT INTO people (id, typeId, name) VALUES (-2,2,\"Unknown\");");
		database.execSQL("INSERT INTO people (id, typeId, name) VALUES (-1,1,\"Unknown\");");
		return result;
	}
	
	//get the people of the given type
	public ArrayList<DbPeopleRecord> getPeople(Integer typeId)
	{
		ArrayList<DbPeopleRecord>  people = new ArrayList<DbPeopleRecord>();
		
		// typeId is joined into the SQL as text; a null typeId gives "typeId=null", which matches
		// no rows, so the list comes back empty.
		String query = "SELECT id,name FROM people WHERE typeId=" + typeId + " ORDER BY name ASC";
		Cursor cursor = database.rawQuery(query, null);

		
		// On an empty result moveToFirst() leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			DbPeopleRecord record = new DbPeopleRecord();
			
			record.id = cursor.getInt(0);
			record.name = cursor.getString(1);
					
			people.add(record);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return people;
	}
	
	//get a list of names of the given type
	public ArrayList<String> getNames(Integer typeId)
	{
		ArrayList<String>  names = new ArrayList<String>();
		
		// getIds() uses this same ORDER BY with NOCASE, while getPeople() sorts case-sensitively,
		// so its order can differ for names that differ only in case.
		String query = "SELECT name FROM people WHERE typeId=" + typeId + " ORDER BY name COLLATE NOCASE ASC";
		Cursor cursor = database.rawQuery(query, null);

		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			names.add(cursor.getString(0));
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return names;
	}
	
	//get a list of ids corresponding to typeId
	public ArrayList<Integer> getIds(Integer typeId)
	{
		ArrayList<Integer>  ids = new ArrayList<Integer>();
		
		String query = "SELECT id FROM people WHERE typeId=" + typeId + " ORDER BY name COLLATE NOCASE ASC";
		Cursor cursor = database.rawQuery(query, null);

		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			ids.add(cursor.getInt(0));
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return ids;
	}
}
