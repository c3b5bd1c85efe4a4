// 启动：把 -D 给的卦例放进 LiuYaoState，像主程序那样打开卦例界面，再打印界面上显示的文字和最后的提示。
// mvn -B test -Dtest=Start -Dyao=311111 -Dtime="2026-12-16 10:30" -Dquestion=问事业 -Dnote=备注一 [-DformType=5]

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mds.liuyao.core.lib.gua.LiuYaoState;

/**
 * Robolectric runs the Android activity, views, looper and toasts inside the plain JVM test, so
 * the form can be built without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        // Expects the form "yyyy-MM-dd HH:mm": splitting on '-', ' ' and ':' turns "2026-12-16
        // 10:30" into 2026, 12, 16, 10 and 30. A missing or shorter time makes parseInt or the
        // array index throw, and the test fails.
        String[] time = System.getProperty("time", "").split("[- :]");
        LiuYaoState.yaoCode = System.getProperty("yao", "");
        LiuYaoState.year = Integer.parseInt(time[0]);
        LiuYaoState.month = Integer.parseInt(time[1]);
        LiuYaoState.day = Integer.parseInt(time[2]);
        LiuYaoState.hour = Integer.parseInt(time[3]);
        LiuYaoState.minute = Integer.parseInt(time[4]);
        LiuYaoState.question = System.getProperty("question", "");
        LiuYaoState.note = System.getProperty("note", "");
        // formType is only overwritten when the property is given; otherwise LiuYaoState keeps
        // whatever value it already held.
        if (System.getProperty("formType") != null)
        {
            LiuYaoState.formType = Integer.parseInt(System.getProperty("formType"));
        }

        // Every LiuYaoState field is set before this point. setup() drives the activity through
        // create, start and resume.
        ShowLiuYaoForm form = Robolectric.buildActivity(ShowLiuYaoForm.class).setup().get();
        // The pause lets background threads post their work to the main looper, and idle() then
        // runs everything queued there before any view is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        print(form.findViewById(android.R.id.content));
        if (ShadowToast.getTextOfLatestToast() != null)
        {
            System.out.println("[提示] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the tree depth first from the content root. Buttons and edit texts are TextView
     * subclasses, so their visible, non-empty text is printed too.
     */
    static void print(View v)
    {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
        {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
