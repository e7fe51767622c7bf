/*
 * Stores manual load entries in the manualLoads table and reads back the ones still waiting to be
 * sent. Every query method uses the database field, so open() must run first; it takes a
 * connection from DbThreadSafe, and close() hands it back. add() writes a DbManualLoadRecord, and
 * getTx() lists the rows whose txState is 0. updateTxState() and deleteTxRecords() then change or
 * remove one of those rows by its id.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class DbManualLoadAdapter {

    public static final String DATABASE_TABLE = "manualLoads";
    public static final String KEY_ID = "id";
    public static final String KEY_SITE_ID = "siteId";
    public static final String KEY_PATTERN_NO = "patternNo";
    public static final String KEY_HOLE_NO = "holeNo";
    public static final String KEY_DECK_NO = "deckNo";
    public static final String KEY_DEPTH= "depth";
    public static final String KEY_STEMMING= "stemming";
    public static final String KEY_NOTES= "notes";
    public static final String KEY_HOLE_STATE= "holeState";
    public static final String KEY_DATE_TIME="dateTime";
    public static final String KEY_DRIVER_ID="driverId";
    public static final String KEY_BLASTER_ID="blasterId";
    public static final String KEY_LATITUDE= "latitude";
    public static final String KEY_LONGITUDE= "longitude";
    public static final String KEY_WEIGHT="weight";
    public static final String KEY_PRODUCT_TYPE="productType";
    public static final String KEY_DENSITY="density";
    public static final String KEY_DIAMETER="diameter";
    public static final String KEY_TX_STATE= "txState";

    private DbHelper dbHelper;

    /**
     * Null until open() runs; every other method dereferences it.
     */
    public SQLiteDatabase database;

    public  void open() throws SQLException {
        database = DbThreadSafe.getInstance().openDatabase();
    }


    public void close() {
        DbThreadSafe.getInstance().closeDatabase();
    }

    /**
     * Maps each record field to its column; id is not put, so it is not set from the record on
     * insert.
     */
    public boolean add(DbManualLoadRecord manualLoad) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SITE_ID, manualLoad.siteId);
        initialValues.put(KEY_PATTERN_NO, manualLoad.patternNo);
        initialValues.put(KEY_HOLE_NO, manualLoad.holeNo);
        initialValues.put(KEY_DECK_NO, manualLoad.deckNo);
        initialValues.put(KEY_DEPTH, manualLoad.depthCm);
        initialValues.put(KEY_STEMMING, manualLoad.stemmingCm);
        initialValues.put(KEY_NOTES, manualLoad.notes);
        initialValues.put(KEY_HOLE_STATE, manualLoad.holeState);
        initialValues.put(KEY_DATE_TIME, manualLoad.dateTime);
        initialValues.put(KEY_DRIVER_ID, manualLoad.driverId);
        initialValues.put(KEY_BLASTER_ID, manualLoad.blasterId);
        initialValues.put(KEY_LATITUDE, manualLoad.latitude);
        initialValues.put(KEY_LONGITUDE, manualLoad.longitude);
        initialValues.put(KEY_WEIGHT, manualLoad.weightKg);
        initialValues.put(KEY_PRODUCT_TYPE, manualLoad.productType);
        initialValues.put(KEY_DENSITY, manualLoad.density);
        initialValues.put(KEY_DIAMETER, manualLoad.diameterCm);

        initialValues.put(KEY_TX_STATE, manualLoad.txState);

        // replace() performs an insert-or-replace and returns -1 on failure, so true means a row
        // was written.
        return database.replace(DATABASE_TABLE, null, initialValues) != -1 ;
    }

    public boolean clear() {
        // A null where clause deletes every row; the result is false when the table was already
        // empty, even though nothing failed.
        return (database.delete(DATABASE_TABLE, null, null) > 0);
    }

    public ArrayList<DbManualLoadRecord> getTx() {
        // Only rows with txState 0 are read, and the indexes below follow this column order, so
        // the two must change together.
        Cursor c = database.rawQuery("SELECT id,siteId,patternNo,holeNo,deckNo,depth,stemming,notes,holeState,dateTime,driverId,blasterId,latitude,longitude,weight,productType,density,diameter,txState FROM manualLoads WHERE txState=0", null);
        // On an empty result the cursor is already past the end, so the loop is skipped and an
        // empty list is returned.
        c.moveToFirst();
        ArrayList<DbManualLoadRecord> records = new ArrayList<>();
        while (!c.isAfterLast()) {
            DbManualLoadRecord record = new DbManualLoadRecord();

            record.id = c.getInt(0);
            record.siteId = c.getInt(1);
            record.patternNo = c.getString(2);
            record.holeNo = c.getString(3);
            record.deckNo = c.getString(4);
            record.depthCm = c.getInt(5);
            record.stemmingCm = c.getInt(6);
            record.notes = c.getString(7);
            record.holeState = c.getInt(8);
            record.dateTime = c.getString(9);
            record.driverId = c.getInt(10);
            record.blasterId = c.getInt(11);
            record.latitude = c.getDouble(12);
            record.longitude = c.getDouble(13);
            record.weightKg = c.getDouble(14);
            record.productType = c.getInt(15);
            record.density = c.getDouble(16);
            record.diameterCm = c.getInt(17);

            record.txState = c.getInt(18);

            records.add(record);
            c.moveToNext();
        }
        c.close();
        return records;
    }

    /**
     * Sets txState on the row whose id matches the record's id; the result is always true because
     * execSQL reports errors by throwing.
     */
    public Boolean updateTxState(DbManualLoadRecord manualLoad,Integer txState)  {
        String sql = "UPDATE " + DATABASE_TABLE + " SET " +
                KEY_TX_STATE + "=" + txState.toString() + " WHERE " +
                KEY_ID + "='" + manualLoad.id + "'";
        database.execSQL(sql);
        return true;
    }

    /**
     * Removes the single row matching the record's id, with the same always-true result as
     * updateTxState.
     */
    public Boolean deleteTxRecords(DbManualLoadRecord manualLoad) {
        String sql = "DELETE FROM " + DATABASE_TABLE + " WHERE " +
                KEY_ID + "='" + manualLoad.id + "'";
        database.execSQL(sql);
        return true;
    }





}
