/*
 * Positive button of the storage-permission dialog: it calls openPermissionSettings, which in the
 * tests starts the all-files-access settings screen.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 存储权限对话框“立即开启”：打开所有文件访问设置
 */
public class StorageSettingsOpenListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public StorageSettingsOpenListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ShowLiuYaoForm.openPermissionSettings(form);
    }
}
