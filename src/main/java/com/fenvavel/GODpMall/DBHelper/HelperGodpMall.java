package com.fenvavel.GODpMall.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: search keywords (find_history) and viewed goods (show_history), both
 * timed in Unix seconds so CC's strftime('%s') comparisons line up.
 */
public class HelperGodpMall extends SQLiteOpenHelper {
    private static final String DB_NAME = "godpmall.db";
    private static final int DB_VERSION = 1;

    public HelperGodpMall(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE `find_history` (`his_no` INTEGER PRIMARY KEY AUTOINCREMENT, `keyword` TEXT, `find_time` INTEGER)");
        db.execSQL("CREATE TABLE `show_history` (`shis_no` INTEGER PRIMARY KEY AUTOINCREMENT, `gcode` TEXT, `thumbnail` BLOB, `show_time` INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
