/*
 * Keeps a one-column SQLite table of package names, seeded with two entries when the database is
 * first created, and answers whether a given package is listed.
 */
package com.valtetra.fotolagi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The packages over which the shortcut overlay shows.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context) {
        super(context, "locked.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE locked (package TEXT PRIMARY KEY)");
        // Facebook and Messenger
        for (String packageName : new String[] {"com.facebook.katana", "com.facebook.orca"}) {
            db.execSQL("INSERT INTO locked (package) VALUES (?)", new Object[] {packageName});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and calls onCreate, so the table returns to the two
        // seeded rows.
        db.execSQL("DROP TABLE IF EXISTS locked");
        onCreate(db);
    }

    public boolean isLocked(String packageName) {
        // Each call opens the database and closes both it and the cursor through
        // try-with-resources; moveToFirst is true only when a matching row exists, and because
        // package is the primary key at most one can.
        try (SQLiteDatabase db = getReadableDatabase();
                Cursor cursor = db.rawQuery("SELECT 1 FROM locked WHERE package = ?",
                        new String[] {packageName})) {
            return cursor.moveToFirst();
        }
    }
}
