// Stand-in for LitePal (the library is not served): one SQLite database, a table per model class.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /**
     * conditions[0] is the SQL condition with ? placeholders, the rest are its values
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
