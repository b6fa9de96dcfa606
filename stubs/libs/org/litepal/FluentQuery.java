// Stand-in for LitePal's FluentQuery (the library is not served): a query by condition.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.Arrays;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> T findFirst(Class<T> modelClass) {
        // This stub creates the table on first query. LitePal creates its tables from its mapping
        // configuration when it opens the database.
        String table = LitePalSupport.createTable(modelClass);
        String sql = "SELECT rowid AS baseObjId, * FROM " + table
                + (conditions.length > 0 ? " WHERE " + conditions[0] : "") + " LIMIT 1";
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        try (Cursor cursor = LitePal.getDatabase().rawQuery(sql, args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = modelClass.getDeclaredConstructor().newInstance();
            ((LitePalSupport) model).load(cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
