/*
 * Stores invite messages in a local SQLite table, with a username and an unread value per row. The
 * table is opened through a private SQLiteOpenHelper that creates it on first use. Callers can
 * delete every row for one username or count the rows whose unread value is 1.
 */
package com.solsavan.healthbutler_hnsgat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 好友邀请消息表
 */
public class InviteMessgeDao {

    private static final String DB_NAME = "invite_message.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the existing table as it
     * is.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "new_friends_msgs";
    private final DbOpenHelper helper;

    public InviteMessgeDao(Context context) {
        helper = new DbOpenHelper(context);
    }

    /**
     * 删除该用户的邀请消息
     */
    public void deleteMessage(String from) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_NAME, "username = ?", new String[]{from});
    }

    /**
     * 未读的邀请消息数
     */
    public int getUnreadMessagesCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The value is bound as the string "1"; the integer affinity of the unread column converts
        // it, so rows storing 1 match.
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME + " where unread = ?", new String[]{"1"});
        try {
            // An empty cursor gives 0, and the finally closes the cursor even if reading throws.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE_NAME + "("
                    + "id integer primary key autoincrement,"
                    + "username text,"
                    + "unread integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
