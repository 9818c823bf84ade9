package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * What DatabaseHelper hands its database creation and upgrade to.
 */
public interface DbCallback {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
