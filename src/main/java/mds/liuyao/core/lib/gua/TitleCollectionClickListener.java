/*
 * Builds a new bottom bar every time the title's collect icon is clicked. It points the five
 * buttons at the form's shared bottomClickListener and shows the bar as the view of a new dialog
 * that has no title or buttons.
 */
package mds.liuyao.core.lib.gua;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 标题栏收藏图标：弹出底部条（截屏、删除、编辑、收藏、分享）
 */
public class TitleCollectionClickListener implements View.OnClickListener
{
    public ShowLiuYaoForm form;

    public TitleCollectionClickListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(View v)
    {
        View bar = LayoutInflater.from(form).inflate(R.layout.pp_bottom_bar, null);
        int[] ids = {R.id.pp_cut_copy_btn_ll, R.id.pp_delete_btn_ll, R.id.pp_edit_btn_ll, R.id.pp_collect_btn_ll, R.id.pp_share_btn_ll};
        for (int id : ids)
        {
            // All five buttons share one listener, so that listener has to tell them apart by view
            // id; a button left out of ids would not respond.
            bar.findViewById(id).setOnClickListener(form.bottomClickListener);
        }
        new AlertDialog.Builder(form).setView(bar).show();
    }
}
