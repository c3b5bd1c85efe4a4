/*
 * Keeps the current case in static fields shared between screens: the six-character yao code,
 * question and note, the entered date and time with their ganzhi and lunar strings, and collection
 * ids and flags. The two helpers read these fields: one checks the yao code for moving lines, the
 * other joins the code and date fields into a history parameter.
 */
package mds.liuyao.core.lib.gua;

/**
 * 当前卦例的状态，由起卦界面填写，卦例展示界面读取
 */
public class LiuYaoState
{
    public static String yaoCode = "";
    public static String question = "";
    public static String note = "";
    public static boolean keepNote = false;
    public static boolean isEditing = false;
    public static boolean isNetworkCollection = false;

    public static int year = 0;
    public static int month = 0;
    public static int day = 0;
    public static int hour = 0;
    public static int minute = 0;
    public static int calendarFlag = 0;
    public static int formType = 0;
    public static int localCollectionId = 0;
    public static String networkCollectionId = "";

    public static String yearGanZhi = "";
    public static String monthGanZhi = "";
    public static String dayGanZhi = "";
    public static String hourGanZhi = "";
    public static String lunarYear = "";
    public static String lunarMonth = "";
    public static String lunarDay = "";

    // 静卦：没有动爻（0 或 3）
    public static boolean isStaticGua()
    {
        // Example: "311111" contains a '3', so this returns false; "221122" has neither digit and
        // returns true, as does an empty yaoCode.
        return yaoCode.indexOf('0') < 0 && yaoCode.indexOf('3') < 0;
    }

    // 重新打开此卦所需的参数，以 # 连接
    public static String buildHistoryParam()
    {
        // Example: code "311111" at 2026-12-16 10:30 with both flags 0 gives
        // "311111#2026#12#16#10#30#0#0"; the ganzhi and lunar strings are not included.
        return yaoCode + "#" + year + "#" + month + "#" + day + "#" + hour + "#" + minute + "#" + calendarFlag + "#" + formType;
    }
}
