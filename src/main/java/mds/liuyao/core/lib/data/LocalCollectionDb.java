/*
 * Opens one SQLite file per collection folder inside FileStore's collection folder and makes sure
 * the collection table exists, all in the constructor. The methods then insert, delete or update
 * rows by id. Callers are expected to check isValid before using the other methods and to call
 * close when they are done.
 */
package mds.liuyao.core.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地收藏库：收藏目录下每个收藏夹一个数据库，未指定时为 default
 */
public class LocalCollectionDb
{
    public String tableName = "collection";
    public SQLiteDatabase db = null;

    public LocalCollectionDb(Context ctx)
    {
        this(ctx, null);
    }

    public LocalCollectionDb(Context ctx, String collectionId)
    {
        // A null or blank id maps to default.db. Other ids are trimmed, so " work " opens work.db.
        String name = (collectionId == null || collectionId.trim().length() == 0) ? "default" : collectionId.trim();
        try
        {
            FileStore store = new FileStore();
            db = SQLiteDatabase.openOrCreateDatabase(store.resolvePath(store.collectionDir + name + ".db"), null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " question_for TEXT, question_input TEXT, question_thisgua TEXT, question_togua TEXT,"
                    + " question_yal_year INTEGER, question_yal_month INTEGER, question_yal_day INTEGER,"
                    + " question_hour INTEGER, question_munite INTEGER, qustion_save_time INTEGER)");
        }
        catch (Exception e)
        {
            // Any failure while opening leaves db null, so isValid returns false. insert, delete
            // and update use db directly, so they must not be called in that state.
            e.printStackTrace();
            db = null;
        }
    }

    public boolean isValid()
    {
        return db != null;
    }

    public long insert(ContentValues values)
    {
        // Returns the new row id, or -1 if SQLite could not insert the row.
        return db.insert(tableName, null, values);
    }

    public int delete(int id)
    {
        // Returns the number of rows removed; this is 0 when no row has that id.
        return db.delete(tableName, "id = ?", new String[]{String.valueOf(id)});
    }

    public int update(int id, ContentValues values)
    {
        // Returns the number of rows changed. Callers such as EditCollectionCallback treat 0 as
        // failure.
        return db.update(tableName, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void close()
    {
        // close does nothing when db is null, so callers can close without checking isValid first.
        if (db != null)
        {
            db.close();
        }
    }
}
