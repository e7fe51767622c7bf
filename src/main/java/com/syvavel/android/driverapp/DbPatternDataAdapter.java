/*
 * Keeps the patternData table, which holds one row per deck of each drill hole, with the hole's
 * own fields repeated on every row. add() flattens a DbPatternDataRecord into those rows. The read
 * methods rebuild data from them in three ways: per-pattern summaries with a coordinate bounding
 * box, lists of pattern and hole numbers, and DbHoleRecord objects that gather a hole's deck rows.
 * Callers must call open() before any other method and close() afterwards; bulk adds can be
 * wrapped in beginTransaction()/endTransaction(). A siteId of -1 means "all sites" in most
 * queries. getHoles() also joins surveys, accessories and manualLoads to work out an accessory
 * count and whether anything for the hole is still pending transmission.
 */
package com.syvavel.android.driverapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbPatternDataAdapter {

    private static final String DATABASE_TABLE = "patternData";


    public static final String KEY_SITE_ID = "siteId";
    public static final String KEY_SITE_DESCRIPTION = "siteDescription";
    public static final String KEY_PATTERN_NO = "patternNo";
    public static final String KEY_HOLE_NO = "holeNo";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ALTITUDE = "altitude";
    public static final String KEY_DIAMETER = "diameter";
    public static final String KEY_ANGLE = "angle";

    public static final String KEY_SURVEY_STATE = "surveyState";
    public static final String KEY_POSTDRILL_STATE = "postDrillState";
    public static final String KEY_PRELOAD_STATE = "preLoadState";
    public static final String KEY_POSTLOAD_STATE = "postLoadState";
    public static final String KEY_PRESTEM_STATE = "preStemState";
    public static final String KEY_LOADED_WEIGHT = "loadedWeight";
    public static final String KEY_HOLE_STATE = "holeState";
    public static final String KEY_TIMESTAMP="timeStamp";

    public static final String KEY_DECK_NO = "deckNo";
    public static final String KEY_DECK_PRODUCT_TYPE = "productType";
    public static final String KEY_DECK_COLUMN_HEIGHT = "columnHeight";
    public static final String KEY_DECK_COLUMN_WEIGHT = "columnWeight";
    public static final String KEY_DECK_DENSITY = "density";
    public static final String KEY_DECK_DECKING_HEIGHT = "deckingHeight";
    public static final String KEY_DECK_DECKING_TYPE = "deckingType";
    public static final String KEY_DECK_ADJ_COLUMN_WEIGHT = "adjColumnWeight";
    public static final String KEY_DECK_ADJ_DEPTH = "adjDepth";
    public static final String KEY_DECK_ADJ_STEMMING = "adjStemming";
    public static final String KEY_DECK_START_DEPTH = "startDepth";


    private static DbHelper dbHelper = new DbHelper(HomeActivity.getAppContext());

    private Context context;
    private SQLiteDatabase database;


    /**
     * Assigns the shared connection that every later query uses.
     */
    public void open() throws SQLException {
        database = DbThreadSafe.getInstance().openDatabase();
    }

    /**
     * Must be paired with endTransaction(); the adds made in between are committed together.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        // The transaction is always marked successful before it ends, so everything written since
        // beginTransaction() is committed.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void close() {
        DbThreadSafe.getInstance().closeDatabase();
    }

    /**
     * Writes one row per entry in record.decks and returns how many rows replace() accepted. For
     * example, three decks that all succeed return 3, and a record with an empty deck list writes
     * nothing and returns 0.
     */
    public int add(DbPatternDataRecord record) {
        int success = 0;

        for (int i = 0; i < record.decks.size(); i++) {
            ContentValues initialValues = new ContentValues();
            // These hole-level values are identical on every deck row, which is why the read
            // methods can take them from any row of a hole.
            initialValues.put(KEY_SITE_ID, record.siteId);
            initialValues.put(KEY_SITE_DESCRIPTION, record.siteDescription);
            initialValues.put(KEY_PATTERN_NO, record.patternNo);
            initialValues.put(KEY_HOLE_NO, record.holeNo);
            initialValues.put(KEY_LATITUDE, record.latitude);
            initialValues.put(KEY_LONGITUDE, record.longitude);
            initialValues.put(KEY_ALTITUDE, record.altitude);
            initialValues.put(KEY_DIAMETER, record.diameter);
            initialValues.put(KEY_ANGLE, record.angle);
            initialValues.put(KEY_SURVEY_STATE, record.surveyState);
            initialValues.put(KEY_POSTDRILL_STATE, record.postDrillState);
            initialValues.put(KEY_PRELOAD_STATE, record.preLoadState);
            initialValues.put(KEY_POSTLOAD_STATE, record.postLoadState);
            initialValues.put(KEY_PRESTEM_STATE, record.preStemState);
            initialValues.put(KEY_LOADED_WEIGHT, record.loadedWeight);
            initialValues.put(KEY_HOLE_STATE, record.holeState);

            initialValues.put(KEY_DECK_NO, record.decks.get(i).no);
            initialValues.put(KEY_DECK_COLUMN_HEIGHT, record.decks.get(i).columnHeight);
            initialValues.put(KEY_DECK_COLUMN_WEIGHT, record.decks.get(i).columnWeight);
            initialValues.put(KEY_DECK_PRODUCT_TYPE, record.decks.get(i).productType);
            initialValues.put(KEY_DECK_DENSITY, record.decks.get(i).density);
            initialValues.put(KEY_DECK_DECKING_HEIGHT, record.decks.get(i).deckingHeight);
            initialValues.put(KEY_DECK_DECKING_TYPE, record.decks.get(i).deckingType);
            initialValues.put(KEY_DECK_ADJ_COLUMN_WEIGHT, record.decks.get(i).adjColumnWeight);
            initialValues.put(KEY_DECK_ADJ_DEPTH, record.decks.get(i).adjDepth);
            initialValues.put(KEY_DECK_ADJ_STEMMING, record.decks.get(i).adjStemming);
            initialValues.put(KEY_DECK_START_DEPTH, record.decks.get(i).startDepth);

            if (database.replace(DATABASE_TABLE, null, initialValues) != -1) {
                success++;
            }
        }
        return success;
    }

    /**
     * Removes all rows; returns false when the table was already empty.
     */
    public boolean clear() {
        return (database.delete(DATABASE_TABLE, null, null) > 0);
    }


    /**
     * Produces one summary per pattern number. Weight is the SUM of columnWeight over all deck
     * rows, and the hole count uses COUNT(DISTINCT holeNo) so a hole with several decks counts
     * once. For example, two holes with decks of 100+50 and 80 give a weight of 230 and 2 holes.
     * The min/max coordinates form the bounding box that inPattern() tests. siteId and
     * siteDescription are not aggregated, so SQLite takes them from one row of the group.
     */
    public ArrayList<DbPatternRecord> getPatterns(Integer siteId) {
        ArrayList<DbPatternRecord> records = new ArrayList<>();

        Cursor c;

        String sql = "SELECT " + KEY_PATTERN_NO + "," + KEY_SITE_ID + "," +  KEY_SITE_DESCRIPTION + ", SUM(" + KEY_DECK_COLUMN_WEIGHT + "), " +
                "COUNT( DISTINCT " + KEY_HOLE_NO + "), MAX(" + KEY_LATITUDE + "),  MIN(" + KEY_LATITUDE + "),  MAX(" + KEY_LONGITUDE + "),  MIN(" + KEY_LONGITUDE  + ") " +
                " FROM " + DATABASE_TABLE;
        //add the site filter
        if(siteId!=-1) {
            sql += " WHERE " + KEY_SITE_ID + "=" + siteId;
        }

        sql += " GROUP BY " + KEY_PATTERN_NO + " ORDER BY " + KEY_PATTERN_NO +" ASC";
        c = database.rawQuery(sql, null);
        // An empty result leaves the cursor past the end and returns an empty list.
        c.moveToFirst();


        while (!c.isAfterLast()) {
            DbPatternRecord record = new DbPatternRecord();
            record.patternNo = c.getString(0);
            record.siteId = c.getInt(1);
            record.siteName = c.getString(2);
            record.weight = c.getInt(3);
            record.noHoles = c.getInt(4);
            record.maxLatitude = c.getDouble(5);
            record.minLatitude = c.getDouble(6);
            record.maxLongitude = c.getDouble(7);
            record.minLongitude = c.getDouble(8);
            records.add(record);
            c.moveToNext();
        }

        c.close();
        return records;
    }

    /**
     * Lists each pattern number once, sorted as text, optionally limited to one site.
     */
    public ArrayList<String> getPatternNos(Integer siteId) {
        ArrayList<String> records = new ArrayList<>();

        Cursor c;

        String sql = "SELECT DISTINCT " + KEY_PATTERN_NO + " FROM " + DATABASE_TABLE;

        //add the site filter
        if(siteId!=-1) {
            sql += " WHERE " + KEY_SITE_ID + "=" + siteId;
        }

        sql += " ORDER BY " + KEY_PATTERN_NO +" ASC";

        c = database.rawQuery(sql, null);
        c.moveToFirst();


        while (!c.isAfterLast()) {
            records.add(c.getString(0));
            c.moveToNext();
        }

        c.close();
        return records;
    }

    /**
     * Lists each hole number in a pattern once, sorted as text. Unlike the other queries, siteId
     * is always applied here, -1 included.
     */
    public ArrayList<String> getHoleNos(Integer siteId, String patternNo) {
        ArrayList<String> records = new ArrayList<>();

        Cursor c;

        String sql = "SELECT DISTINCT " + KEY_HOLE_NO + " FROM " + DATABASE_TABLE;
        sql += " WHERE " + KEY_SITE_ID + "=" + siteId;
        sql += " AND " + KEY_PATTERN_NO + "=? ";
        sql += " ORDER BY " + KEY_HOLE_NO +" ASC";
        // patternNo is bound as a parameter rather than concatenated into the SQL.
        c = database.rawQuery(sql, new String[]{String.valueOf(patternNo)});
        c.moveToFirst();

        while (!c.isAfterLast()) {
            records.add(c.getString(0));
            c.moveToNext();
        }

        c.close();
        return records;
    }

    /**
     * Looks up one deck of one hole. Each matching row creates a fresh DbHoleRecord holding only
     * that deck, so if several rows match, the record built from the last row is returned. The
     * result is null when no row matches. No state fields are read here.
     */
    public DbHoleRecord getDeck(Integer siteId, String patternNo, String holeNo, Byte deckNo) {
        DbHoleRecord record = null;
        Deck deck;

        Cursor c;

        String sql = "SELECT "
                + " rowId,"
                + KEY_SITE_ID + ","
                + KEY_SITE_DESCRIPTION + ","
                + KEY_PATTERN_NO + ","
                + KEY_HOLE_NO + ","
                + KEY_LATITUDE + ","
                + KEY_LONGITUDE + ","
                + KEY_DIAMETER + ","
                + KEY_DECK_NO + ","
                + KEY_DECK_COLUMN_HEIGHT + ","
                + KEY_DECK_COLUMN_WEIGHT + ","
                + KEY_DECK_PRODUCT_TYPE + ","
                + KEY_DECK_DENSITY + ","
                + KEY_DECK_DECKING_HEIGHT + ","
                + KEY_DECK_DECKING_TYPE + ","
                + KEY_DECK_ADJ_COLUMN_WEIGHT + ","
                + KEY_DECK_ADJ_DEPTH + ","
                + KEY_DECK_ADJ_STEMMING + ","
                + KEY_DECK_START_DEPTH
                + " FROM " + DATABASE_TABLE;

        sql += " WHERE " + KEY_PATTERN_NO + "=?";
        // Bind arguments are positional, so the pattern and hole placeholders keep their order
        // around this literal deck filter.
        sql += " AND " + KEY_DECK_NO + "='" + deckNo + "'";
        sql += " AND " + KEY_HOLE_NO + "=?";
        if(siteId!=-1) {
            sql += " AND " + KEY_SITE_ID + "=" + siteId;
        }

        c = database.rawQuery(sql, new String[]{String.valueOf(patternNo), String.valueOf(holeNo)});
        c.moveToFirst();

        while (!c.isAfterLast()) {

        record = new DbHoleRecord();
        record.decks= new ArrayList<>();

        record.id=c.getInt(0);
        record.siteId=c.getInt(1);
        record.siteName=c.getString(2);
        record.patternNo=c.getString(3);
        record.holeNo=c.getString(4);
        record.latitude=c.getDouble(5);
        record.longitude=c.getDouble(6);
        record.diameter=c.getInt(7);

        deck = new Deck();
        deck.no=c.getInt(8);
        deck.columnHeight=c.getInt(9);
        deck.columnWeight=c.getInt(10);
        deck.productType=c.getString(11);
        deck.density=c.getDouble(12);
        deck.deckingHeight=c.getInt(13);
        deck.deckingType=c.getString(14);
        deck.adjColumnWeight=c.getInt(15);
        deck.adjDepth=c.getInt(16);
        deck.adjStemming=c.getInt(17);
        deck.startDepth=c.getInt(18);
        record.decks.add(deck);

        c.moveToNext();
    }

        c.close();
        return record;
}


    /**
     * Updates surveyState on every deck row of the hole, so all decks keep the same hole value.
     * The site filter is inserted between the two placeholders as a literal, leaving the bound
     * arguments in pattern-then-hole order. The result is always true.
     */
    public Boolean updateHoleSurveyState(Integer siteId, String patternNo, String holeNo, Integer surveyState)  {
        String sql = "UPDATE " + DATABASE_TABLE + " SET " +
                        KEY_SURVEY_STATE + "=" + surveyState.toString() + " WHERE " +
                KEY_PATTERN_NO + "=? AND " ;
        //add the site filter
        if(siteId!=-1) {
            sql += KEY_SITE_ID + "=" + siteId + " AND ";
        }
                sql += KEY_HOLE_NO + "=? ";

        database.execSQL(sql, new Object[]{String.valueOf(patternNo), String.valueOf(holeNo)});
        return true;
    }

    /**
     * Works the same way as updateHoleSurveyState but sets loadedWeight on every deck row of the
     * hole.
     */
    public Boolean updateHoleLoadedWeight(Integer siteId, String patternNo, String holeNo, Integer loadedWeight)  {
        String sql = "UPDATE " + DATABASE_TABLE + " SET " +
                        KEY_LOADED_WEIGHT + "=" + loadedWeight.toString() + " WHERE " +
                KEY_PATTERN_NO + "=? AND " ;
        //add the site filter
        if(siteId!=-1) {
            sql += KEY_SITE_ID + "=" + siteId + " AND ";
        }
                sql += KEY_HOLE_NO + "=? ";
        database.execSQL(sql, new Object[]{String.valueOf(patternNo), String.valueOf(holeNo)});
        return true;
    }

    /**
     * Returns the holes of one pattern, each with its decks. Left joins on site, pattern and hole
     * number bring in surveys, accessories and manualLoads without dropping holes that have no
     * match there. The GROUP BY on site, pattern, hole and deck collapses the joined rows back to
     * one row per deck. Column 26 counts accessory dateTime values in that group. Columns 27–29
     * are the txState from one joined row of each table, or null when there is none.
     */
    public ArrayList<DbHoleRecord> getHoles(Integer siteId, String patternNo) {

        ArrayList<DbHoleRecord> records = new ArrayList<>();
        DbHoleRecord record = null;
        Deck deck;


        Cursor c;
        String sql = "SELECT "
                + DATABASE_TABLE + ".rowId,"
                + DATABASE_TABLE + "." + KEY_SITE_ID + ","
                + DATABASE_TABLE + "." + KEY_SITE_DESCRIPTION + ","
                + DATABASE_TABLE + "." + KEY_PATTERN_NO + ","
                + DATABASE_TABLE + "." + KEY_HOLE_NO + ","
                + DATABASE_TABLE + "." + KEY_LATITUDE + ","
                + DATABASE_TABLE + "." + KEY_LONGITUDE + ","
                + DATABASE_TABLE + "." + KEY_DIAMETER + ","
                + DATABASE_TABLE + "." + KEY_SURVEY_STATE + ","
                + DATABASE_TABLE + "." + KEY_POSTDRILL_STATE + ","
                + DATABASE_TABLE + "." + KEY_PRELOAD_STATE + ","
                + DATABASE_TABLE + "." + KEY_POSTLOAD_STATE + ","
                + DATABASE_TABLE + "." + KEY_PRESTEM_STATE + ","
                + DATABASE_TABLE + "." + KEY_LOADED_WEIGHT + ","
                + DATABASE_TABLE + "." + KEY_HOLE_STATE + ","
                + DATABASE_TABLE + "." + KEY_DECK_NO + ","
                + DATABASE_TABLE + "." + KEY_DECK_COLUMN_HEIGHT + ","
                + DATABASE_TABLE + "." + KEY_DECK_COLUMN_WEIGHT + ","
                + DATABASE_TABLE + "." + KEY_DECK_PRODUCT_TYPE + ","
                + DATABASE_TABLE + "." + KEY_DECK_DENSITY + ","
                + DATABASE_TABLE + "." + KEY_DECK_DECKING_HEIGHT + ","
                + DATABASE_TABLE + "." + KEY_DECK_DECKING_TYPE + ","
                + DATABASE_TABLE + "." + KEY_DECK_ADJ_COLUMN_WEIGHT + ","
                + DATABASE_TABLE + "." + KEY_DECK_ADJ_DEPTH + ","
                + DATABASE_TABLE + "." + KEY_DECK_ADJ_STEMMING + ","
                + DATABASE_TABLE + "." + KEY_DECK_START_DEPTH + ","
                + "COUNT(accessories.dateTime),"
                + "surveys.txState,"
                + "accessories.txState,"
                + DbManualLoadAdapter.DATABASE_TABLE + "." + DbManualLoadAdapter.KEY_TX_STATE
                + " FROM " + DATABASE_TABLE
                + " LEFT JOIN surveys ON "
                + DATABASE_TABLE + "." + KEY_SITE_ID +" = surveys.siteId AND "
                + DATABASE_TABLE + "." + KEY_PATTERN_NO +" = surveys.patternNo AND "
                + DATABASE_TABLE + "." + KEY_HOLE_NO +" = surveys.holeNo"
                + " LEFT JOIN accessories ON "
                + DATABASE_TABLE + "." + KEY_SITE_ID +" = accessories.siteId AND "
                + DATABASE_TABLE + "." + KEY_PATTERN_NO +" = accessories.patternNo AND "
                + DATABASE_TABLE + "." + KEY_HOLE_NO +" = accessories.holeNo"

                + " LEFT JOIN " + DbManualLoadAdapter.DATABASE_TABLE + " ON "
                + DATABASE_TABLE + "." + KEY_SITE_ID +" = " + DbManualLoadAdapter.DATABASE_TABLE + "." + DbManualLoadAdapter.KEY_SITE_ID + " AND "
                + DATABASE_TABLE + "." + KEY_PATTERN_NO +" = " + DbManualLoadAdapter.DATABASE_TABLE + "." + DbManualLoadAdapter.KEY_PATTERN_NO + " AND "
                + DATABASE_TABLE + "." + KEY_HOLE_NO +" = " + DbManualLoadAdapter.DATABASE_TABLE + "." + DbManualLoadAdapter.KEY_HOLE_NO

                + " WHERE "
                +  DATABASE_TABLE + "." + KEY_PATTERN_NO + "=?";

        //add the site filter
        if(siteId!=-1) {
            sql += " AND " + DATABASE_TABLE + "." + KEY_SITE_ID + "=" + siteId;
        }

        // Grouping down to deck number keeps each deck as its own row, so the loop below can build
        // the deck list.
        sql += " GROUP BY "
                + DATABASE_TABLE + "." + KEY_SITE_ID + ","
                + DATABASE_TABLE + "." + KEY_PATTERN_NO + ","
                + DATABASE_TABLE + "." + KEY_HOLE_NO + ","
                + DATABASE_TABLE + "." + KEY_DECK_NO ;

        // Ordering by hole and then deck puts all decks of a hole next to each other, in deck
        // order; the grouping loop relies on this.
        sql += " ORDER BY "
            +  DATABASE_TABLE + "." + KEY_HOLE_NO + " ASC, "
                + DATABASE_TABLE + "." + KEY_DECK_NO + " ASC";

        c = database.rawQuery(sql, new String[]{String.valueOf(patternNo)});
        c.moveToFirst();

        // Starts empty so the first row always opens a new hole. For example, rows H1/deck1,
        // H1/deck2, H2/deck1 produce two records, the first with two decks and the second with
        // one.
        String lastHole= "";

        while (!c.isAfterLast()) {

            String currentHole=c.getString(4);
            // Hole-level fields and the derived values are taken only from the first row of each
            // hole.
            if(!lastHole.equals(currentHole)) {
                lastHole= currentHole;
                record = new DbHoleRecord();
                record.decks= new ArrayList<>();

                record.id=c.getInt(0);
                record.siteId=c.getInt(1);
                record.siteName=c.getString(2);
                record.patternNo=c.getString(3);
                record.holeNo=c.getString(4);
                record.latitude=c.getDouble(5);
                record.longitude=c.getDouble(6);
                record.diameter=c.getInt(7);
                record.surveyState=c.getInt(8);
                record.postDrillState=c.getInt(9);
                record.preLoadState=c.getInt(10);
                record.postLoadState=c.getInt(11);
                record.preStemState=c.getInt(12);
                record.loadedWeight=c.getInt(13);
                record.holeState=c.getInt(14);

                //set no accessories
                record.noAccessories = 0;
                // The count is null when no accessory row joined. A positive count is raised by
                // one: a count of 2 is stored as 3, while 0 stays 0.
                if (!c.isNull(26)) {
                    record.noAccessories = c.getInt(26);
                    if (record.noAccessories > 0) {
                        record.noAccessories++;
                    }
                }

                //set the tx state
                if((!c.isNull(27) && c.getInt(27)==0)
                        || (!c.isNull(28) && c.getInt(28)==0)
                        || (!c.isNull(29) && c.getInt(29)==0)) {
                    record.txState = 0;
                }
                else {
                    record.txState = 1;
                }

                records.add(record);
            }

            //every row adds one deck to the current hole
            deck = new Deck();
            deck.no=c.getInt(15);
            deck.columnHeight=c.getInt(16);
            deck.columnWeight=c.getInt(17);
            deck.productType=c.getString(18);
            deck.density=c.getDouble(19);
            deck.deckingHeight=c.getInt(20);
            deck.deckingType=c.getString(21);
            deck.adjColumnWeight=c.getInt(22);
            deck.adjDepth=c.getInt(23);
            deck.adjStemming=c.getInt(24);
            deck.startDepth=c.getInt(25);
            // record is never null here, because the first row always passes the hole-change test
            // above.
            record.decks.add(deck);

            c.moveToNext();
        }

        c.close();
        return records;
    }

    /**
     * Returns one hole with all of its decks in deck-number order, or null when no row matches.
     * The hole-level fields are reassigned on every row; because add() writes the same values on
     * each deck row, the last assignment matches the first.
     */
    public DbHoleRecord getHole(Integer siteId, String patternNo, String holeNo) {
        DbHoleRecord record = null;
        Deck deck;
        Cursor c;

        String sql = "SELECT "
                + " rowId,"
                + KEY_SITE_ID + ","
                + KEY_SITE_DESCRIPTION + ","
                + KEY_PATTERN_NO + ","
                + KEY_HOLE_NO + ","
                + KEY_LATITUDE + ","
                + KEY_LONGITUDE + ","
                + KEY_DIAMETER + ","
                + KEY_SURVEY_STATE + ","
                + KEY_POSTDRILL_STATE + ","
                + KEY_PRELOAD_STATE + ","
                + KEY_POSTLOAD_STATE + ","
                + KEY_PRESTEM_STATE + ","
                + KEY_LOADED_WEIGHT + ","
                + KEY_HOLE_STATE + ","
                + KEY_DECK_NO + ","
                + KEY_DECK_COLUMN_HEIGHT + ","
                + KEY_DECK_COLUMN_WEIGHT + ","
                + KEY_DECK_PRODUCT_TYPE + ","
                + KEY_DECK_DENSITY + ","
                + KEY_DECK_DECKING_HEIGHT + ","
                + KEY_DECK_DECKING_TYPE + ","
                + KEY_DECK_ADJ_COLUMN_WEIGHT + ","
                + KEY_DECK_ADJ_DEPTH + ","
                + KEY_DECK_ADJ_STEMMING + ","
                + KEY_DECK_START_DEPTH
                + " FROM " + DATABASE_TABLE;

        // The placeholders are bound in order: pattern first, then hole after the optional site
        // literal.
        sql += " WHERE " + KEY_PATTERN_NO + "=?";
        //add the site filter
        if(siteId!=-1) {
            sql += " AND " + KEY_SITE_ID + "=" + siteId;
        }
        sql += " AND " + KEY_HOLE_NO + "=?";
        sql += " ORDER BY " + KEY_DECK_NO + " ASC";

        c = database.rawQuery(sql, new String[]{String.valueOf(patternNo), String.valueOf(holeNo)});
        c.moveToFirst();

        // Checking the count first is what makes an unknown hole return null rather than an empty
        // record.
        if (c.getCount()>0) {
            record = new DbHoleRecord();
            record.decks = new ArrayList<>();
            while (!c.isAfterLast()) {

                record.id = c.getInt(0);
                record.siteId = c.getInt(1);
                record.siteName = c.getString(2);
                record.patternNo = c.getString(3);
                record.holeNo = c.getString(4);
                record.latitude = c.getDouble(5);
                record.longitude = c.getDouble(6);
                record.diameter = c.getInt(7);
                record.surveyState = c.getInt(8);
                record.postDrillState = c.getInt(9);
                record.preLoadState = c.getInt(10);
                record.postLoadState = c.getInt(11);
                record.preStemState = c.getInt(12);
                record.loadedWeight = c.getInt(13);
                record.holeState = c.getInt(14);

                deck = new Deck();
                deck.no = c.getInt(15);
                deck.columnHeight = c.getInt(16);
                deck.columnWeight = c.getInt(17);
                deck.productType = c.getString(18);
                deck.density = c.getDouble(19);
                deck.deckingHeight = c.getInt(20);
                deck.deckingType = c.getString(21);
                deck.adjColumnWeight = c.getInt(22);
                deck.adjDepth = c.getInt(23);
                deck.adjStemming = c.getInt(24);
                deck.startDepth = c.getInt(25);
                record.decks.add(deck);

                c.moveToNext();
            }
        }
        c.close();
        return record;
    }

    /**
     * Tests whether a point lies strictly inside the pattern's bounding box, widened by 0.0005 on
     * every side in the stored coordinate units. For example, with minLatitude -23.4000 and
     * maxLatitude -23.3900, latitudes between -23.4005 and -23.3895 (exclusive) pass, and
     * longitude must satisfy the same kind of test.
     */
    public  static boolean inPattern(double latitude, double longitude, DbPatternRecord patternRecord) {

        if ((latitude)>(patternRecord.minLatitude-0.0005) && (latitude)<(patternRecord.maxLatitude+0.0005) &&
                (longitude)>(patternRecord.minLongitude-0.0005) && (longitude)<(patternRecord.maxLongitude+0.0005)) {
            return true;
        }

        return false;
    }


}
