/*
 * Finds the two void branches of a day pillar from the offset between its stem index and its
 * branch index.
 */
package mds.liuyao.core.lib.gua;

/**
 * 旬空：日干支所在旬空缺的两个地支
 */
public class EmptyCalc
{
    public static String getKongWang(String dayGanZhi)
    {
        int gan = GuaUtil.GAN.indexOf(dayGanZhi.charAt(0));
        int zhi = GuaUtil.ZHI.indexOf(dayGanZhi.charAt(1));
        if (gan < 0 || zhi < 0)
        {
            return "";
        }
        // 旬首（甲）的地支，其后第 10、11 位为空亡
        int start = (zhi - gan + 12) % 12;
        // For 乙亥, gan is 1 and zhi is 11, so start is 10 and the result is 申酉.
        return "" + GuaUtil.ZHI.charAt((start + 10) % 12) + GuaUtil.ZHI.charAt((start + 11) % 12);
    }
}
