/*
 * Drives the gua screen's collect, edit, delete and share buttons against a local
 * CollectionServer, then checks both the toasts and what the server holds. Each test gets a fresh
 * server on a free port that keeps at most one collection and accepts only the token tok; the app
 * finds it through the server_url preference. Login is just a token in the app_user prefs, and
 * membership is the static MemberUtil.paid, reset before and after each test so it cannot carry
 * over. Tests wait for an answer with waitForToast or settle before reading server state.
 */
package mds.liuyao.core.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.FormTestBase;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import mds.liuyao.core.lib.gua.LiuYaoState;
import stub.CollectionServer;

/** Network collect, edit, delete and share against the stand-in server; membership set only here. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCollectionTest extends FormTestBase
{
    CollectionServer server;

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, and a limit of 1 makes the second submit come
        // back as full.
        server = new CollectionServer(0, 1, "tok");
        prefs("app_liuyao_set").edit().putString("server_url", "http://127.0.0.1:" + server.port()).commit();
        MemberUtil.paid = false;
    }

    @After
    public void stopServer()
    {
        server.stop();
        MemberUtil.paid = false;
    }

    static void login(String token)
    {
        prefs("app_user").edit().putString("token", token).commit();
    }

    /**
     * Collecting passes through two dialogs in turn, and each is confirmed with its positive
     * button.
     */
    static void collect(ShowLiuYaoForm form)
    {
        form.findViewById(R.id.liuyao_collection_tv).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Seeds the server with this id under tok and sets the static LiuYaoState flags before open,
     * so the form treats the shown gua as that network collection; the seeded id lies outside the
     * server's own counter, which starts at 1.
     */
    ShowLiuYaoForm openNetworkCollection(String id)
    {
        Map<String, String[]> own = new LinkedHashMap<>();
        own.put(id, new String[]{"问事业", "{}"});
        server.collections.put("tok", own);
        LiuYaoState.isNetworkCollection = true;
        LiuYaoState.networkCollectionId = id;
        return open("311111");
    }

    static void confirm(ShowLiuYaoForm form, int barButton)
    {
        bar(form, barButton);
        if (barButton == R.id.pp_edit_btn_ll)
        {
            // For edit, the dialog's first field gets a new question so that the stored question
            // visibly changes.
            fields(dialog()).get(0).setText("问财运");
        }
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void networkCollectNeedsMembershipThenLogin()
    {
        login("tok");
        collect(open("311111"));
        // Membership is checked before login, so a logged-in user without membership gets no
        // request sent.
        assertEquals("升级会员可使用网络收藏功能", ShadowToast.getTextOfLatestToast());

        prefs("app_user").edit().clear().commit();
        MemberUtil.paid = true;
        collect(open("311111"));
        assertEquals("网络收藏需要先登录", ShadowToast.getTextOfLatestToast());
        // The server creates a per-token map only after a known token arrives, so an empty map
        // shows that no request reached it.
        assertTrue(server.collections.isEmpty());
    }

    @Test
    public void paidCollectIsStoredUntilTheServerLimit()
    {
        login("tok");
        MemberUtil.paid = true;
        ShowLiuYaoForm form = open("311111");
        collect(form);
        waitForToast("网络收藏成功");
        assertEquals("问事业", server.collections.get("tok").values().iterator().next()[0]);
        assertTrue(server.collections.get("tok").values().iterator().next()[1].contains("天风姤"));

        collect(form);
        // The full answer appears as a dialog message, not a toast, so the test polls until the
        // message is set.
        settle(() -> shadowOf(dialog()).getMessage() != null, 100);
        assertEquals("网络收藏数目已满，请及时清理已经网络收藏的数据", shadowOf(dialog()).getMessage());
        // The r_code 15 answer leaves the first collection as the only one stored.
        assertEquals(1, server.collections.get("tok").size());
    }

    @Test
    public void networkEditAndDeleteReachTheServer()
    {
        login("tok");
        ShowLiuYaoForm form = openNetworkCollection("7");
        confirm(form, R.id.pp_edit_btn_ll);
        waitForToast("网络修改成功");
        assertEquals("问财运", server.collections.get("tok").get("7")[0]);
        // The test expects updateFlag 9 after an edit and 8 after a delete.
        assertEquals(9, CollectionListState.updateFlag);

        confirm(form, R.id.pp_delete_btn_ll);
        waitForToast("网络删除成功");
        assertTrue(server.collections.get("tok").isEmpty());
        assertEquals(8, CollectionListState.updateFlag);

        // A second delete finds no id 7 and gets r_code 12, which the test expects to show as the
        // collect failure text.
        confirm(form, R.id.pp_delete_btn_ll);
        waitForToast("网络收藏失败");
    }

    @Test
    public void shareNeedsLoginThenPostsTheCase()
    {
        ShowLiuYaoForm form = open("311111");
        // Without a token, share stops at the login toast and posts nothing.
        confirm(form, R.id.pp_share_btn_ll);
        assertEquals("分享案例需要先登录", ShadowToast.getTextOfLatestToast());

        login("tok");
        confirm(form, R.id.pp_share_btn_ll);
        waitForToast("网络操作成功");
        assertEquals(1, server.sharedCases.size());
        // The server stores content unescaped, so the JSON inside it can be matched with plain
        // quotes.
        assertTrue(server.sharedCases.get(0).contains("\"toGua\":\"天风姤\""));
    }

    @Test
    public void noAnswerGivesTheFailureTextOfEachRequest()
    {
        login("tok");
        MemberUtil.paid = true;
        ShowLiuYaoForm form = openNetworkCollection("7");
        // With the server stopped, every request fails to connect; buttons[0] is never read,
        // because index 0 goes through collect.
        server.stop();
        String[] texts = {"网络收藏失败", "网络修改失败", "网络删除失败", "网络操作失败"};
        int[] buttons = {0, R.id.pp_edit_btn_ll, R.id.pp_delete_btn_ll, R.id.pp_share_btn_ll};
        for (int i = 0; i < 4; i++)
        {
            if (i == 0)
            {
                collect(form);
            }
            else
            {
                confirm(form, buttons[i]);
            }
            waitForToast(texts[i]);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void notLoggedInAnswerClearsTheSession()
    {
        // expired is not among the server's tokens, so the server answers r_code 11.
        login("expired");
        ShowLiuYaoForm form = openNetworkCollection("7");
        confirm(form, R.id.pp_delete_btn_ll);
        waitForToast("登录已失效，请重新登录");
        assertFalse(UserSession.isLoggedIn(form));
        // The 11 answer clears the session and shows neither failure text in place of the login
        // message.
        assertFalse(ShadowToast.showedToast("网络删除失败") || ShadowToast.showedToast("网络收藏失败"));
        // The seeded collection stays under tok, because the rejected request never touched it.
        assertEquals(1, server.collections.get("tok").size());
    }
}
