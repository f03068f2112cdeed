/*
 * Opens an SQLite database through SQLiteOpenHelper and creates its schema with one SQL statement
 * from StringDecoder when the database does not yet exist. The shorter constructors fill in a null
 * cursor factory and the default version 1. onUpgrade only prints the new version, so raising the
 * version changes no tables.
 */
package com.ab.ads.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.StringDecoder;
import com.adbright.commonlib.utils.LogUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static Integer DATABASE_VERSION = 1;

    public DatabaseHelper(@NonNull Context context,
                          @NonNull String name,
                          SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);

    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DatabaseHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), true);
        // Runs only when the database is first created, so schema changes here do not reach
        // existing installs.
        db.execSQL(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println(StringDecoder.decode(new byte[]{}, "") + newVersion);
    }
}
