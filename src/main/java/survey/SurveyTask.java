/*
 * The constructor does the whole job at once: it stores printlog.getKeyValue() in column "data" of
 * a new tbl_pending row, then closes the helper.
 */
package survey;

import android.content.ContentValues;
import android.content.Context;

import app.db.DatabaseHelper;

import com.epson.printerlabel.printlog.PrintlogContainer;

/**
 * Keeps the print log of one print in the usage-survey queue (tbl_pending).
 */
public final class SurveyTask {

    public SurveyTask(Context context, PrintlogContainer printlog) {
        ContentValues values = new ContentValues();
        values.put("data", printlog.getKeyValue());
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.getWritableDatabase().insert("tbl_pending", null, values);
        // Closing the helper also closes the database that was opened for the insert.
        helper.close();
    }
}
