/*
 * Both isMember and checkMemberValid return the package-level paid flag, which starts false; the
 * Context argument is not read.
 */
package mds.liuyao.core.lib.data;

import android.content.Context;

/**
 * 会员检查。会员需购买，本程序中没有购买渠道，因此始终为未付费；
 * paid 只在本包内可设，只供测试自己设置。
 */
public class MemberUtil
{
    static boolean paid = false;

    public boolean isMember(Context ctx)
    {
        return paid;
    }

    public static boolean checkMemberValid(Context ctx)
    {
        return new MemberUtil().isMember(ctx);
    }
}
