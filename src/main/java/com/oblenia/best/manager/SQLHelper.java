/*
 * Opens a SQLite database with a download table and a single-user table, and offers helpers that
 * each open the writable database, run their statements and close it again. Download rows are
 * matched by the pair of dataID and linkUrl: insertDownLoad adds a row only if that pair is
 * absent, and updateDownLoad changes the rate of matching rows.
 */
package com.oblenia.best.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
    private static final String TAG = "SQLHelper";
    public static final String DATABASE_NAME="n7database";
    public static final int DATABASE_VERSION=1;

    public SQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Download(" +
                "dataID varchar(50)," +
                "linkUrl varchar(400)," +
                "downloadPath varchar(400)," +
                "rate integer NOT NULL DEFAULT (0)" +
                ")"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS Users(" +
                "account varchar(50)," +
                "password varchar(50)" +
                ")"
        );
    }

    /**
     * Because every CREATE uses IF NOT EXISTS, an upgrade leaves existing tables and their data
     * unchanged.
     */
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        onCreate(db);
    }

    public void insertUser(String account, String password){
        SQLiteDatabase database = this.getWritableDatabase();
        // Clearing the table first keeps at most one stored account at any time.
        database.execSQL("delete from Users;");
        database.execSQL("insert into Users (account,password) values(?,?)", new Object[]{account, password});
        database.close();
    }

    public void updateDownLoad(String dataID, String linkUrl, int rate){
        SQLiteDatabase database = this.getWritableDatabase();
        // If no row matches both dataID and linkUrl, nothing changes; rate is not range-checked.
        database.execSQL("update Download set rate=? where dataID=? and linkUrl=? ",
                new Object[]{rate, dataID, linkUrl});
        database.close();
    }

    public void insertDownLoad(String dataID, String linkUrl, String downloadPath){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("select dataID from Download where dataID=?  and linkUrl=?",new String[]{
                dataID,linkUrl
        });
        // An empty cursor means the pair is new; the new row's rate starts at the column default
        // of 0.
        if (!cursor.moveToFirst()){
            database.execSQL("insert into Download (dataID,linkUrl,downloadPath) values(?,?,?)",
                    new Object[]{dataID, linkUrl, downloadPath});
        }
        cursor.close();
        database.close();
    }

}
