/*
 * Defines and seeds the SQLite schema for the driverapp database through Android's
 * SQLiteOpenHelper callbacks. onCreate runs on a fresh database: it creates eight tables, then
 * inserts two placeholder people rows and one placeholder product type. onUpgrade runs when the
 * stored version is below DATABASE_VERSION; it drops every table and calls onCreate. Any schema
 * change therefore means raising DATABASE_VERSION and losing every locally stored row.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper extends SQLiteOpenHelper
{
	/**
	 * Raising this number triggers onUpgrade on installed databases. Lowering it makes
	 * SQLiteOpenHelper call onDowngrade, which is not overridden here, so its default throws.
	 */
	private static final int DATABASE_VERSION = 57;
	private static final String DATABASE_NAME = "driverapp";
	
    // Table creation statements
	private static final String PEOPLE_DATABASE_CREATE =
        "CREATE TABLE people (" + "id INT,name TEXT,typeId INT NOT NULL,PRIMARY KEY (id));";
        
    private static final String PRODUCT_TYPE_DATABASE_CREATE =
        "CREATE TABLE productTypes (id INT,description TEXT,densityStart REAL,densityFinal REAL,gassed INT DEFAULT 0,manual INT DEFAULT 0,unitWeight REAL DEFAULT 0,PRIMARY KEY (id));";
    
    private static final String ACCESSORY_SETUP_DATABASE_CREATE =
        "CREATE TABLE accessorySetup (id INT,description TEXT,type TEXT,barcode TEXT,PRIMARY KEY (id));";
   
    /**
     * Because of UNIQUE(siteId,patternNo,holeNo,deckNo), an INSERT OR REPLACE with the same four
     * values overwrites the earlier row. SQLite fills timeStamp when an insert omits it.
     */
    private static final String PATTERN_DATA_DATABASE_CREATE =
        "CREATE TABLE patternData (" + "siteId INT NOT NULL,siteDescription TEXT NOT NULL," +
                                                    "patternNo TEXT NOT NULL,holeNo TEXT,latitude REAL,longitude REAL,altitude INT,depth INT,diameter INT,angle INT,deckNo INT,columnHeight INT," +
                                                    "adjDepth INT,columnWeight INT,adjColumnWeight INT,startDepth INT,productType TEXT,density REAL," +
                                                    "deckingHeight INT,adjStemming INT,surveyState INT,postDrillState INT,preLoadState INT,postLoadState INT," +
                                                    "preStemState INT,loadedWeight INT,deckingType STRING,holeState INT," +
                                                    "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,UNIQUE(siteId,patternNo,holeNo,deckNo));";
    
    /**
     * siteData has no primary key or unique constraint, so the same siteId can appear in more than
     * one row.
     */
    private static final String SITE_DATA_DATABASE_CREATE =
        "CREATE TABLE siteData (siteId INT NOT NULL,siteName TEXT,latitude REAL,longitude REAL);";
    
    private static final String SURVEY_DATABASE_CREATE =
        "CREATE TABLE surveys (id INTEGER PRIMARY KEY AUTOINCREMENT,siteId INT NOT NULL,patternNo TEXT NOT NULL,holeNo TEXT NOT NULL," +
                                        "deckNo TEXT NOT NULL,depth INT,stemming INT,notes TEXT,holeState INT,txState INT,dateTime TIMESTAMP,surveyerId INT," +
                                        "options INT,latitude REAL,longitude REAL,utc INT,image BLOB,waterDepth INT);";
    
    /**
     * These columns must cover every KEY_ constant in DbAccessoriesAdapter. id is AUTOINCREMENT,
     * so an insert that omits it always gets a new id that is never reused.
     */
    private static final String ACCESSORY_DATABASE_CREATE =
        "CREATE TABLE accessories (id INTEGER PRIMARY KEY AUTOINCREMENT,siteId INT NOT NULL,patternNo TEXT NOT NULL,holeNo TEXT NOT NULL," +
        "deckNo TEXT NOT NULL,dateTime TIMESTAMP,latitude REAL,longitude REAL,blasterId INT,blasterName TEXT,accessoryId INT,accessoryType INT" +
        ",quantity INT,description TEXT,type TEXT,barcode TEXT,notes TEXT,holeState INT,image BLOB,txState INT"
        + ");";
    
    private static final String MANUAL_LOAD_DATABASE_CREATE =
        "CREATE TABLE manualLoads (id INTEGER PRIMARY KEY AUTOINCREMENT,siteId INT NOT NULL,patternNo TEXT NOT NULL,holeNo TEXT NOT NULL,deckNo TEXT NOT NULL,depth INT,stemming INT,notes TEXT," +
        "holeState INT,dateTime TIMESTAMP,driverId INT,blasterId INT,latitude REAL,longitude REAL,weight DOUBLE,density DOUBLE,diameter INT,productType INT,txState INT);";

    // Unknown entries
    public static final String DATABASE_ADD_UNKNOWN_DRIVER = "INSERT INTO people (id, typeId, name) VALUES (-1,1,\"Unknown\");";
    /**
     * people.id is the primary key, so each placeholder insert fails if its id already exists.
     * Each must run only against a table that lacks that id, as in onCreate.
     */
    public static final String DATABASE_ADD_UNKNOWN_BLASTER = "INSERT INTO people (id, typeId, name) VALUES (-2,2,\"Unknown\");";
    public static final String DATABASE_ADD_DEFAULT_PRODUCT_TYPES = "INSERT INTO productTypes (id, description, gassed, densityStart, densityFinal) VALUES (-1,\"Unknown\", 0, 1.24, 1.24 );";
	
		
	public DbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * SQLiteOpenHelper runs this inside a transaction, so an exception from any statement leaves
	 * no partial schema. The tables are created before the seed inserts that need them.
	 */
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL(PEOPLE_DATABASE_CREATE);
        database.execSQL(PRODUCT_TYPE_DATABASE_CREATE);        
        database.execSQL(ACCESSORY_SETUP_DATABASE_CREATE);        
        database.execSQL(PATTERN_DATA_DATABASE_CREATE);
        database.execSQL(SITE_DATA_DATABASE_CREATE);
        database.execSQL(SURVEY_DATABASE_CREATE);
        database.execSQL(ACCESSORY_DATABASE_CREATE);
		database.execSQL(MANUAL_LOAD_DATABASE_CREATE);
        
        // Add default entries
		database.execSQL(DATABASE_ADD_UNKNOWN_BLASTER);
		database.execSQL(DATABASE_ADD_UNKNOWN_DRIVER);
        database.execSQL(DATABASE_ADD_DEFAULT_PRODUCT_TYPES);
	}

	/**
	 * Ignores oldVersion and newVersion and rebuilds from scratch. It also drops tables named
	 * patterns and primers, which onCreate does not create, so those tables are gone after an
	 * upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
        // Drop all tables and recreate them
        database.execSQL("DROP TABLE IF EXISTS people");
        database.execSQL("DROP TABLE IF EXISTS productTypes");
        database.execSQL("DROP TABLE IF EXISTS accessorySetup");
        
        database.execSQL("DROP TABLE IF EXISTS accessories");
        
        database.execSQL("DROP TABLE IF EXISTS manualLoads");
        
        database.execSQL("DROP TABLE IF EXISTS patterns");
        database.execSQL("DROP TABLE IF EXISTS patternData");
        database.execSQL("DROP TABLE IF EXISTS siteData");
        database.execSQL("DROP TABLE IF EXISTS surveys");
        
        database.execSQL("DROP TABLE IF EXISTS primers");
        
        onCreate(database);
	}
}
