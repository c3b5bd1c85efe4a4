/*
 * On confirm, copies checkbox 0 to isLocalCollect and checkbox 1 to networkCollectAllowed. Both
 * are written before saveCollection runs, so it sees the final choices.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 收藏方式“确定”：按勾选进行本地与网络收藏
 */
public class CollectTypeConfirmListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public CollectTypeConfirmListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        form.isLocalCollect = form.collectTypeChecked[0];
        form.networkCollectAllowed = form.collectTypeChecked[1];
        ShowLiuYaoForm.saveCollection(form);
    }
}
