/*
 * The cancel handler of the delete confirmation; it only dismisses the dialog and leaves the
 * collection untouched.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 删除确认“取消”
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public DeleteCancelListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
