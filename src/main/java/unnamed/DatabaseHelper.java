/*
 * Adapts SQLiteOpenHelper to a DbCallback. The framework calls onCreate when the database is first
 * created and onUpgrade when the stored version is lower than the constructor's version, and both
 * calls are passed unchanged to delegate.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 将{@code SQLiteOpenHelper}的方法调用委托给{@link unnamed.DbCallback}。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Public and mutable; it must be non-null whenever the framework opens the database, or the
     * forwarding calls throw NullPointerException.
     */
    public DbCallback delegate;

    /**
     * 构造函数。同{@link SQLiteOpenHelper#SQLiteOpenHelper(Context, String,
     * android.database.sqlite.SQLiteDatabase.CursorFactory, int)}.
     */
    public DatabaseHelper(Context context,
                          String name,
                          SQLiteDatabase.CursorFactory factory,
                          int version, DbCallback delegate) {
        super(context, name, factory, version);
        this.delegate = delegate;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(db, oldVersion, newVersion);
    }

}
