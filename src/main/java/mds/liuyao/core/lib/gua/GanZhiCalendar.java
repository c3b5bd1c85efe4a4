/*
 * Stores a Gregorian date and time with a day-boundary flag. compute then fills the four pillar
 * strings from a com.nlf.calendar Lunar object for that moment. The strings stay empty until
 * compute returns true, so callers must check its result first.
 */
package mds.liuyao.core.lib.gua;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.LocalDateTime;

/**
 * 干支历：年以立春为界，月以节为界；calendarFlag 为 1 时日柱在 23 点换日，否则在 0 点
 */
public class GanZhiCalendar
{
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int calendarFlag;

    public String yearGanZhi = "";
    public String monthGanZhi = "";
    public String dayGanZhi = "";
    public String hourGanZhi = "";

    public GanZhiCalendar(int year, int month, int day, int hour, int minute, int calendarFlag)
    {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.calendarFlag = calendarFlag;
    }

    // 计算四柱，日期无效时返回 false
    public boolean compute()
    {
        try
        {
            // Rejects impossible values, such as month 13, February 30 or hour 24, by throwing
            // into the catch before any calendar object is built.
            LocalDateTime.of(year, month, day, hour, minute);
            Lunar lunar = Solar.fromYmdHms(year, month, day, hour, minute, 0).getLunar();
            yearGanZhi = lunar.getYearInGanZhiExact();
            monthGanZhi = lunar.getMonthInGanZhiExact();
            dayGanZhi = calendarFlag == 1 ? lunar.getDayInGanZhiExact() : lunar.getDayInGanZhiExact2();
            // The hour pillar is the same whatever calendarFlag is; seconds are always 0.
            hourGanZhi = lunar.getTimeInGanZhi();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
