/*
 * Converts a Gregorian date with com.nlf.calendar into a LunarDate. The lunar year is stored as a
 * number, and the month and day as Chinese text. The date is not validated here.
 */
package mds.liuyao.core.lib.gua;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * 起卦辅助：阳历转农历
 */
public class GuaBuilder
{
    public static LunarDate toLunar(int year, int month, int day)
    {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        LunarDate date = new LunarDate();
        date.year = lunar.getYear();
        date.month = lunar.getMonthInChinese();
        date.day = lunar.getDayInChinese();
        return date;
    }
}
