/*
 * Shared base for the Robolectric tests of ShowLiuYaoForm. Before each test, resetState puts back
 * the static case state, the collection-list flag and the font scale, and registers an external
 * storage dir. open then fixes the yao code and the date and starts the activity. The helpers read
 * preferences and view text, run the main looper while background work posts back, and click
 * buttons or views in the latest dialog. The form reads static state, so a test has to set any
 * extra fields after resetState and before open.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mls.mdsliuyao.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mds.liuyao.core.lib.data.CollectionListState;
import mds.liuyao.core.lib.data.FontScaler;
import mds.liuyao.core.lib.gua.LiuYaoState;

/** Opens the form as the host program does, with a fixed question time (2026-12-16 10:30, 甲子 day). */
public abstract class FormTestBase
{
    /**
     * Holds the controller of the form opened last. A second open replaces it, so controller.get()
     * then returns the newer activity.
     */
    public ActivityController<ShowLiuYaoForm> controller;

    @Before
    public void resetState()
    {
        // Each static field the tests depend on is set back here, so that edits made by one test
        // do not carry over into the next.
        LiuYaoState.question = "问事业";
        LiuYaoState.note = "备注一";
        LiuYaoState.keepNote = false;
        LiuYaoState.isNetworkCollection = false;
        LiuYaoState.localCollectionId = 0;
        LiuYaoState.networkCollectionId = "";
        LiuYaoState.formType = 0;
        LiuYaoState.calendarFlag = 0;
        CollectionListState.updateFlag = 0;
        FontScaler.fontScale = 1.0f;
        // Robolectric lists no external storage volume, which Environment.isExternalStorageManager() reads.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /**
     * Only the yao code and the date are set here. Tests that need more, such as keepNote or
     * localCollectionId, set it before calling open.
     */
    public ShowLiuYaoForm open(String yaoCode)
    {
        LiuYaoState.yaoCode = yaoCode;
        LiuYaoState.year = 2026;
        LiuYaoState.month = 12;
        LiuYaoState.day = 16;
        LiuYaoState.hour = 10;
        LiuYaoState.minute = 30;
        controller = Robolectric.buildActivity(ShowLiuYaoForm.class).setup();
        // The supplier is always false, so all four rounds of 50 ms run, which gives work started
        // during setup time to post back.
        settle(() -> false, 4);
        return controller.get();
    }

    public static SharedPreferences prefs(String name)
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, letting background threads post to it, until done or about 5 s. */
    public static void settle(BooleanSupplier done, int rounds)
    {
        // done is checked before each sleep, so a condition that is already true returns at once
        // without idling the looper.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                // The interrupt is rethrown unchecked because the helper's signature declares no
                // checked exception.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void waitForToast(String text)
    {
        settle(() -> ShadowToast.showedToast(text), 100);
        // settle returns quietly when it runs out of rounds, so this assertion is the check that
        // fails the test, with the toast text as its message.
        assertTrue(text, ShadowToast.showedToast(text));
    }

    public static AlertDialog dialog()
    {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void click(AlertDialog dialog, int button)
    {
        // The looper is idled after the click so that work the button posts runs before the test
        // reads the next dialog.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the latest dialog (the font panel or the bottom bar). */
    public static void clickInDialog(int id)
    {
        // This relies on the dialog to be clicked in being the latest one shown.
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the bottom bar from the title's collect icon and clicks one of its buttons. */
    public static void bar(ShowLiuYaoForm form, int id)
    {
        form.findViewById(R.id.liuyao_show_form_title_collection_iv).performClick();
        clickInDialog(id);
    }

    /** The question dialog's fields: 问事, 备注 and, when shown, 收藏夹. */
    public static List<EditText> fields(AlertDialog dialog)
    {
        List<EditText> list = new ArrayList<>();
        // Every child of the dialog's custom view is cast to EditText, in the order question, note
        // and then folder; any other kind of child would throw ClassCastException.
        ViewGroup ll = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < ll.getChildCount(); i++)
        {
            list.add((EditText) ll.getChildAt(i));
        }
        return list;
    }
}
