/*
 * A plain holder for one case that toContent turns into a JSON object with eleven keys.
 * thisGuaName and toGuaName are written under the keys thisGua and toGua. The string fields start
 * empty, so an unset field is written as an empty string instead of being left out.
 */
package mds.liuyao.core.lib.gua;

import org.json.JSONObject;

/**
 * 网络收藏与分享的案例内容
 */
public class CollectionData
{
    public String question = "";
    public String note = "";
    public String yaoCode = "";
    public String thisGuaName = "";
    public String toGuaName = "";
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public long saveTime;

    public String toContent()
    {
        try
        {
            JSONObject o = new JSONObject();
            o.put("question", question);
            o.put("note", note);
            o.put("yaoCode", yaoCode);
            o.put("thisGua", thisGuaName);
            o.put("toGua", toGuaName);
            o.put("year", year);
            o.put("month", month);
            o.put("day", day);
            o.put("hour", hour);
            o.put("minute", minute);
            o.put("saveTime", saveTime);
            return o.toString();
        }
        catch (Exception e)
        {
            // If building the JSON throws, the caller receives an empty string.
            return "";
        }
    }
}
