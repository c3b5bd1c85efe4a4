/*
 * Copies each checkbox toggle into form.collectTypeChecked at the clicked index. The array
 * therefore needs one entry per list item, and CollectTypeConfirmListener reads it later.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 收藏方式勾选：本地收藏 / 网络收藏
 */
public class CollectTypeChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    public ShowLiuYaoForm form;

    public CollectTypeChoiceListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        form.collectTypeChecked[which] = isChecked;
    }
}
