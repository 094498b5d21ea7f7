/*
 * Opens the usage-survey SQLite database and creates the pending-log table on first use.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The usage-survey store: tbl_pending queues the print logs not yet sent.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1 of survey.db with the default cursor factory; onCreate runs only when the
        // database does not exist yet.
        super(context, "survey.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table tbl_pending (_id integer primary key autoincrement, data text not null);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
