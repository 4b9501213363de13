/*
 * Checks two SQLHelper table rules. Users holds only the most recent login. Download keeps one row
 * per dataID and link, keeps the first path given for it, and starts the rate at 0 until
 * updateDownLoad sets it.
 */
package com.oblenia.best.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    /**
     * Flattens every row into one string, with columns joined by "," and each row ended by ";",
     * for example "13800000002,pwd2;". It closes the cursor and the database it opened.
     */
    private String rows(SQLHelper helper, String sql) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                text.append(cursor.getString(i)).append(i + 1 < cursor.getColumnCount() ? "," : ";");
            }
        }
        cursor.close();
        db.close();
        return text.toString();
    }

    @Test
    public void aNewLoginReplacesTheOneBefore() {
        SQLHelper helper = new SQLHelper(RuntimeEnvironment.getApplication());
        helper.insertUser("13800000001", "pwd1");
        helper.insertUser("13800000002", "pwd2");
        // Only the second account is left, so the second insert replaced the first.
        assertEquals("13800000002,pwd2;", rows(helper, "select account,password from Users"));
    }

    @Test
    public void aDownloadIsKeptOncePerDataAndLinkAndTakesItsRate() {
        SQLHelper helper = new SQLHelper(RuntimeEnvironment.getApplication());
        helper.insertDownLoad("D1", "http://a/1.jpg", "/sdcard/1.jpg");
        // The same dataID and link again changes nothing: the row keeps "/sdcard/1.jpg".
        helper.insertDownLoad("D1", "http://a/1.jpg", "/sdcard/other.jpg");
        helper.insertDownLoad("D1", "http://a/2.jpg", "/sdcard/2.jpg");
        // Only the row matching both dataID and link gets rate 100; the other keeps 0.
        helper.updateDownLoad("D1", "http://a/1.jpg", 100);
        assertEquals("D1,http://a/1.jpg,/sdcard/1.jpg,100;D1,http://a/2.jpg,/sdcard/2.jpg,0;",
                rows(helper, "select dataID,linkUrl,downloadPath,rate from Download order by linkUrl"));
    }
}
