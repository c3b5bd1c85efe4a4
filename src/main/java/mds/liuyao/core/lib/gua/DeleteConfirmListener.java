/*
 * The confirm handler of the delete dialog; it hands the whole deletion to
 * ShowLiuYaoForm.deleteCollection for the stored form.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 删除确认“确定”
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public DeleteConfirmListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ShowLiuYaoForm.deleteCollection(form);
    }
}
