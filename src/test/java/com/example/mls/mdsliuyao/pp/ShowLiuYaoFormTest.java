/*
 * Robolectric tests that open the gua screen with a yao code through open and read back what it
 * renders: gua names, six spirits, shi and ying, relatives, moving marks, hint texts and line
 * drawables. Views are looked up on the window's decor view, so every expectation depends on which
 * layout the form inflated. Preferences in app_liuyao_set and the static LiuYaoState.formType are
 * written before open so the screen built there sees them. Expected values agree with
 * GuaRulesTest; for example, the 甲子 day gives 戌亥 as the empty pair.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mls.mdsliuyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mds.liuyao.core.lib.data.FileStore;
import mds.liuyao.core.lib.gua.LiuYaoState;

@RunWith(RobolectricTestRunner.class)
public class ShowLiuYaoFormTest extends FormTestBase
{
    /**
     * Returns the resource id that the ImageView's drawable was created from, read through its
     * Robolectric shadow, so tests can compare it with R.drawable ids; a view of another type
     * fails the cast.
     */
    static int drawableOf(View root, int id)
    {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void movingGuaShowsBothGuaWithTheirMarksAndHints()
    {
        View v = open("311111").getWindow().getDecorView();
        assertEquals("乾宫: 乾为天", text(v, R.id.liuyao_thisguaname_tv));
        assertEquals("天风姤", text(v, R.id.liuyao_toguaname_tv));
        assertEquals("六冲卦", text(v, R.id.thisgua_tz_tv));
        assertEquals("青龙", text(v, R.id.liuyao_liushen0_tv));
        assertEquals("玄武", text(v, R.id.liuyao_liushen5_tv));
        // 乾为天 keeps its shi on row 5, and ying sits three rows on: (5 + 3) % 6 = 2.
        assertEquals("世", text(v, R.id.liuyao_shiying5_tv));
        assertEquals("应", text(v, R.id.liuyao_shiying2_tv));
        assertEquals("子孙子水", text(v, R.id.liuyao_thisliuqin0_tv));
        // Only the first digit of 311111 marks a moving line, so row 0 alone carries the O mark
        // and row 1 stays blank.
        assertEquals("O", text(v, R.id.liuyao_arraw0_tv));
        assertEquals("", text(v, R.id.liuyao_arraw1_tv));
        // The changed line 丑土 is named against the original 乾宫 metal: earth produces metal, hence
        // 父母.
        assertEquals("父母丑土", text(v, R.id.liuyao_toliuqin0_tv));
        assertEquals(R.drawable.yangyao, drawableOf(v, R.id.liuyao_thisyao0_iv));
        assertEquals(R.drawable.yinyao, drawableOf(v, R.id.liuyao_toyao0_iv));
        assertEquals(" 甲子 ", text(v, R.id.liuyao_day_key_tv));
        // The empty pair follows from the 甲子 day key, whose xun leaves 戌 and 亥 empty.
        assertEquals(" (空 戌亥)", text(v, R.id.liuyao_xk_tv));
        // The shi line is 父母戌土, and 戌 is in the empty pair, so the shi-empty hint appears.
        assertTrue(text(v, R.id.liuyao_shikw_exp_tv).startsWith("世爻旬空"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.liuyao_liucong_exp_tv).getVisibility());
        // 子水 turning into 丑土 is earth overcoming water, which the hint names 回头克.
        assertEquals("初爻 子化父 回头克", text(v, R.id.liuyao_dongyao_exp_tv));
        assertTrue(text(v, R.id.liuyao_ss_tv).startsWith("驿马-寅  桃花-酉  禄神-寅  贵人-丑未\n文昌-巳"));
        assertTrue(text(v, R.id.liuyao_guashen_tv).startsWith("巳  香闺 - 申酉"));
        // The moving line's text is followed, in parentheses, by the same line of the changed gua.
        assertTrue(text(v, R.id.liuyao_yaoci_tv).endsWith("初九：潜龙勿用。(变: 初六：系于金柅，贞吉，有攸往，见凶，羸豕孚蹢躅)。\n"));
        assertEquals(View.GONE, v.findViewById(R.id.yao_qustion_for_note_ll).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.yao_qg_styple_ll).getVisibility());
    }

    @Test
    public void staticGuaUsesTheStaticLayoutWithFuShenAndStyle()
    {
        // formType is static, so it is set before open for the new screen to use; 221122 has no
        // moving line.
        LiuYaoState.formType = 6;
        ShowLiuYaoForm form = open("221122");
        View v = form.getWindow().getDecorView();
        assertEquals("兑宫: 雷山小过", text(v, R.id.liuyao_thisguaname_tv));
        // A static gua inflates a layout without the changed-gua name view, so the lookup gives
        // null rather than an empty text.
        assertNull(v.findViewById(R.id.liuyao_toguaname_tv));
        assertEquals("游魂卦", text(v, R.id.thisgua_tz_tv));
        // 雷山小过 lacks 妻财 and 子孙, so they show as hidden lines under rows 1 and 3.
        assertEquals("伏:", text(v, R.id.liuyao_fushen1_tv));
        assertEquals("妻财卯木", text(v, R.id.liuyao_fuliuqin1_tv));
        assertEquals("子孙亥水", text(v, R.id.liuyao_fuliuqin3_tv));
        assertEquals("电脑卦", text(v, R.id.yao_qg_styple_tv));
        assertEquals(View.VISIBLE, v.findViewById(R.id.yao_qg_styple_ll).getVisibility());
        assertTrue(form.hasData);
    }

    @Test
    public void codeThatNamesNoGuaOnlyShowsTheErrorToast()
    {
        // A one-digit code names no gua, so only the error toast appears and no gua layout is
        // inflated.
        ShowLiuYaoForm form = open("9");
        assertEquals("输入数据有误", ShadowToast.getTextOfLatestToast());
        assertNull(form.findViewById(R.id.liuyao_thisguaname_tv));
        assertFalse(form.hasData);
    }

    @Test
    public void eachShownGuaAddsAHistoryRow()
    {
        open("311111");
        open("221122");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new FileStore().baseDir + "history.db", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT h_name, h_param FROM history ORDER BY id", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // A moving gua is stored as 'original --> changed'; a static one is stored under its own
        // name only.
        assertEquals("乾为天 --> 天风姤", c.getString(0));
        // The param starts with the yao code and joins the time fields with '#'.
        assertEquals("311111#2026#12#16#10#30#0#0", c.getString(1));
        c.moveToNext();
        assertEquals("雷山小过", c.getString(0));
        c.close();
        db.close();
    }

    @Test
    public void preferencesChangeWhatTheScreenShows()
    {
        // commit writes at once, so the form built by the next open reads every one of these
        // values.
        prefs("app_liuyao_set").edit().putBoolean("ly_nagan", true).putBoolean("ly_showyctogua", true)
                .putBoolean("ly_showdongyctogua", true).putBoolean("ly_showyguacitogua", true)
                .putBoolean("ly_toguagong", true).putBoolean("ly_duanyu", false).putBoolean("ly_shensha", false)
                .putBoolean("ly_guashen", false).commit();
        View v = open("311111").getWindow().getDecorView();
        // ly_nagan appends the stem of each line's trigram: the lower 乾 gives 甲 on row 0, and the
        // upper 乾 gives 壬 on row 5.
        assertEquals("子孙子水 甲", text(v, R.id.liuyao_thisliuqin0_tv));
        assertEquals("父母戌土 壬", text(v, R.id.liuyao_thisliuqin5_tv));
        assertEquals("父母丑土 辛", text(v, R.id.liuyao_toliuqin0_tv));
        assertEquals("天风姤 :乾宫", text(v, R.id.liuyao_toguaname_tv));
        assertEquals("初九：潜龙勿用", text(v, R.id.liuyao_thisgau_syc0_tv));
        assertEquals("", text(v, R.id.liuyao_thisgau_syc5_tv));
        assertEquals("初六：系于金柅，贞吉，有攸往，见凶，羸豕孚蹢躅", text(v, R.id.liuyao_togau_syc0_tv));
        assertEquals("乾：元亨利贞。", text(v, R.id.liuyao_thisgau_gc_tv));
        assertEquals("姤：女壮，勿用取女。", text(v, R.id.liuyao_togau_gc_tv));
        assertEquals(View.GONE, v.findViewById(R.id.liuyao_show_form_duanyu_ll).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.liuyao_ss_tv).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.guashen_ll).getVisibility());

        // 水泽节：世在初爻，爻为阳而地支巳为阴
        prefs("app_liuyao_set").edit().putBoolean("ly_guashen", true).commit();
        assertTrue(text(open("112212").getWindow().getDecorView(), R.id.liuyao_guashen_tv).startsWith("子 "));
        // Setting guashenyy to 2 moves the same gua's result from 子 to 午.
        prefs("app_liuyao_set").edit().putInt("guashenyy", 2).commit();
        assertTrue(text(open("112212").getWindow().getDecorView(), R.id.liuyao_guashen_tv).startsWith("午 "));
    }

    @Test
    public void storedFontScaleIsAppliedWhenTheScreenOpens()
    {
        // The stored scale is applied when the screen opens: 16 × 1.2 gives an expected text size
        // of 19.2, within 0.01.
        prefs("app_liuyao_set").edit().putFloat("lyy_font_scale_dt", 1.2f).commit();
        ShowLiuYaoForm form = open("311111");
        assertEquals(16 * 1.2f, ((TextView) form.findViewById(R.id.liuyao_yaoci_tv)).getTextSize(), 0.01f);
        // An image width is checked too, so the scale reaches layout sizes as well as text.
        assertEquals(58, form.findViewById(R.id.liuyao_toyao3_iv).getLayoutParams().width);
    }
}
