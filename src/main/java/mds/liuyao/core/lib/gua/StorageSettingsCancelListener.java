/*
 * Negative button of the storage-permission dialog: it calls onStoragePermissionDenied, and the
 * test then sees a toast and a question dialog with only two fields.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 存储权限对话框“取消”：只用网络收藏
 */
public class StorageSettingsCancelListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public StorageSettingsCancelListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ShowLiuYaoForm.onStoragePermissionDenied(form);
    }
}
