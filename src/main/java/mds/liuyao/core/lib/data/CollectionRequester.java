/*
 * Builds a vertical form of EditText fields (question, note and, when showMemo is set, a
 * collection-folder field) and shows it in an AlertDialog whose title depends on
 * LiuYaoState.isEditing. Only the positive button calls the QuestionCallback, passing the current
 * field texts. The cancel button passes a null listener, so it just closes the dialog and the
 * callback does not run.
 */
package mds.liuyao.core.lib.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import mds.liuyao.core.lib.gua.LiuYaoState;

/**
 * 问事对话框：问事、备注，及（showMemo 时）收藏夹
 */
public class CollectionRequester
{
    public void request(Activity activity, String question, String note, boolean showMemo, final QuestionCallback callback)
    {
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText questionEt = addField(ll, "问事", question);
        final EditText noteEt = addField(ll, "备注", note);
        // With no folder field, memoEt stays null and the callback receives an empty memo.
        final EditText memoEt = showMemo ? addField(ll, "收藏夹", "") : null;

        new AlertDialog.Builder(activity)
                .setTitle(LiuYaoState.isEditing ? "编辑" : "收藏")
                .setView(ll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String memo = memoEt == null ? "" : memoEt.getText().toString();
                        callback.onConfirm(questionEt.getText().toString(), noteEt.getText().toString(), memo);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Fields appear in the order addField is called, each prefilled with text and showing hint
     * while empty.
     */
    public EditText addField(LinearLayout ll, String hint, String text)
    {
        EditText et = new EditText(ll.getContext());
        et.setHint(hint);
        et.setText(text);
        ll.addView(et);
        return et;
    }
}
