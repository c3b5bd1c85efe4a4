/*
 * Robolectric tests of the form's local collection flow. They cover collecting into a named book
 * with and without all-files access, the API 29 runtime-permission path with request code 321 and
 * its app-settings fallback, deleting a stored row, and editing its question and note. The helpers
 * read rows straight from the local database and seed a row, so the assertions check stored
 * columns as well as dialogs and toasts. Where a flow shows several toasts, a test checks either
 * that a toast was shown at all or that it was the last one.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;

import com.example.mls.mdsliuyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mds.liuyao.core.lib.data.CollectionListState;
import mds.liuyao.core.lib.data.LocalCollectionDb;
import mds.liuyao.core.lib.gua.LiuYaoState;

@RunWith(RobolectricTestRunner.class)
public class LocalCollectionTest extends FormTestBase
{
    static List<String> rows(String book)
    {
        // A null book opens the same store that insertRow writes to through the one-argument
        // constructor, as the delete test shows by reading its seed row with rows(null).
        LocalCollectionDb db = new LocalCollectionDb(RuntimeEnvironment.getApplication(), book);
        Cursor c = db.db.rawQuery("SELECT question_for, question_input, question_thisgua, question_togua, question_yal_day FROM collection", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext())
        {
            // Each row is flattened into five columns separated by spaces. A NULL text column
            // prints as "null" and a NULL day column as 0, as the edit test expects.
            rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getInt(4));
        }
        c.close();
        db.close();
        return rows;
    }

    static int insertRow()
    {
        // Only question_for is set, in the question#note form, so the other columns stay NULL.
        ContentValues values = new ContentValues();
        values.put("question_for", "旧问#旧注");
        LocalCollectionDb db = new LocalCollectionDb(RuntimeEnvironment.getApplication());
        // The id returned by insert is cast to int so that it fits LiuYaoState.localCollectionId.
        int id = (int) db.insert(values);
        db.close();
        return id;
    }

    static void grantAllFilesAccess()
    {
        // With MANAGE_EXTERNAL_STORAGE granted, the question dialog shows its third field for the
        // book name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void collectWithStorageAccessWritesALocalRow()
    {
        grantAllFilesAccess();
        prefs("app_liuyao_set").edit().putBoolean("ly_nagan", true).commit();
        // With keepNote on, the question dialog is expected to open with the note already filled
        // in next to the question.
        LiuYaoState.keepNote = true;
        ShowLiuYaoForm form = open("311111");
        form.findViewById(R.id.liuyao_collection_tv).performClick();
        List<EditText> fields = fields(dialog());
        assertEquals("问事业 备注一", fields.get(0).getText() + " " + fields.get(1).getText());
        // The book name goes in the third field, and the row is later read from that book by name.
        fields.get(2).setText("书一");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("案例收藏", shadowOf(dialog()).getTitle());
        // The second positive click confirms the '案例收藏' dialog that follows the question dialog.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("本地收藏成功"));
        // The network part still runs after the local save, and for a non-member its upgrade toast
        // is the latest one shown.
        assertEquals("升级会员可使用网络收藏功能", ShadowToast.getTextOfLatestToast());
        // The expected row holds the question and note joined by '#', the yao code and the two
        // hexagram names for 311111.
        assertEquals(Arrays.asList("问事业#备注一 311111 乾为天 天风姤 -16"), rows("书一"));
    }

    @Test
    public void uncheckingLocalLeavesOnlyTheNetworkCollect()
    {
        grantAllFilesAccess();
        // Collect is reached here through the bottom bar instead of the collection text view.
        bar(open("221122"), R.id.pp_collect_btn_ll);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Clicking item 0 of the choice list unchecks the local option, so only the network
        // attempt follows and the default book gets no row.
        shadowOf(dialog()).clickOnItem(0);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowToast.showedToast("本地收藏成功"));
        assertEquals(0, rows(null).size());
        assertEquals("升级会员可使用网络收藏功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStorageAccessOnlyNetworkCollectIsOffered()
    {
        // The all-files op is set to errored for this package, so the form treats storage access
        // as missing and asks for it first.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), "com.example.mls.mdsliuyao", AppOpsManager.MODE_ERRORED);
        ShowLiuYaoForm form = open("311111");
        form.findViewById(R.id.liuyao_collection_tv).performClick();
        assertEquals("请开启权限：", shadowOf(dialog()).getTitle());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button of the permission dialog starts the system all-files-access settings
        // screen.
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(form).getNextStartedActivity().getAction());

        // The second attempt takes the cancel path: a toast, then a question dialog with only the
        // question and note fields, then the network confirmation.
        form.findViewById(R.id.liuyao_collection_tv).performClick();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.showedToast("没有开启存储权限，本地收藏不可用"));
        assertEquals(2, fields(dialog()).size());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("网络收藏案例", shadowOf(dialog()).getMessage());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("升级会员可使用网络收藏功能", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(null).size());
    }

    @Test
    public void onApi29MissingPermissionsAreRequestedThenAppSettingsOpened()
    {
        // SDK_INT is forced to 29 so that the read and write permission path runs instead of
        // all-files access; the finally block sets it back to 35 for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try
        {
            ShowLiuYaoForm form = open("311111");
            form.findViewById(R.id.liuyao_collection_tv).performClick();
            // The dialog message lists the missing permissions and then the reason they are
            // needed.
            assertEquals("访问外部存储\n读外部权限\n\n\n以操作本地收藏案例，否则，您将将无法使用本地收藏", shadowOf(dialog()).getMessage());
            click(dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(321, shadowOf(form).getLastRequestedPermission().requestCode);
            String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
            // Both permissions are reported as denied under code 321, which leads to the '权限不可用'
            // dialog.
            form.onRequestPermissionsResult(321, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals("权限不可用", shadowOf(dialog()).getTitle());
            click(dialog(), DialogInterface.BUTTON_POSITIVE);
            // That dialog opens the app details settings screen for a result rather than a plain
            // activity start.
            Intent settings = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The permissions are granted first and the settings result is delivered after, so the
            // form's retry finds access and shows all three fields.
            shadowOf(form).receiveResult(settings, Activity.RESULT_OK, null);
            assertEquals(3, fields(dialog()).size());
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void deleteRemovesTheLocalRowOrReportsAMissingOne()
    {
        // The seed row's id is stored before open so that delete targets that row.
        LiuYaoState.localCollectionId = insertRow();
        ShowLiuYaoForm form = open("311111");
        bar(form, R.id.pp_delete_btn_ll);
        AlertDialog confirm = dialog();
        assertEquals("确定删除此卦", shadowOf(confirm).getMessage());
        // Cancel closes the confirmation dialog and leaves the row in place.
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertEquals(1, rows(null).size());

        bar(form, R.id.pp_delete_btn_ll);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A successful delete sets updateFlag to 8 and finishes the form.
        assertEquals(8, CollectionListState.updateFlag);
        assertTrue(form.isFinishing());
        assertEquals(0, rows(null).size());

        CollectionListState.updateFlag = 0;
        // deleteCollection is called directly on a newly opened form with no matching row; it
        // reports 删除失败, leaves updateFlag at 0 and does not finish the form.
        ShowLiuYaoForm.deleteCollection(open("311111"));
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CollectionListState.updateFlag);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void editStoresTheNewQuestionAndNote()
    {
        LiuYaoState.localCollectionId = insertRow();
        ShowLiuYaoForm form = open("311111");
        bar(form, R.id.pp_edit_btn_ll);
        assertEquals("编辑", shadowOf(dialog()).getTitle());
        List<EditText> fields = fields(dialog());
        assertEquals("问事业 备注一", fields.get(0).getText() + " " + fields.get(1).getText());
        fields.get(0).setText("问财运");
        // The new note contains its own '#', the same character that joins question and note in
        // question_for.
        fields.get(1).setText("新#注");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("问财运", LiuYaoState.question);
        // An edit updates the static question and the question label on screen, not only the
        // stored row.
        assertEquals("问财运", text(form.getWindow().getDecorView(), R.id.yao_qustion_for_tv));
        // Only the joining '#' is kept: the note's own '#' is stored as 'h', and the other columns
        // keep the NULLs that insertRow left.
        assertEquals("问财运#新h注 null null null 0", rows(null).get(0));
        // An edit sets updateFlag to 9, where a delete sets 8.
        assertEquals(9, CollectionListState.updateFlag);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
