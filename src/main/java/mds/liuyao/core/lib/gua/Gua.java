/*
 * A plain data record for one hexagram, filled in GuaUtil's static initializer. Line indexes count
 * from 0 at the bottom, -1 means none, and the four marker ints are 1 or 0.
 */
package mds.liuyao.core.lib.gua;

/**
 * 一卦：卦名、所属宫、卦码（下爻在前）、六爻文字（六亲+地支+五行）、世应、伏神及卦的特征
 */
public class Gua
{
    public String name = "";
    public String gong = "";
    public String code = "";
    public String yao0 = "";
    public String yao1 = "";
    public String yao2 = "";
    public String yao3 = "";
    public String yao4 = "";
    public String yao5 = "";
    public int shiIndex = -1;
    public int yingIndex = -1;
    public int fuIndex1 = -1;
    public int fuIndex2 = -1;
    public String fuYao1 = "";
    public String fuYao2 = "";
    public int liuHe = 0;
    public int liuChong = 0;
    public int youHun = 0;
    public int guiHun = 0;
}
