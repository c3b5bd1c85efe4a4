/*
 * Toggles the note row: a VISIBLE row becomes GONE, and any other state, INVISIBLE included,
 * becomes VISIBLE.
 */
package mds.liuyao.core.lib.gua;

import android.view.View;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * [备注]：显示或隐藏备注
 */
public class ShowNoteListener implements View.OnClickListener
{
    public ShowLiuYaoForm form;

    public ShowNoteListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(View v)
    {
        boolean shown = form.questionForNoteLl.getVisibility() == View.VISIBLE;
        form.questionForNoteLl.setVisibility(shown ? View.GONE : View.VISIBLE);
    }
}
