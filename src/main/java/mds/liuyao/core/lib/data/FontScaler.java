/*
 * Keeps one shared scale factor and resizes a single view with it. Text views get their text size
 * scaled; any other view gets its layout width and height scaled.
 */
package mds.liuyao.core.lib.data;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 卦例界面的字体缩放：比例存于 app_liuyao_set / lyy_font_scale_dt
 */
public class FontScaler
{
    /**
     * Stays 1.0 until it is assigned; loadFontScale only returns the stored value and does not set
     * this field.
     */
    public static float fontScale = 1.0f;

    public static float loadFontScale(Context ctx)
    {
        return ctx.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getFloat("lyy_font_scale_dt", 1.0f);
    }

    // which：1 放大一级，2 缩小一级，0 按 fontScale 调整原始大小
    public static void applyScale(View view, int which)
    {
        if (view == null)
        {
            return;
        }
        // With which 1, a 20px text becomes about 21.05px (20 / 0.95); a later which 2 brings it
        // back to 20px. Steps compound on the current size.
        float factor = fontScale;
        if (which == 1)
        {
            factor = 1 / 0.95f;
        }
        else if (which == 2)
        {
            factor = 0.95f;
        }
        if (view instanceof TextView)
        {
            TextView tv = (TextView) view;
            // getTextSize returns pixels, so setting the new size in pixels avoids a second
            // scaling by density.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * factor);
        }
        else
        {
            // 图片按其固定宽高缩放
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = Math.round(lp.width * factor);
            lp.height = Math.round(lp.height * factor);
            view.setLayoutParams(lp);
        }
    }
}
