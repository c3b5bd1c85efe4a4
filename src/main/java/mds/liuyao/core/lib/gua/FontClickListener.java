/*
 * Each click inflates a new pp_font_panel, connects its enlarge, shrink and reset buttons to the
 * form's shared fontScaleClickListener, and shows the panel in an AlertDialog. The listener is
 * read on every click, so the form must already have it assigned.
 */
package mds.liuyao.core.lib.gua;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 字体：弹出字体面板（放大、缩小、还原）
 */
public class FontClickListener implements View.OnClickListener
{
    public ShowLiuYaoForm form;

    public FontClickListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(View v)
    {
        View panel = LayoutInflater.from(form).inflate(R.layout.pp_font_panel, null);
        int[] ids = {R.id.pp_bottom_adjust_font_add, R.id.pp_bottom_adjust_font_sub, R.id.pp_bottom_adjust_font_reset};
        for (int id : ids)
        {
            panel.findViewById(id).setOnClickListener(form.fontScaleClickListener);
        }
        new AlertDialog.Builder(form).setView(panel).show();
    }
}
