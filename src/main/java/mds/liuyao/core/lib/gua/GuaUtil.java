/*
 * When the class loads, builds a table of hexagrams. For each of the 8 palaces it starts from the
 * doubled palace trigram and flips lines by FLIPS to get 8 members. It gives each line a branch
 * from INNER_ZHI or OUTER_ZHI and a relative measured against the palace's element, then stores
 * each member in GUA_BY_NAME and NAME_BY_CODE. Callers turn a six-digit line code into a name with
 * codeToName, fetch the Gua with findGua, and use the static helpers to describe relations, moving
 * lines and the world and response lines. Hexagram texts are read from a resource on the first
 * findYaoCi call.
 */
package mds.liuyao.core.lib.gua;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 六爻排盘：由八宫生成六十四卦（纳甲、六亲、世应、伏神），以及六神、纳干、卦爻辞和断语
 */
public class GuaUtil
{
    public static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    /**
     * Aligned with ZHI by position, so 子 is 水 and 寅 is 木.
     */
    public static final String ZHI_WUXING = "水土木木土火火土金金土水";
    // 相生次序：木生火，火生土，土生金，金生水，水生木
    public static final String WUXING = "木火土金水";
    // 六亲相生次序：父生兄，兄生子，子生妻，妻生官，官生父
    public static final String LIUQIN = "父兄子妻官";
    /**
     * The index order used by getLiuShen, EmptyCalc and the stem lookups in r.
     */
    public static final String GAN = "甲乙丙丁戊己庚辛壬癸";

    // 八卦：卦码（下爻在前）、五行、纳支（内卦 / 外卦）、纳干（内卦 / 外卦）
    public static final String TRIGRAMS = "乾兑离震巽坎艮坤";
    /**
     * TRIGRAM_CODES, TRIGRAM_WUXING, INNER_ZHI, OUTER_ZHI, INNER_GAN and OUTER_GAN are all indexed
     * by a trigram's position in TRIGRAMS. Reordering one without the others breaks every lookup.
     */
    public static final String[] TRIGRAM_CODES = {"111", "110", "101", "100", "011", "010", "001", "000"};
    public static final String TRIGRAM_WUXING = "金金火木木水土土";
    public static final String[] INNER_ZHI = {"子寅辰", "巳卯丑", "卯丑亥", "子寅辰", "丑亥酉", "寅辰午", "辰午申", "未巳卯"};
    public static final String[] OUTER_ZHI = {"午申戌", "亥酉未", "酉未巳", "午申戌", "未巳卯", "申戌子", "戌子寅", "丑亥酉"};
    public static final String INNER_GAN = "甲丁己庚辛戊丙乙";
    public static final String OUTER_GAN = "壬丁己庚辛戊丙癸";

    // 八宫各卦，依次为：本宫卦、一世至五世、游魂、归魂
    public static final String PALACES = "乾坎艮震巽离坤兑";
    /**
     * Row p belongs to PALACES character p. Each row holds eight names separated by single spaces,
     * and name k pairs with FLIPS[k] and SHI[k].
     */
    public static final String[] PALACE_GUA = {
            "乾为天 天风姤 天山遁 天地否 风地观 山地剥 火地晋 火天大有",
            "坎为水 水泽节 水雷屯 水火既济 泽火革 雷火丰 地火明夷 地水师",
            "艮为山 山火贲 山天大畜 山泽损 火泽睽 天泽履 风泽中孚 风山渐",
            "震为雷 雷地豫 雷水解 雷风恒 地风升 水风井 泽风大过 泽雷随",
            "巽为风 风天小畜 风火家人 风雷益 天雷无妄 火雷噬嗑 山雷颐 山风蛊",
            "离为火 火山旅 火风鼎 火水未济 山水蒙 风水涣 天水讼 天火同人",
            "坤为地 地雷复 地泽临 地天泰 雷天大壮 泽天夬 水天需 水地比",
            "兑为泽 泽水困 泽地萃 泽山咸 水山蹇 地山谦 雷山小过 雷泽归妹"};
    // 各卦由本宫卦变出的爻位，及世爻位置
    public static final String[] FLIPS = {"", "0", "01", "012", "0123", "01234", "0124", "4"};
    /**
     * The world-line index for member k; the response line is always three lines away.
     */
    public static final int[] SHI = {5, 0, 1, 2, 3, 4, 3, 2};
    /**
     * Searched with contains, so a name matches anywhere in this space-joined string.
     */
    public static final String LIUHE_GUA = "天地否 地天泰 水泽节 泽水困 火山旅 山火贲 雷地豫 地雷复";
    /**
     * Six two-character names, so entry i is characters 2i and 2i+1.
     */
    public static final String LIUSHEN = "青龙朱雀勾陈螣蛇白虎玄武";

    public static final Map<String, Gua> GUA_BY_NAME = new HashMap<String, Gua>();
    public static final Map<String, String> NAME_BY_CODE = new HashMap<String, String>();
    /**
     * Stays null until the first findYaoCi call.
     */
    public static Map<String, YaoCi> yaoCiMap = null;

    static
    {
        for (int p = 0; p < 8; p++)
        {
            // The palace character leads to its trigram code; for example 坎 gives "010", so the
            // pure code is "010010".
            String trigram = TRIGRAM_CODES[TRIGRAMS.indexOf(PALACES.charAt(p))];
            String pureCode = trigram + trigram;
            String[] names = PALACE_GUA[p].split(" ");
            String gong = PALACES.charAt(p) + "宫";
            for (int k = 0; k < 8; k++)
            {
                // A fresh copy for each k, so flips do not pile up. For 乾, k 6 flips positions 0,
                // 1, 2 and 4 of 111111 to give 000101 (火地晋), and k 7 flips only 4 to give 111101
                // (火天大有).
                char[] code = pureCode.toCharArray();
                for (char f : FLIPS[k].toCharArray())
                {
                    int i = f - '0';
                    code[i] = code[i] == '1' ? '0' : '1';
                }
                Gua g = new Gua();
                g.name = names[k];
                g.gong = gong;
                g.code = new String(code);
                // Lines use the member's own code but the palace's gong, so relatives are measured
                // against the palace element.
                String[] yao = getLineTexts(g.code, gong);
                g.yao0 = yao[0];
                g.yao1 = yao[1];
                g.yao2 = yao[2];
                g.yao3 = yao[3];
                g.yao4 = yao[4];
                g.yao5 = yao[5];
                g.shiIndex = SHI[k];
                // Shi 5 gives ying 2, and shi 0 gives ying 3.
                g.yingIndex = (SHI[k] + 3) % 6;
                // Pure palace hexagrams (k 0) are marked, plus the two named ones.
                g.liuChong = (k == 0 || g.name.equals("天雷无妄") || g.name.equals("雷天大壮")) ? 1 : 0;
                g.liuHe = LIUHE_GUA.contains(g.name) ? 1 : 0;
                g.youHun = k == 6 ? 1 : 0;
                g.guiHun = k == 7 ? 1 : 0;
                // Hidden lines are taken from the pure palace hexagram's lines.
                setFuShen(g, getLineTexts(pureCode, gong));
                GUA_BY_NAME.put(g.name, g);
                NAME_BY_CODE.put(g.code, g.name);
            }
        }
    }

    // 纳甲后的六爻文字：六亲 + 地支 + 五行
    public static String[] getLineTexts(String code, String gong)
    {
        String[] yao = new String[6];
        // The code lists the bottom line first, so the first three characters are the lower
        // trigram. Only six '0' or '1' characters are accepted; anything else gives index -1 and
        // the array lookup below throws.
        int inner = indexOfTrigram(code.substring(0, 3));
        int outer = indexOfTrigram(code.substring(3));
        for (int i = 0; i < 6; i++)
        {
            char zhi = i < 3 ? INNER_ZHI[inner].charAt(i) : OUTER_ZHI[outer].charAt(i - 3);
            // getToLiuQin 只读爻文字第三字（地支），前两字（六亲）在此留空
            yao[i] = getToLiuQin(gong, "  " + zhi);
        }
        return yao;
    }

    // 伏神：本卦缺少的六亲，取本宫卦中最低的那一爻（最多两个）
    public static void setFuShen(Gua g, String[] pure)
    {
        // Holds the first character of each present relative. These are the same characters that
        // appear in LIUQIN.
        String present = "" + g.yao0.charAt(0) + g.yao1.charAt(0) + g.yao2.charAt(0) + g.yao3.charAt(0) + g.yao4.charAt(0) + g.yao5.charAt(0);
        for (int i = 0; i < 6; i++)
        {
            String liuqin = pure[i].substring(0, 1);
            if (present.contains(liuqin))
            {
                continue;
            }
            // Adding the missing relative here means later lines with the same relative are
            // skipped, so only the lowest one is recorded. For 天风姤, 妻财 is missing, so fuIndex1
            // becomes 1 with 妻财寅木.
            present += liuqin;
            if (g.fuIndex1 < 0)
            {
                g.fuIndex1 = i;
                g.fuYao1 = pure[i];
            }
            else
            {
                g.fuIndex2 = i;
                g.fuYao2 = pure[i];
            }
        }
    }

    public static int indexOfTrigram(String trigramCode)
    {
        for (int i = 0; i < 8; i++)
        {
            if (TRIGRAM_CODES[i].equals(trigramCode))
            {
                return i;
            }
        }
        // Returned for any code that is not a three-character trigram code.
        return -1;
    }

    // 五行或六亲关系：0 比和，1 a 生 b，2 a 克 b，3 b 克 a，4 b 生 a（order 为相生次序）
    public static int relation(String order, char a, char b)
    {
        // With 木火土金水, a = 木 and b = 土 gives (2 - 0 + 5) % 5 = 2, which means 木 controls 土.
        return (order.indexOf(b) - order.indexOf(a) + 5) % 5;
    }

    public static char wuxingOfZhi(char zhi)
    {
        // The argument must be one of the twelve branches; any other character makes charAt(-1)
        // throw.
        return ZHI_WUXING.charAt(ZHI.indexOf(zhi));
    }

    public static char wuxingOfGong(String gong)
    {
        // The first character of gong names the palace trigram, so 乾宫 gives 金.
        return TRIGRAM_WUXING.charAt(TRIGRAMS.indexOf(gong.charAt(0)));
    }

    // 本卦（动爻未变）卦名；yaoCode 非 6 位 0-3 时为 null
    public String getThisGuaName(String yaoCode)
    {
        // Digits 1 and 3 become yang and 0 and 2 become yin. For example, 311111 gives 111111,
        // which is 乾为天.
        return codeToName(yaoCode, "0101");
    }

    // 变卦（动爻变后）卦名
    public String getToGuaName(String yaoCode)
    {
        // The moving digits 0 and 3 change: 0 becomes yang and 3 becomes yin. For example, 311111
        // gives 011111, which is 天风姤.
        return codeToName(yaoCode, "1100");
    }

    // lines 为 yaoCode 中 0、1、2、3 各自对应的阴阳
    public static String codeToName(String yaoCode, String lines)
    {
        if (yaoCode == null || yaoCode.matches("[0-3]{6}") == false)
        {
            return null;
        }
        String code = "";
        for (char c : yaoCode.toCharArray())
        {
            // Subtracting '0' turns each digit into an index into lines.
            code += lines.charAt(c - '0');
        }
        return NAME_BY_CODE.get(code);
    }

    public Gua findGua(String name)
    {
        return GUA_BY_NAME.get(name);
    }

    // 六神：按日干起，自初爻向上
    public String getLiuShen(String dayStem, int pos)
    {
        int gan = GAN.indexOf(dayStem);
        if (gan < 0)
        {
            return "";
        }
        int start = "0011234455".charAt(gan) - '0';
        // pos runs from 0 at the bottom to 5, and wraps past 玄武 back to 青龙.
        int i = (start + pos) % 6;
        return LIUSHEN.substring(i * 2, i * 2 + 2);
    }

    // 纳干：which 为 1 取外卦，2 取内卦
    public String getNaGan(String trigramCode, int which)
    {
        int i = indexOfTrigram(trigramCode);
        if (i < 0)
        {
            return "";
        }
        // Any which other than 1 returns the inner stem; for 111, that gives 壬 for the outer
        // trigram and 甲 for the inner one.
        return "" + (which == 1 ? OUTER_GAN.charAt(i) : INNER_GAN.charAt(i));
    }

    // 按 gong 的五行重新定爻的六亲
    public static String getToLiuQin(String gong, String lineText)
    {
        // Only character 2, the branch, is read, so the first two characters may be anything.
        char zhi = lineText.charAt(2);
        char wuxing = wuxingOfZhi(zhi);
        int r = relation(WUXING, wuxingOfGong(gong), wuxing);
        // Relation r selects the two-character relative; for gong 乾宫 and 寅, 金 controls 木 (r 2), so
        // the text is 妻财寅木.
        return "兄弟子孙妻财官鬼父母".substring(r * 2, r * 2 + 2) + zhi + wuxing;
    }

    // 化回头克：变卦宫的五行克本卦宫的五行
    public static boolean isHuaHuiTouKe(String gong, String toGong)
    {
        // Gong 乾宫 (金) and toGong 离宫 (火): relation(火, 金) is 2, so the result is true.
        return relation(WUXING, wuxingOfGong(toGong), wuxingOfGong(gong)) == 2;
    }

    public static String getChiShi(String shiLineText)
    {
        String[] texts = {"父母持世：主操劳辛苦，利文书、房屋，不利子女。",
                "兄弟持世：主破耗、竞争，求财不利。",
                "子孙持世：主平安喜悦，忧疑可解，不利求官。",
                "妻财持世：主得财，利求财，不利文书。",
                "官鬼持世：主忧疑压力，利求官，忌病讼。"};
        // LIUQIN's order matches the order of texts, and an unknown first character gives an empty
        // string.
        int i = LIUQIN.indexOf(shiLineText.charAt(0));
        return i < 0 ? "" : texts[i];
    }

    public static String getKongWangText(String lineText, String kongWang, boolean isShi)
    {
        // Returns null when kongWang is null or when the line's branch is not one of the void
        // branches.
        if (kongWang == null || kongWang.indexOf(lineText.charAt(2)) < 0)
        {
            return null;
        }
        if (isShi)
        {
            return "世爻旬空：自身无力或无心，所求难以落实。";
        }
        return "应爻旬空：对方无心或无力，难以依靠。";
    }

    public static String getDongYaoText(String yaoCode,
                                        String thisLiuqin0, String thisLiuqin1, String thisLiuqin2,
                                        String thisLiuqin3, String thisLiuqin4, String thisLiuqin5,
                                        String toLiuqin0, String toLiuqin1, String toLiuqin2,
                                        String toLiuqin3, String toLiuqin4, String toLiuqin5)
    {
        String[] pos = {"初爻", "二爻", "三爻", "四爻", "五爻", "上爻"};
        String[] from = {thisLiuqin0, thisLiuqin1, thisLiuqin2, thisLiuqin3, thisLiuqin4, thisLiuqin5};
        String[] to = {toLiuqin0, toLiuqin1, toLiuqin2, toLiuqin3, toLiuqin4, toLiuqin5};
        String text = "";
        for (int i = 0; i < 6 && i < yaoCode.length(); i++)
        {
            // Only 0 and 3 are moving lines, matching the two digits that codeToName changes.
            if (yaoCode.charAt(i) != '0' && yaoCode.charAt(i) != '3')
            {
                continue;
            }
            String line = pos[i] + " " + from[i] + "化" + to[i];
            // Measured from the new relative to the old one in generating order; for 父母 becoming
            // 官鬼, relation(官, 父) is 1, so the text adds 回头生.
            int r = relation(LIUQIN, to[i].charAt(0), from[i].charAt(0));
            if (r == 1)
            {
                line += " 回头生";
            }
            else if (r == 2)
            {
                line += " 回头克";
            }
            // Lines are joined by newlines; the result is empty when no line moves.
            text += (text.length() > 0 ? "\n" : "") + line;
        }
        return text;
    }

    // 世应关系，及月建、日辰对世爻的生克冲
    public static String getShiYingText(String shiBranch, String yingBranch, String monthBranch, String dayBranch)
    {
        // Both arguments must be single branch characters, otherwise an empty string is returned.
        int shi = ZHI.indexOf(shiBranch);
        int ying = ZHI.indexOf(yingBranch);
        if (shi < 0 || ying < 0)
        {
            return "";
        }
        String text;
        // Branch pairs whose indexes add up to 1 modulo 12, such as 子丑 and 寅亥, are the combining
        // pairs.
        if ((shi + ying) % 12 == 1)
        {
            text = "世应相合";
        }
        else if (Math.abs(shi - ying) == 6)
        {
            text = "世应相冲";
        }
        else
        {
            String[] r = {"世应比和", "世生应", "世克应", "应克世", "应生世"};
            // The element relation of world to response picks one of the five texts.
            text = r[relation(WUXING, wuxingOfZhi(shiBranch.charAt(0)), wuxingOfZhi(yingBranch.charAt(0)))];
        }
        String[] labels = {"月", "日"};
        String[] branches = {monthBranch, dayBranch};
        for (int i = 0; i < 2; i++)
        {
            int b = ZHI.indexOf(branches[i]);
            if (b < 0)
            {
                continue;
            }
            int r = relation(WUXING, wuxingOfZhi(ZHI.charAt(b)), wuxingOfZhi(shiBranch.charAt(0)));
            // A clash is checked first, so month 子 against world 午 reports only 月冲世 and not 月克世 as
            // well.
            if (Math.abs(b - shi) == 6)
            {
                text += "，" + labels[i] + "冲世";
            }
            else if (r == 1)
            {
                text += "，" + labels[i] + "生世";
            }
            else if (r == 2)
            {
                text += "，" + labels[i] + "克世";
            }
        }
        // World 子, response 午, month 午 and day 申 give 世应相冲，月冲世，日生世。
        return text + "。";
    }

    // 卦辞与爻辞，从随程序发布的 yaoci.txt 读取（一行一卦）
    public YaoCi findYaoCi(String name)
    {
        // Loaded on the first call only. The map is stored even if reading fails, so later calls
        // do not retry and only find the lines read before the failure.
        if (yaoCiMap == null)
        {
            Map<String, YaoCi> map = new HashMap<String, YaoCi>();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        GuaUtil.class.getResourceAsStream("yaoci.txt"), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Splits on a literal '|'. Field 0 is the name, field 1 the hexagram text and
                    // fields 2 to 7 the six line texts. Shorter lines are skipped, and for a
                    // repeated name the later line wins.
                    String[] f = line.split("\\|");
                    if (f.length < 8)
                    {
                        continue;
                    }
                    YaoCi ci = new YaoCi();
                    ci.guaCi = f[1];
                    ci.yao0 = f[2];
                    ci.yao1 = f[3];
                    ci.yao2 = f[4];
                    ci.yao3 = f[5];
                    ci.yao4 = f[6];
                    ci.yao5 = f[7];
                    map.put(f[0], ci);
                }
                reader.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            yaoCiMap = map;
        }
        // Returns null for a name that is not in the file.
        return yaoCiMap.get(name);
    }
}
