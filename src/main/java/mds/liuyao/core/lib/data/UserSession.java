/*
 * Keeps the server token in the app_user preferences. getToken reads it, isLoggedIn checks that it
 * exists, and handleErrorCode removes it and shows a toast when the server reports code 11.
 */
package mds.liuyao.core.lib.data;

import android.content.Context;
import android.content.SharedPreferences;

import a.a.k.r;

/**
 * 登录状态：登录后服务器给的 token 存于 app_user / token（登录界面不在本程序中）
 */
public class UserSession
{
    // 服务器返回的未登录（token 无效）代码
    public static final int NOT_LOGGED_IN = 11;

    public static SharedPreferences prefs(Context ctx)
    {
        return ctx.getSharedPreferences("app_user", Context.MODE_PRIVATE);
    }

    public static String getToken(Context ctx)
    {
        return prefs(ctx).getString("token", null);
    }

    public static boolean isLoggedIn(Context ctx)
    {
        return getToken(ctx) != null;
    }

    // 处理会话相关的错误代码，已处理时返回 true
    public static boolean handleErrorCode(int code, Context ctx)
    {
        // Every other code is left for the caller to handle.
        if (code != NOT_LOGGED_IN)
        {
            return false;
        }
        // Once the token is removed, getToken returns null and isLoggedIn returns false.
        prefs(ctx).edit().remove("token").commit();
        r.showToast(ctx, "登录已失效，请重新登录");
        return true;
    }
}
