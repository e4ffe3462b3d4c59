/*
 * A SQLite cache that stores JSON strings under an id in the single table t_cache. getJsonData
 * reads entries back and delCache wipes them. Every method re-fetches the writable database into
 * the shared db field before using it.
 */
package com.solsavan.healthbutler_hnsgat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @类名 DBHelper.java
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * The file name and version go to SQLiteOpenHelper. onCreate runs only when no database file
     * with this name exists yet.
     */
    private static final String DB_NAME = "jianKangGuanJia.db"; // 数据库名
    private static final int DB_VERSION = 1; // 数据库版本
    public static final String T_CACHE = "t_cache"; //缓存表
    /**
     * Reassigned at the start of every method. insertJsonData closes it afterwards, and the next
     * getWritableDatabase call reopens it.
     */
    private SQLiteDatabase db;

    /**
     * 创建缓存表
     */
    String CREATE_T_CACHE = "create table "+T_CACHE+"("
                +"_id integer primary key autoincrement,"
                +"jsonId VARCHAR,"
                +"jsonData VARCHAR)";


    /**
     * No database is opened here; the file is created on the first getWritableDatabase call.
     */
    public DBHelper(Context context) {
        super(context,DB_NAME,null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建缓存表
        db.execSQL(CREATE_T_CACHE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     *
     * @param jsonId         jsonId
     * @param jsonData       jsonData
     */
    public void insertJsonData(String jsonId, String jsonData){

        //打开数据库
        db = getWritableDatabase();

        // Logs the full JSON payload at info level on every insert.
        Log.i("print1","插入数据 : jsonId="+jsonId+"---jsonData="+jsonData);
        ContentValues cv = new ContentValues();
        cv.put("jsonId",jsonId);//json的id号
        cv.put("jsonData",jsonData);//json字符串
        // This is a plain insert with no unique constraint on jsonId. Inserting the same id twice
        // keeps both rows.
        db.insert(T_CACHE,null,cv);//插入缓存表
        db.close();//关闭数据库
    }


    /**
     * 查询对应id的Json数据
     */
    public String getJsonData(String jsonId){
        db = getWritableDatabase();
        String jsonData = null;
        // Passing jsonId as a bound argument keeps its quotes and wildcards from being read as
        // SQL.
        Cursor cursor = db.query(T_CACHE,null,"jsonId=?",new String[]{jsonId},null, null,null);
        // Every match is visited and each one overwrites the last. With duplicate ids, the row
        // read last wins. If nothing matches, the method returns null.
        while(cursor.moveToNext()){
            jsonData = cursor.getString(cursor.getColumnIndex("jsonData"));
        }
        cursor.close();
        return jsonData;
    }

    /**
     * 删除所有缓存的数据
     */
    public void delCache(){
        db = getWritableDatabase();
        // The null where-clause deletes every row; the table itself stays in place.
        db.delete(T_CACHE, null, null);//删除缓存
    }

}
