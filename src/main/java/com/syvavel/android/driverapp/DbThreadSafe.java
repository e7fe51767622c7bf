/*
 * Shares one writable SQLite connection across the adapters by counting opens. Only the open that
 * brings the count to 1 gets the database from the helper, and only the close that brings it back
 * to 0 closes it, so every open must be matched by exactly one close. getInstance() builds the
 * singleton on first use with a DbHelper if initializeInstance() has not run; after that, further
 * helpers passed in are ignored.
 */
package com.syvavel.android.driverapp;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A thread safe singleton providing database connection.
 * 
 */
public class DbThreadSafe
{
   private static DbThreadSafe instance;

   /**
    * Static and set only once, together with the instance.
    */
   private static SQLiteOpenHelper mDatabaseHelper;

   public static synchronized void initializeInstance(SQLiteOpenHelper sqLiteOpenHelper)
   {
      if (instance == null)
      {
         instance = new DbThreadSafe();
         mDatabaseHelper = sqLiteOpenHelper;
      }
   }

   public static synchronized DbThreadSafe getInstance()
   {

      if (instance == null)
      {
         initializeInstance(new DbHelper(HomeActivity.getAppContext()));
      }
      return instance;
   }

   private int mOpenCounter;

   private SQLiteDatabase mDatabase;

   public synchronized SQLiteDatabase openDatabase()
   {
      // The count is shared by all callers, so one adapter's close() does not close the connection
      // while another still holds it open.
      mOpenCounter++;
      if (mOpenCounter == 1)
      {
         // Opening new database
         mDatabase = mDatabaseHelper.getWritableDatabase();
      }
      return mDatabase;
   }

   public synchronized void closeDatabase()
   {
      mOpenCounter--;
      // Example: two opens followed by one close leave the count at 1 and the database open; the
      // second close brings it to 0 and closes it.
      if (mOpenCounter == 0)
      {
         // Closing database
         mDatabase.close();

      }
   }
}
