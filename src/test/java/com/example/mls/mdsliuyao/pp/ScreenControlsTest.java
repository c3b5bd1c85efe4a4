/*
 * Robolectric tests of the form's controls other than collection: the back icon, the yongti guide,
 * the note toggle, the font panel, the bottom bar's labels and its share entry, and the screenshot
 * button. Each test opens a form through FormTestBase. It then checks the result through views,
 * started intents, preferences, files, broadcasts or toasts.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mls.mdsliuyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mds.liuyao.core.lib.data.FileStore;

@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest extends FormTestBase
{
    @Test
    public void backIconClosesTheScreen()
    {
        ShowLiuYaoForm form = open("311111");
        form.findViewById(R.id.liuyao_show_form_title_back_iv).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void yongtiOpensTheYongShenGuide()
    {
        ShowLiuYaoForm form = open("221122");
        form.findViewById(R.id.liuyao_yongti_btn_tv).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(YongtiForm.class.getName(), started.getComponent().getClassName());
        // The started intent is handed to a new YongtiForm controller, so the guide is checked
        // with the same extras the form sent.
        YongtiForm guide = Robolectric.buildActivity(YongtiForm.class, started).setup().get();
        // The guide's text sits in the first child of the scroll container that is the first child
        // of the content view.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("官鬼：工作官职"));
    }

    @Test
    public void noteLinkShowsAndHidesTheNote()
    {
        ShowLiuYaoForm form = open("311111");
        View note = form.findViewById(R.id.yao_qustion_for_note_ll);
        form.findViewById(R.id.yao_qustion_for_show_note_tv).performClick();
        assertEquals(View.VISIBLE, note.getVisibility());
        // The note text is the "备注一" set by resetState.
        assertEquals("备注一", text(note, R.id.yao_qustion_for_note_tv));
        form.findViewById(R.id.yao_qustion_for_show_note_tv).performClick();
        assertEquals(View.GONE, note.getVisibility());
    }

    @Test
    public void fontPanelStepsStoresAndResetsTheScale()
    {
        ShowLiuYaoForm form = open("311111");
        TextView yaoci = (TextView) form.findViewById(R.id.liuyao_yaoci_tv);
        form.findViewById(R.id.liuyao_font_tv).performClick();
        // One step up divides the scale by 0.95. That gives 1/0.95 ≈ 1.0526, so the 16 px base
        // text becomes about 16.84 px.
        clickInDialog(R.id.pp_bottom_adjust_font_add);
        assertEquals(1 / 0.95f, prefs("app_liuyao_set").getFloat("lyy_font_scale_dt", 0), 0.0001f);
        assertEquals(16 / 0.95f, yaoci.getTextSize(), 0.01f);
        assertEquals(51, form.findViewById(R.id.liuyao_thisyao0_iv).getLayoutParams().width);
        clickInDialog(R.id.pp_bottom_adjust_font_sub);
        // Two steps down from 1/0.95 give (1/0.95)·0.95·0.95 = 0.95, so the text becomes 15.2 px
        // and the stored scale 0.95.
        clickInDialog(R.id.pp_bottom_adjust_font_sub);
        assertEquals(0.95f, prefs("app_liuyao_set").getFloat("lyy_font_scale_dt", 0), 0.0001f);
        assertEquals(16 * 0.95f, yaoci.getTextSize(), 0.01f);
        clickInDialog(R.id.pp_bottom_adjust_font_reset);
        assertEquals(1.0f, prefs("app_liuyao_set").getFloat("lyy_font_scale_dt", 0), 0.0001f);
        // After a reset, the controller holds a different activity instance from the form opened
        // at the start.
        assertNotSame(form, controller.get());
    }

    @Test
    public void collectIconOpensTheBottomBar()
    {
        ShowLiuYaoForm form = open("311111");
        form.findViewById(R.id.liuyao_show_form_title_collection_iv).performClick();
        // The bar's root is reached through a known button. Each button's first child is its
        // label, read in the same id order the listener uses.
        View bar = dialog().findViewById(R.id.pp_cut_copy_btn_ll).getRootView();
        int[] ids = {R.id.pp_cut_copy_btn_ll, R.id.pp_delete_btn_ll, R.id.pp_edit_btn_ll, R.id.pp_collect_btn_ll, R.id.pp_share_btn_ll};
        String words = "";
        for (int id : ids)
        {
            words += ((TextView) ((ViewGroup) bar.findViewById(id)).getChildAt(0)).getText();
        }
        assertEquals("截屏删除编辑收藏分享", words);
        // The share button opens the dialog titled '案例交流', whose positive button
        // ShareConfirmListener handles.
        clickInDialog(R.id.pp_share_btn_ll);
        assertEquals("案例交流", shadowOf(dialog()).getTitle());
    }

    @Test
    public void screenshotWritesAJpegAndAnnouncesIt()
    {
        ShowLiuYaoForm form = open("311111");
        bar(form, R.id.pp_cut_copy_btn_ll);
        String dir = new FileStore().baseDir;
        // Exactly one liuyao_<digits>.jpg with content must exist in FileStore's base directory.
        File[] shots = new File(dir).listFiles((d, name) -> name.matches("liuyao_\\d+\\.jpg"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
        // The first broadcast is the media-scanner request for that same file, and the toast names
        // the folder.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(shots[0].getAbsolutePath(), scan.getData().getPath());
        assertEquals("已经截屏保存在到" + dir + "文件夹下", ShadowToast.getTextOfLatestToast());
    }
}
