package a.a.k;

import android.content.Context;
import android.widget.Toast;

import mds.liuyao.core.lib.gua.GuaUtil;

/**
 * 提示与神煞查表
 */
public class r
{
    // 短提示
    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 按日支所属三合局查表，表序：申子辰、巳酉丑、寅午戌、亥卯未
    public static String triad(String zhi, String table)
    {
        int i = GuaUtil.ZHI.indexOf(zhi);
        return i < 0 || zhi.length() != 1 ? "" : table.substring(i % 4, i % 4 + 1);
    }

    // 按日干查表，每干 width 字
    public static String stem(String gan, String table, int width)
    {
        int i = GuaUtil.GAN.indexOf(gan);
        return i < 0 || gan.length() != 1 ? "" : table.substring(i * width, i * width + width);
    }

    // 驿马
    public static String getYiMa(String dayZhi)
    {
        return triad(dayZhi, "寅亥申巳");
    }

    // 桃花
    public static String getTaoHua(String dayZhi)
    {
        return triad(dayZhi, "酉午卯子");
    }

    // 劫煞
    public static String getJieSha(String dayZhi)
    {
        return triad(dayZhi, "巳寅亥申");
    }

    // 华盖
    public static String getHuaGai(String dayZhi)
    {
        return triad(dayZhi, "辰丑戌未");
    }

    // 将星
    public static String getJiangXing(String dayZhi)
    {
        return triad(dayZhi, "子酉午卯");
    }

    // 禄神
    public static String getLuShen(String dayGan)
    {
        return stem(dayGan, "寅卯巳午巳午申酉亥子", 1);
    }

    // 贵人
    public static String getGuiRen(String dayGan)
    {
        return stem(dayGan, "丑未子申亥酉亥酉丑未子申丑未午寅卯巳卯巳", 2);
    }

    // 文昌
    public static String getWenChang(String dayGan)
    {
        return stem(dayGan, "巳午申酉申酉亥子寅卯", 1);
    }
}
