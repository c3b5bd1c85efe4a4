/*
 * A dialog button handler that keeps the form and, when clicked, calls
 * ShowLiuYaoForm.openPermissionSettings for it. The dialog and the button index are not read.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 权限不可用对话框“立即开启”：打开应用设置
 */
public class AppSettingsOpenListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public AppSettingsOpenListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ShowLiuYaoForm.openPermissionSettings(form);
    }
}
