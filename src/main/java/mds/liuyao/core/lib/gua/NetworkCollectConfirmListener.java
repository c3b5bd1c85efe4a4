/*
 * Positive button of the network-collect confirmation dialog. It first marks the form as allowed
 * to collect over the network and then asks the form to save the collection.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 网络收藏确认“确定”
 */
public class NetworkCollectConfirmListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public NetworkCollectConfirmListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        form.networkCollectAllowed = true;
        ShowLiuYaoForm.saveCollection(form);
    }
}
