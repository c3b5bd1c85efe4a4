// Stand-in for androidx.core's ContextCompat: androidx.core is served only by Google's Maven repository,
// which no machine here reaches. It holds just the member the app calls and hands on to the platform.
package androidx.core.content;

import android.content.Context;

public class ContextCompat
{
    public static int checkSelfPermission(Context context, String permission)
    {
        return context.checkSelfPermission(permission);
    }
}
