/*
 * Opens or creates history.db in FileStore's base folder and makes sure the history table exists.
 * open returns false, after printing the stack trace, if any step throws.
 */
package mds.liuyao.core.lib.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * 排卦历史记录库：h_name、h_param、h_time
 */
public class HistoryDb
{
    public static boolean enabled = true;
    public String tableName = "history";
    public SQLiteDatabase db = null;

    public boolean open()
    {
        try
        {
            FileStore store = new FileStore();
            // resolvePath creates the folder first, because the database file cannot be created
            // inside a missing directory.
            db = SQLiteDatabase.openOrCreateDatabase(store.resolvePath(store.baseDir + "history.db"), null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, h_name TEXT, h_param TEXT, h_time INTEGER)");
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
