/*
 * Reads the collection server's base URL from the app_liuyao_set preferences and the login token
 * from UserSession, once, in the constructor. It then builds JSON request bodies for submit,
 * delete and edit, and all three go through buildBody.
 */
package mds.liuyao.core.lib.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * 收藏与案例交流服务的地址（设置 app_liuyao_set / server_url）及请求内容
 */
public class CollectionApi
{
    public String baseUrl;
    public String token;

    public CollectionApi(Context ctx)
    {
        baseUrl = ctx.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getString("server_url", "http://localhost:8765");
        token = UserSession.getToken(ctx);
    }

    public String buildSubmitBody(String question, String content)
    {
        return buildBody(null, question, content);
    }

    public String buildDeleteBody(String id)
    {
        return buildBody(id, null, null);
    }

    public String buildEditBody(String id, String question, String content)
    {
        return buildBody(id, question, content);
    }

    // 带 token 的 JSON，无法生成时为 null
    public String buildBody(String id, String question, String content)
    {
        try
        {
            JSONObject o = new JSONObject();
            o.put("token", token);
            // putOpt skips null values, so a delete body holds only token and id, and a submit
            // body has no id.
            o.putOpt("id", id);
            o.putOpt("question", question);
            o.putOpt("content", content);
            return o.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
