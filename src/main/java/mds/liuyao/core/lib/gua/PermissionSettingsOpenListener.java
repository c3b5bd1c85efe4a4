/*
 * Positive button of the permission-request dialog: it asks the system for every permission in the
 * form's deniedPermissions list under request code 321, and the API 29 test answers with that same
 * code.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 权限申请对话框“立即开启”：申请缺少的权限（请求码 321）
 */
public class PermissionSettingsOpenListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public PermissionSettingsOpenListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        form.requestPermissions(form.deniedPermissions.toArray(new String[0]), 321);
    }
}
