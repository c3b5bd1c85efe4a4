/*
 * Plain JUnit checks of the rule code behind the gua screen: palace tables, stems and relatives,
 * shi and ying, hidden lines, yao codes, six spirits, hint texts, line texts, empty pairs, the
 * stem-branch calendar and lunar dates. Most assertions compare one joined string, so a single
 * check fixes both the order and the content of several lookups. GuaUtil is used both through an
 * instance and through static helpers.
 */
package mds.liuyao.core.lib.gua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import a.a.k.r;

public class GuaRulesTest
{
    GuaUtil gu = new GuaUtil();

    /**
     * Joins the six lines bottom first, yao0 to yao5, with single spaces.
     */
    static String lines(Gua g)
    {
        return String.join(" ", g.yao0, g.yao1, g.yao2, g.yao3, g.yao4, g.yao5);
    }

    @Test
    public void palacesGiveNaJiaLiuQinAndShiYing()
    {
        assertEquals("子孙子水 妻财寅木 父母辰土 官鬼午火 兄弟申金 父母戌土", lines(gu.findGua("乾为天")));
        assertEquals("兄弟未土 父母巳火 官鬼卯木 兄弟丑土 妻财亥水 子孙酉金", lines(gu.findGua("坤为地")));
        // 一世至五世、游魂、归魂的世爻；应与世隔两爻
        String[] names = GuaUtil.PALACE_GUA[0].split(" ");
        int[] shi = {5, 0, 1, 2, 3, 4, 3, 2};
        for (int k = 0; k < 8; k++)
        {
            Gua g = gu.findGua(names[k]);
            assertEquals(names[k], shi[k], g.shiIndex);
            // For example, a shi on row 4 puts ying on (4 + 3) % 6 = 1.
            assertEquals(names[k], (shi[k] + 3) % 6, g.yingIndex);
            assertEquals("乾宫", g.gong);
        }
        // The code reads bottom up with 1 for yang: lower 坤 is 000 and upper 离 is 101.
        assertEquals("000101", gu.findGua("火地晋").code);
        assertEquals(1, gu.findGua("地水师").guiHun);
        assertEquals("坎宫", gu.findGua("地水师").gong);
    }

    @Test
    public void guaFlagsMarkLiuHeLiuChongYouHunGuiHun()
    {
        assertEquals(1, gu.findGua("天地否").liuHe);
        assertEquals(1, gu.findGua("天雷无妄").liuChong);
        assertEquals(1, gu.findGua("兑为泽").liuChong);
        assertEquals(0, gu.findGua("天风姤").liuChong + gu.findGua("天风姤").liuHe);
        assertEquals(1, gu.findGua("雷山小过").youHun);
        assertEquals(1, gu.findGua("雷泽归妹").guiHun);
    }

    @Test
    public void fuShenComeFromThePureGuaOfThePalace()
    {
        Gua gou = gu.findGua("天风姤");
        // 姤 lacks 妻财, so it hides under row 1 as 乾为天's line 妻财寅木; -1 marks that there is no second
        // hidden line.
        assertEquals(1, gou.fuIndex1);
        assertEquals("妻财寅木", gou.fuYao1);
        assertEquals(-1, gou.fuIndex2);
        Gua xiaoGuo = gu.findGua("雷山小过");
        assertEquals("1 妻财卯木 3 子孙亥水", xiaoGuo.fuIndex1 + " " + xiaoGuo.fuYao1 + " " + xiaoGuo.fuIndex2 + " " + xiaoGuo.fuYao2);
        // The pure gua holds all six relatives itself, so it has no hidden line.
        assertEquals(-1, gu.findGua("乾为天").fuIndex1);
    }

    @Test
    public void yaoCodeGivesOriginalAndChangedGua()
    {
        assertEquals("乾为天", gu.getThisGuaName("311111"));
        assertEquals("天风姤", gu.getToGuaName("311111"));
        assertEquals("乾为天", gu.getToGuaName("011111"));
        assertEquals("雷山小过", gu.getToGuaName("221122"));
        // A five-digit code, a digit 4 or an unknown name each gives null instead of a gua.
        assertNull(gu.getThisGuaName("31111"));
        assertNull(gu.getToGuaName("311141"));
        assertNull(gu.findGua("不存在"));
    }

    @Test
    public void naGanAndChangedLiuQinAgainstTheOriginalPalace()
    {
        // Together with the screen's nagan rows, argument 2 gives the lower trigram's stem (甲 for
        // 乾) and argument 1 gives the upper's (壬).
        assertEquals("甲 壬 乙 癸 庚 己", gu.getNaGan("111", 2) + " " + gu.getNaGan("111", 1) + " " + gu.getNaGan("000", 2)
                + " " + gu.getNaGan("000", 1) + " " + gu.getNaGan("100", 1) + " " + gu.getNaGan("101", 2));
        // Changed lines are named against the given palace: 坤 earth overcomes 子水, so 妻财; 午火
        // overcomes 乾 metal, so 官鬼.
        assertEquals("妻财子水", GuaUtil.getToLiuQin("坤宫", "子孙子水"));
        assertEquals("官鬼午火", GuaUtil.getToLiuQin("乾宫", "妻财午火"));
        // Argument order matters: swapping the two palaces gives false.
        assertTrue(GuaUtil.isHuaHuiTouKe("乾宫", "离宫"));
        assertFalse(GuaUtil.isHuaHuiTouKe("离宫", "乾宫"));
    }

    @Test
    public void liuShenStartFromTheDayStem()
    {
        String starts = "";
        // split("") yields each stem in turn, so the result joins ten row-0 spirits.
        for (String stem : "甲乙丙丁戊己庚辛壬癸".split(""))
        {
            starts += gu.getLiuShen(stem, 0);
        }
        assertEquals("青龙青龙朱雀朱雀勾陈螣蛇白虎白虎玄武玄武", starts);
        // 壬 starts at 玄武 on row 0, so row 1 wraps round to 青龙.
        assertEquals("青龙", gu.getLiuShen("壬", 1));
        assertEquals("玄武", gu.getLiuShen("甲", 5));
    }

    @Test
    public void hintTexts()
    {
        // The arguments are the code, then six original relatives, then six changed ones, all
        // bottom up; only moving rows add a line.
        assertEquals("初爻 子化父 回头克", GuaUtil.getDongYaoText("311111", "子", "妻", "父", "官", "兄", "父", "父", "妻", "父", "官", "兄", "父"));
        // Rows 2 and 5 move, and their lines are joined by a newline; a change into the same
        // relative adds no relation word.
        assertEquals("三爻 父化官 回头生\n上爻 兄化兄", GuaUtil.getDongYaoText("113110", "子", "妻", "父", "官", "兄", "兄", "子", "妻", "官", "官", "兄", "兄"));
        assertEquals("", GuaUtil.getDongYaoText("111111", "子", "妻", "父", "官", "兄", "父", "子", "妻", "父", "官", "兄", "父"));
        // The arguments are the shi, ying, month and day branches: 子 and 丑 combine, and 午 clashes
        // with 子.
        assertEquals("世应相合，日冲世。", GuaUtil.getShiYingText("子", "丑", "寅", "午"));
        assertEquals("世应相冲。", GuaUtil.getShiYingText("戌", "辰", "子", "子"));
        // 寅 wood feeds 午 fire, 亥 water feeds 寅, and 申 clashes with 寅.
        assertEquals("世生应，月生世，日冲世。", GuaUtil.getShiYingText("寅", "午", "亥", "申"));
        assertEquals("应克世，月克世，日克世。", GuaUtil.getShiYingText("子", "辰", "戌", "未"));
        assertTrue(GuaUtil.getChiShi("官鬼午火").startsWith("官鬼持世"));
        assertTrue(GuaUtil.getKongWangText("父母戌土", "戌亥", true).startsWith("世爻旬空"));
        assertTrue(GuaUtil.getKongWangText("父母亥水", "戌亥", false).startsWith("应爻旬空"));
        // A line outside the empty pair gives null, not an empty text.
        assertNull(GuaUtil.getKongWangText("父母辰土", "戌亥", true));
    }

    @Test
    public void yaoCiForEveryGuaFromTheShippedText()
    {
        for (String palace : GuaUtil.PALACE_GUA)
        {
            for (String name : palace.split(" "))
            {
                // Every name in every palace must have a top-line text, and that text starts with
                // 上.
                assertTrue(name, gu.findYaoCi(name).yao5.startsWith("上"));
            }
        }
        YaoCi gou = gu.findYaoCi("天风姤");
        assertEquals("姤：女壮，勿用取女。", gou.guaCi);
        // yao4 is the fifth line, so it holds the 九五 text.
        assertEquals("九五：以杞包瓜，含章，有陨自天", gou.yao4);
        assertNull(gu.findYaoCi("不存在"));
    }

    @Test
    public void xunKong()
    {
        // 甲子 to 癸酉 form one xun, which leaves 戌亥 empty; 甲戌 starts the next xun, and 癸亥 closes the
        // 甲寅 xun, which leaves 子丑.
        assertEquals("戌亥", EmptyCalc.getKongWang("甲子"));
        assertEquals("戌亥", EmptyCalc.getKongWang("癸酉"));
        assertEquals("申酉", EmptyCalc.getKongWang("甲戌"));
        assertEquals("子丑", EmptyCalc.getKongWang("癸亥"));
    }

    /**
     * Returns the year, month, day and hour pillars as eight characters, or null when compute
     * rejects the input; characters 2 to 4 are the month and 4 to 6 the day.
     */
    static String ganZhi(int y, int m, int d, int h, int mi, int flag)
    {
        GanZhiCalendar c = new GanZhiCalendar(y, m, d, h, mi, flag);
        return c.compute() ? c.yearGanZhi + c.monthGanZhi + c.dayGanZhi + c.hourGanZhi : null;
    }

    @Test
    public void ganZhiTurnsAtLiChunJieAndLateZi()
    {
        // 2026 立春 02-04 04:02
        assertEquals("乙巳己丑己酉丙寅", ganZhi(2026, 2, 4, 3, 59, 0));
        // Just after that moment the year and month pillars change, while the day and hour pillars
        // stay the same.
        assertEquals("丙午庚寅己酉丙寅", ganZhi(2026, 2, 4, 4, 5, 0));
        // 大雪 12-07 起子月
        assertEquals("己亥", ganZhi(2026, 12, 6, 12, 0, 0).substring(2, 4));
        assertEquals("庚子", ganZhi(2026, 12, 8, 12, 0, 0).substring(2, 4));
        // 23 点：calendarFlag 1 换日，0 不换
        assertEquals("乙丑", ganZhi(2026, 12, 16, 23, 30, 1).substring(4, 6));
        assertEquals("甲子", ganZhi(2026, 12, 16, 23, 30, 0).substring(4, 6));
        // A day number that the month does not have makes compute fail, so the result is null.
        assertNull(ganZhi(2026, 2, 30, 1, 0, 0));
    }

    @Test
    public void lunarDate()
    {
        LunarDate d = GuaBuilder.toLunar(2026, 12, 16);
        assertEquals("2026冬初八", d.year + d.month + d.day);
        d = GuaBuilder.toLunar(2026, 2, 4);
        // A day before the lunar new year still reports the previous lunar year.
        assertEquals("2025腊十七", d.year + d.month + d.day);
    }

    @Test
    public void shenShaTables()
    {
        String byZhi = "", byGan = "";
        for (String zhi : "子丑寅卯".split(""))
        {
            // Each branch adds five results in call order plus a trailing space, matching the
            // space-separated groups of the expected string.
            byZhi += r.getYiMa(zhi) + r.getTaoHua(zhi) + r.getJieSha(zhi) + r.getHuaGai(zhi) + r.getJiangXing(zhi) + " ";
        }
        for (String gan : "甲乙丙丁戊己庚辛壬癸".split(""))
        {
            byGan += r.getLuShen(gan) + r.getGuiRen(gan) + r.getWenChang(gan) + " ";
        }
        assertEquals("寅酉巳辰子 亥午寅丑酉 申卯亥戌午 巳子申未卯 ", byZhi);
        assertEquals("寅丑未巳 卯子申午 巳亥酉申 午亥酉酉 巳丑未申 午子申酉 申丑未亥 酉午寅子 亥卯巳寅 子卯巳卯 ", byGan);
        assertEquals("", r.getYiMa("x"));
    }
}
