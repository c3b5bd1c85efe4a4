/*
 * Works out the app's folders on external storage when each instance is created. It also creates
 * folders: makeDirs creates the collection folder, and resolvePath creates the parent folder of a
 * file path before a database is opened there.
 */
package mds.liuyao.core.lib.data;

import android.os.Environment;

import java.io.File;

/**
 * 程序在外部存储中的目录：mdsliuyao/ 及其收藏目录 collection/
 */
public class FileStore
{
    public String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mdsliuyao/";
    public String collectionDir = baseDir + "collection/";

    public void makeDirs()
    {
        new File(collectionDir).mkdirs();
    }

    // 建立路径所在目录，返回路径本身
    public String resolvePath(String path)
    {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent, so nothing is created.
        if (parent != null)
        {
            parent.mkdirs();
        }
        return path;
    }
}
