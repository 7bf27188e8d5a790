/*
 * Keeps music entries in a SQLite table called music, with an id, url, name and favorite flag for
 * each row. It inserts entries, reads either all rows or only the favorites into DataObject lists,
 * and sets or clears the favorite flag by row id. The database is at version 1, and an upgrade
 * drops the table and builds it again, which discards every stored row.
 */
package com.bribetro.bts.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataHelper extends SQLiteOpenHelper {

    private static final String dbname = "data_music.db";

    public DataHelper(Context context) {
        super(context, dbname, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order is id, url, name, favorite, which gives indices 0 to 3 that both reader
        // methods use by position.
        db.execSQL("create table music (id integer primary key autoincrement , url text , name text,favorite integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists music");
        onCreate(db);
    }

    public boolean addToData(DataObject dataObject) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The favorite column is never written here, so a new row has no favorite value and the
        // favorites query does not return it.
        contentValues.put("url", dataObject.getUrl());
        contentValues.put("name", dataObject.getName());
        long res = sqLiteDatabase.insert("music", null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, so the result is true only when a row was
        // actually added.
        return res != -1;
    }

    public ArrayList<DataObject> getAllRecords() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        ArrayList<DataObject> dataObjects = new ArrayList<>();


        // The url column is read back with getInt and then stored in DataObject as an int.
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM music", null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            boolean favorite;
            // Any nonzero stored value counts as a favorite, so 1 gives true and 0 gives false.
            if(res.getInt(3) == 0){
                favorite = false;
            }else {
                favorite = true;
            }
            dataObjects.add(new DataObject(res.getInt(0),res.getInt(1),res.getString(2),favorite));
            res.moveToNext();
        }
        res.close();
        return dataObjects;
    }

    public ArrayList<DataObject> getAllFavorties() {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        ArrayList<DataObject> dataObjects = new ArrayList<>();


        // Compares favorite with the value 1, which is the value setFavorite writes.
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM music WHERE favorite like 1", null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            boolean favorite;
            if(res.getInt(3) == 0){
                favorite = false;
            }else {
                favorite = true;
            }
            dataObjects.add(new DataObject(res.getInt(0),res.getInt(1),res.getString(2),favorite));
            res.moveToNext();
        }
        res.close();
        return dataObjects;
    }

    public void setFavorite(int id){
        SQLiteDatabase sql = this.getWritableDatabase();
        // The int id is concatenated into the statement, and an id that matches no row changes
        // nothing.
        sql.execSQL("UPDATE music SET favorite = " + 1 + " WHERE id = " + id);
    }

    public void delFavorite(int id){
        SQLiteDatabase sql = this.getWritableDatabase();
        // Writes 0, which both readers turn into false.
        sql.execSQL("UPDATE music SET favorite = " + 0 + " WHERE id = " + id);
    }
}
