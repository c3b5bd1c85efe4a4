/*
 * Holds one lunar date; every field starts at zero or an empty string.
 */
package mds.liuyao.core.lib.gua;

/**
 * 农历日期：年为数字，月日为中文，如 冬 / 初七
 */
public class LunarDate
{
    public int year = 0;
    public String month = "";
    public String day = "";
}
