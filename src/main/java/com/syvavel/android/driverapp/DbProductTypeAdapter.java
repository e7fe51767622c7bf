/*
 * Stores product types (description, start and final density, gassed and manual flags, unit
 * weight) in the productTypes table, using the connection shared by DbThreadSafe. open() must come
 * before any call and must be paired with close(). Flags are written as 1 or 0 and read back as
 * true only when the stored value is exactly 1. clear() leaves a single Unknown row with id -1.
 * getDescriptions() and getIds() share one NOCASE ordering, so a position in one list can be
 * matched to the same position in the other, while getProducts() sorts case-sensitively.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbProductTypeAdapter
{
	private Context context;
	private SQLiteDatabase database;
	private DbHelper dbHelper;
	/**
	 * Created when the class loads, with the context HomeActivity.getAppContext() gives at that
	 * time.
	 */
	private static final DbProductTypeAdapter instance = new DbProductTypeAdapter(HomeActivity.getAppContext());

	private static final String DATABASE_TABLE = "productTypes";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_DENSITY_START = "densityStart";
	public static final String KEY_DENSITY_FINAL = "densityFinal";
	public static final String KEY_ID = "id";
	public static final String KEY_GASSED = "gassed";
	public static final String KEY_MANUAL = "manual";
	public static final String KEY_UNIT_WEIGHT = "unitWeight";
	
	/**
	 * An int, to match the ids returned by getIds() and taken by getProduct().
	 */
	public static final int UNKOWN_PRODUCT_TYPE_ID = -1;

	public DbProductTypeAdapter(Context context)
	{
		this.context = context;
	}
	
	public static DbProductTypeAdapter getInstance() { return instance; } 

	public void open() throws SQLException
	{
		database = DbThreadSafe.getInstance().openDatabase();
	}

	public void close()
	{
		DbThreadSafe.getInstance().closeDatabase();
	}
	
	//add a new product type record
	public boolean add(DbProductTypeRecord newRecord)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_DESCRIPTION, newRecord.description);
		initialValues.put(KEY_ID, newRecord.id);
		initialValues.put(KEY_DENSITY_START, newRecord.densityStart);
		initialValues.put(KEY_DENSITY_FINAL, newRecord.densityFinal);
		// SQLite has no boolean type, so flags are stored as the integers 1 and 0.
		initialValues.put(KEY_GASSED, newRecord.gassed ? 1 : 0);
		initialValues.put(KEY_MANUAL, newRecord.manual ? 1 : 0);
		initialValues.put(KEY_UNIT_WEIGHT, newRecord.unitWeight);
		
		// replace() returns -1 on error, so false means nothing was written.
		return (database.replace(DATABASE_TABLE, null, initialValues) != -1);
	}
	
	//remove all records, then re-insert the unknown placeholder
	public boolean clear()
	{
		// The result is false when the table was already empty, even though the Unknown row is
		// then inserted anyway.
		Boolean result = database.delete(DATABASE_TABLE, null, null) > 0;
		// The Unknown row sets only id, description, gassed and both densities to 1.24; manual and
		// unitWeight get whatever the table's defaults are.
		database.execSQL("INSERT INTO productTypes (id, description, gassed, densityStart, densityFinal) VALUES (-1,\"Unknown\", 0, 1.24, 1.24 );");
		return result;
	}
	
	//get products
	public ArrayList<DbProductTypeRecord> getProducts()
	{
		ArrayList<DbProductTypeRecord>  list = new ArrayList<DbProductTypeRecord>();
		
		String query = "SELECT id,description,densityStart,densityFinal,gassed,manual,unitWeight FROM productTypes ORDER BY description ASC";
		Cursor cursor = database.rawQuery(query, null);

		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			DbProductTypeRecord record = new DbProductTypeRecord();
			
			record.id = cursor.getInt(0);
			record.description = cursor.getString(1);
			record.densityStart = cursor.getDouble(2);
			record.densityFinal = cursor.getDouble(3);
			// Any stored value other than 1 reads as false; for example 2 or 0 both give false.
			record.gassed = (cursor.getInt(4) == 1) ? true : false;
			record.manual = (cursor.getInt(5) == 1) ? true : false;
			record.unitWeight = cursor.getDouble(6);
			
			list.add(record);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return list;
	}
	
	//get the product type corresponding to id
	public DbProductTypeRecord getProduct(Integer id)
	{
		// A fresh record is returned even when no row has the id, so callers get default field
		// values rather than null.
		DbProductTypeRecord record = new DbProductTypeRecord();
		
		// id.toString() throws a NullPointerException when id is null.
		String query = "SELECT id,description,densityStart,densityFinal,gassed,manual,unitWeight FROM productTypes WHERE id=" + id.toString() + " ORDER BY description ASC";
		Cursor cursor = database.rawQuery(query, null);

		
		cursor.moveToFirst();
		// Uses if, not while, so only the first matching row is copied.
		if(!cursor.isAfterLast())
		{
			record.id = cursor.getInt(0);
			record.description = cursor.getString(1);
			record.densityStart = cursor.getDouble(2);
			record.densityFinal = cursor.getDouble(3);
			record.gassed = (cursor.getInt(4) == 1) ? true : false;
			record.manual = (cursor.getInt(5) == 1) ? true : false;
			record.unitWeight = cursor.getDouble(6);
		}
		
		cursor.close();
		
		return record;
	}
	
	//get a list of product type descriptions
	public ArrayList<String> getDescriptions()
	{
		ArrayList<String>  descriptions = new ArrayList<String>();
		
		String query = "SELECT description FROM productTypes ORDER BY description COLLATE NOCASE ASC";
		Cursor cursor = database.rawQuery(query, null);

		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			descriptions.add(cursor.getString(0));
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return descriptions;
	}
	
	//get a list of product ids
	public ArrayList<Integer> getIds()
	{
		ArrayList<Integer>  ids = new ArrayList<Integer>();
		
		// Same ORDER BY as getDescriptions(), so index i in both lists refers to the same row.
		String query = "SELECT id FROM productTypes ORDER BY description COLLATE NOCASE ASC";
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
