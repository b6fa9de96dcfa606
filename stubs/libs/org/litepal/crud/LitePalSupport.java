// Stand-in for LitePal's LitePalSupport (the library is not served): saves a model's fields as a row.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePalSupport {
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * 新对象插入一行，已存对象按行号更新
     */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            createTable(getClass());
            if (baseObjId > 0) {
                db.update(table(getClass()), values(), "rowid = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                baseObjId = db.insertOrThrow(table(getClass()), null, values());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 更新满足条件的行，没有则插入
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions.length == 0) {
            return save();
        }
        try {
            createTable(getClass());
            String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
            // When rows match, this stub updates them by the condition and leaves baseObjId
            // unchanged. LitePal copies a matched row's id into this object. Here an unsaved
            // object keeps id 0, so a later save() inserts a new row.
            int rows = LitePal.getDatabase().update(table(getClass()), values(), conditions[0], args);
            return rows > 0 || save();
        } catch (Exception e) {
            return false;
        }
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static String createTable(Class<?> modelClass) {
        String table = table(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        List<String> indexes = new ArrayList<>();
        for (Field f : fields(modelClass)) {
            Class<?> t = f.getType();
            boolean number = t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class;
            sql.append(f.getName()).append(number ? " INTEGER" : " TEXT");
            Column column = f.getAnnotation(Column.class);
            if (column != null) {
                if (column.unique()) {
                    sql.append(" UNIQUE");
                }
                if (!column.defaultValue().isEmpty()) {
                    sql.append(" DEFAULT '").append(column.defaultValue().replace("'", "''")).append("'");
                }
                if (column.index()) {
                    indexes.add(f.getName());
                }
            }
            sql.append(", ");
        }
        sql.setLength(sql.length() - 2);
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        for (String name : indexes) {
            db.execSQL("CREATE INDEX IF NOT EXISTS " + table + "_" + name + " ON " + table + " (" + name + ")");
        }
        return table;
    }

    private ContentValues values() throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(getClass())) {
            Object v = f.get(this);
            if (v == null) {
                values.putNull(f.getName());
            } else if (v instanceof Boolean) {
                values.put(f.getName(), (Boolean) v ? 1 : 0);
            } else if (v instanceof Number) {
                // Every Number is written as its long value into an INTEGER column, and load()
                // restores only boolean, int, long and String fields. So float and double lose
                // their fractions here, where LitePal keeps them in REAL columns.
                values.put(f.getName(), ((Number) v).longValue());
            } else {
                values.put(f.getName(), v.toString());
            }
        }
        return values;
    }

    public void load(Cursor cursor) throws IllegalAccessException {
        baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("baseObjId"));
        for (Field f : fields(getClass())) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == boolean.class || t == Boolean.class) {
                f.set(this, cursor.getLong(i) != 0);
            } else if (t == int.class || t == Integer.class) {
                f.set(this, cursor.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(this, cursor.getLong(i));
            } else if (t == String.class) {
                f.set(this, cursor.getString(i));
            }
        }
    }
}
