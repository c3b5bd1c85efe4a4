/*
 * Runs when the edit dialog is confirmed. It first writes the new question and note into
 * LiuYaoState and into the form's two text views. Then LiuYaoState.isNetworkCollection decides the
 * save path. The network path sets form.requestType to 1 and posts an edit body through
 * form.postRequest, so its result arrives later. The local path updates the row at once and shows
 * a toast with the outcome.
 */
package mds.liuyao.core.lib.gua;

import android.content.ContentValues;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

import a.a.k.r;
import mds.liuyao.core.lib.data.CollectionApi;
import mds.liuyao.core.lib.data.CollectionListState;
import mds.liuyao.core.lib.data.LocalCollectionDb;
import mds.liuyao.core.lib.data.QuestionCallback;

/**
 * 编辑问事与备注：更新界面，再修改本地收藏或网络收藏
 */
public class EditCollectionCallback implements QuestionCallback
{
    public ShowLiuYaoForm form;

    public EditCollectionCallback(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onConfirm(String question, String note, String memo)
    {
        LiuYaoState.question = question;
        LiuYaoState.note = note;
        form.questionForTv.setText(question);
        form.questionForNoteTv.setText(note);

        if (LiuYaoState.isNetworkCollection)
        {
            CollectionApi api = new CollectionApi(form);
            String content = form.buildCollectionData().toContent();
            form.requestType = 1;
            form.postRequest(api.baseUrl + "/mdss/collection/EditCollection",
                    api.buildEditBody(LiuYaoState.networkCollectionId, question, content));
            // Network collections return here, so the local database is never opened for them.
            return;
        }

        LocalCollectionDb db = new LocalCollectionDb(form);
        // Stays 0 when the database could not be opened, which leads to the failure toast.
        int num = 0;
        if (db.isValid())
        {
            ContentValues values = new ContentValues();
            // Only question_for is updated; the question and note are stored together in it
            // through form.escapeHash.
            values.put("question_for", form.escapeHash(question, note));
            num = db.update(LiuYaoState.localCollectionId, values);
        }
        // The database is closed whether it opened or not, because close does nothing when db is
        // null.
        db.close();
        if (num > 0)
        {
            // Flag 9 marks an edit and is set only after at least one row changed.
            CollectionListState.updateFlag = 9;
            r.showToast(form, "修改成功");
        }
        else
        {
            r.showToast(form, "修改失败");
        }
    }
}
