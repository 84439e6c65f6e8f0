/*
 * Stores one JSON snapshot per class in the "property" table: save serialises an object with Gson
 * under a key made from its class name's hash, getDefault reads that row back into the given
 * class, and clearObject deletes it. Each call opens its own OpenHelper database and closes it
 * before returning. Because the key depends only on the class name, saving a second object of the
 * same class replaces the first.
 */
package br.com.cymero.binoculo.dao.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cymero.binoculo.dao.local.sqlite.OpenHelper;

import com.google.gson.Gson;

/**
 * Keeps one object per class as Gson JSON in the property table of OpenHelper's database, the
 * class name's hash as its id.
 */
public abstract class AbstractLocalDb<E> {

    protected Context context;
    private final Gson gson = new Gson();

    public AbstractLocalDb(Context context) {
        this.context = context;
    }

    public void save(E object) {
        SQLiteDatabase db = new OpenHelper(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // The key comes from the runtime class, so an instance of a subclass is stored under
            // the subclass's name and must be read back with that class.
            String id = String.valueOf(object.getClass().getName().hashCode());
            // Delete and insert share one transaction, so the row is replaced as a unit and each
            // id keeps at most one row.
            db.delete("property", "id = ?", new String[]{id});
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("object", gson.toJson(object));
            db.insert("property", null, values);
            // Without this mark, endTransaction rolls back both the delete and the insert.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The class passed sets both the key looked up and the Gson target type; the cast to E is
     * unchecked.
     */
    public E getDefault(Class<?> clazz) {
        SQLiteDatabase db = new OpenHelper(context).getReadableDatabase();
        try (Cursor cursor = db.query("property", new String[]{"object"}, "id = ?",
                new String[]{String.valueOf(clazz.getName().hashCode())}, null, null, null)) {
            // moveToFirst is false on an empty cursor, so a class never saved, or cleared, gives
            // null.
            return cursor.moveToFirst() ? (E) gson.fromJson(cursor.getString(0), clazz) : null;
        } finally {
            db.close();
        }
    }

    public void clearObject(Class<?> clazz) {
        SQLiteDatabase db = new OpenHelper(context).getWritableDatabase();
        try {
            db.delete("property", "id = ?", new String[]{String.valueOf(clazz.getName().hashCode())});
        } finally {
            db.close();
        }
    }
}
