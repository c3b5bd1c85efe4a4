/*
 * A click handler that only calls ShowLiuYaoForm.checkStoragePermission for the stored form; it
 * saves nothing itself.
 */
package mds.liuyao.core.lib.gua;

import android.view.View;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 收藏：先检查存储权限
 */
public class CollectionClickListener implements View.OnClickListener
{
    public ShowLiuYaoForm form;

    public CollectionClickListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(View v)
    {
        ShowLiuYaoForm.checkStoragePermission(form);
    }
}
