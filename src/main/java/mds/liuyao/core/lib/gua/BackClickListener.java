/*
 * A click handler that keeps the form and, on any click, calls ShowLiuYaoForm.finishForm for it.
 */
package mds.liuyao.core.lib.gua;

import android.view.View;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 标题栏返回：关闭卦例界面
 */
public class BackClickListener implements View.OnClickListener
{
    public ShowLiuYaoForm form;

    public BackClickListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(View v)
    {
        ShowLiuYaoForm.finishForm(form);
    }
}
