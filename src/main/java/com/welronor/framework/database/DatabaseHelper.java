/*
 * Opens the SQLite file things.db through Android's SQLiteOpenHelper. The helper calls onCreate
 * when the file has no schema yet, and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onCreate builds six tables: groups, device, the groupdevicemapping link table,
 * and the schedule tables timing, delayed and circulation. Every column apart from the integer
 * keys and the groups IMAGE blob is VARCHAR(32), so numbers and flags are stored as text.
 */
package com.welronor.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /** 数据库的版本号 **/
    private static final int DATABASE_VERSION = 1;
    
    /**
     * SQLiteOpenHelper opens the database lazily, so nothing is created until a readable or
     * writable database is first requested.
     */
    public DatabaseHelper(Context context) {
        super(context, "things.db", null, DATABASE_VERSION);
    }
    
    @Override  
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR(32), groupName VARCHAR(32) ,UID VARCHAR(32),isOpen VARCHAR(32),IMAGE BLOB)"); 
        
    	db.execSQL("CREATE TABLE IF NOT EXISTS device(id INTEGER PRIMARY KEY AUTOINCREMENT, deviceType VARCHAR(32), did VARCHAR(32),ipAddress VARCHAR(32), macAddress VARCHAR(32),UID VARCHAR(32), passcode VARCHAR(32),productKey VARCHAR(32), productName VARCHAR(32), remark VARCHAR(32))");
    	
        db.execSQL("CREATE TABLE IF NOT EXISTS groupdevicemapping(id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR(32), deviceId VARCHAR(32), COLOR_RED VARCHAR(32),COLOR_GREEN VARCHAR(32), COLOR_BLUE VARCHAR(32), UID VARCHAR(32), ColorTemp VARCHAR(32), Brightness VARCHAR(32), isSwitchStatus VARCHAR(32))");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS timing(id INTEGER PRIMARY KEY AUTOINCREMENT, ttid VARCHAR(32), did VARCHAR(32),gname VARCHAR(32),name VARCHAR(32), time VARCHAR(32), repeat VARCHAR(32), onOff VARCHAR(32), sid1 VARCHAR(32),gid VARCHAR(32), open VARCHAR(32), weekday VARCHAR(32), UID VARCHAR(32), curUTCTime VARCHAR(32))");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS delayed(id INTEGER PRIMARY KEY AUTOINCREMENT, tdid VARCHAR(32), did VARCHAR(32),gid VARCHAR(32), UID VARCHAR(32),gname VARCHAR(32),name VARCHAR(32), sid1 VARCHAR(32), time VARCHAR(32), onOff VARCHAR(32), delaytime VARCHAR(32), repeat VARCHAR(32), open VARCHAR(32))");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS circulation(id INTEGER PRIMARY KEY AUTOINCREMENT, tcid VARCHAR(32), did VARCHAR(32), UID VARCHAR(32),gname VARCHAR(32),name VARCHAR(32), startTime VARCHAR(32), endTime VARCHAR(32), swichOn VARCHAR(32), sid1 VARCHAR(32), gid VARCHAR(32),swichOff VARCHAR(32), repeat VARCHAR(32), open VARCHAR(32), weekday VARCHAR(32))");
    }  
    
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
    	// SQLiteOpenHelper calls this only when the versions differ, so this branch runs on each
    	// upgrade. Going from version 1 to 2, for example, drops all six tables with their rows
    	// and then recreates them empty.
    	if (oldVersion != newVersion) {  
    		db.execSQL("DROP TABLE IF EXISTS groups");  
			db.execSQL("DROP TABLE IF EXISTS device");
            db.execSQL("DROP TABLE IF EXISTS groupdevicemapping");
            db.execSQL("DROP TABLE IF EXISTS timing");
            db.execSQL("DROP TABLE IF EXISTS delayed");
            db.execSQL("DROP TABLE IF EXISTS circulation");
            // Rebuilds the same schema a fresh install gets, so upgraded and new installs end up
            // with identical tables.
            onCreate(db);          
		} 
    }  
}
