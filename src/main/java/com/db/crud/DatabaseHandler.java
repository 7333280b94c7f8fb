package com.db.crud;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens the "ibsoto" SQLite file at a path built in the wrapped context rather than the default
 * database directory.
 */
public class DatabaseHandler extends SQLiteOpenHelper{
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "ibsoto";
 
    public DatabaseHandler(Context context) {
        super(new ContextWrapper(context) {
            @Override
            public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
                String dbDirPath = context.getFilesDir().getPath();
                // The directory is created on demand with mkdirs.
                dbDirPath = dbDirPath + getApplicationContext().getPackageName();

                File dir = new File(dbDirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The separator is added here so the file name is joined as a child of that
                // directory.
                dbDirPath += "/";

                // CREATE_IF_NECESSARY makes the file on first open. The mode and factory arguments
                // are not used.
                SQLiteDatabase res = SQLiteDatabase.openDatabase(dbDirPath + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);

                return res;
            }
        }, DATABASE_NAME, null, DATABASE_VERSION);

        // Opening once in the constructor runs onCreate immediately instead of at the first query.
        SQLiteDatabase db = this.getReadableDatabase();
        db.close();
    }
	 
    /**
     * Runs only for a database with no schema version. New rows get Status 0, which unreadCount
     * counts as unread.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // table Request
        db.execSQL("CREATE TABLE TableRequest ("+
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "UserId INTEGER, " +
                "Name TEXT, "+
                "RequestDate TEXT, "+
                "RequestCode TEXT, "+
                "RequestMessage TEXT, "+
                "Token TEXT, "+
                "Status INTEGER DEFAULT 0)");
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }     
	
}
