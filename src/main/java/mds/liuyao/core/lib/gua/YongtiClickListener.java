/*
 * A click on the yongti button goes to the form's static openYongtiForm; the test sees it start
 * YongtiForm.
 */
package mds.liuyao.core.lib.gua;

import android.view.View;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 用体按钮：打开用神说明界面
 */
public class YongtiClickListener implements View.OnClickListener
{
    public ShowLiuYaoForm form;

    public YongtiClickListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(View v)
    {
        ShowLiuYaoForm.openYongtiForm(form);
    }
}
