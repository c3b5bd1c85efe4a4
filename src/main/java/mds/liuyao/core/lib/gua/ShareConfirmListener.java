/*
 * Positive button of the share dialog. A logged-out user gets a toast and nothing is sent;
 * otherwise the form's collection data is posted to the case-exchange endpoint.
 */
package mds.liuyao.core.lib.gua;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

import a.a.k.r;
import mds.liuyao.core.lib.data.CollectionApi;
import mds.liuyao.core.lib.data.UserSession;

/**
 * 分享确认“确定”：登录后把案例提交到案例交流（requestType 3）
 */
public class ShareConfirmListener implements DialogInterface.OnClickListener
{
    public ShowLiuYaoForm form;

    public ShareConfirmListener(ShowLiuYaoForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Login is checked first, so for a logged-out user no CollectionData is built and no
        // request goes out.
        if (UserSession.isLoggedIn(form) == false)
        {
            r.showToast(form, "分享案例需要先登录");
            return;
        }
        CollectionApi api = new CollectionApi(form);
        CollectionData data = form.buildCollectionData();
        form.requestType = 3;
        // The body is built from the question and the content string of the same CollectionData
        // object, and is posted under the base URL of a new CollectionApi.
        form.postRequest(api.baseUrl + "/mdss/exchange/ShareCase", api.buildSubmitBody(data.question, data.toContent()));
    }
}
