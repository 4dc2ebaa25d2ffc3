/*
 * Exercises TabMainActivity under Robolectric against the test server: the four bottom tabs, the
 * important-message dialog, the first-run guide, an ad's share dialog, the update dialog, logout
 * handling, the double-back exit and the coin log screen. The server's JSON (server.data()) is the
 * shared state. Tests edit it before building the activity to steer what the screen fetches, and
 * read it afterwards to check what the screen sent back. open logs in and sets the app version to
 * 1, whereas the update test sets 99 to make the update dialog appear. message looks up a server
 * message by id, and shown finds the fragment of the selected tab.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.tordezo.BackendTest;
import com.tordezo.business.fragment.BizHomePackListFragment;
import com.tordezo.event.LogoutEvent;
import com.tordezo.event.NotLoginEvent;
import com.tordezo.tool.R;
import com.tordezo.tool.fragment.ContactFragment;
import com.tordezo.tool.fragment.FutureClassListFragment;
import com.tordezo.tool.fragment.PersonalFragment;
import com.tordezo.tool.userdeta.UserProfileManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabMainActivityTest extends BackendTest {

    /**
     * Searches the server's messages array linearly by "id". An absent id fails the test with an
     * AssertionError naming that id instead of returning null.
     */
    private JsonObject message(String id) {
        for (com.google.gson.JsonElement item : server.data().getAsJsonArray("messages")) {
            if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Logging in first means the activity starts with a token. Version 1 is the contrast to the 99
     * used in the update test.
     */
    private TabMainActivity open() throws Exception {
        login("13800000001", "tordezo123");
        server.data().getAsJsonObject("app").addProperty("version", 1);
        return Robolectric.buildActivity(TabMainActivity.class).setup().get();
    }

    /**
     * getFragments can hold fragments of other tabs as well, so the first one that isVisible marks
     * the selected tab. Returns null when none is visible, which makes the instanceof assertions
     * fail.
     */
    private Fragment shown(TabMainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void fourTabsAndTheStartsWork() throws Exception {
        // The nickname is changed on the server before open, so seeing it locally proves that the
        // profile was fetched again.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("nickname", "Lily Chen");
        TabMainActivity activity = open();
        // The profile is refreshed and the push client id reported.
        waitUntil(() -> "Lily Chen".equals(UserProfileManger.getInstance(activity).getNickname()));
        // gt_id on the server's first user becomes non-empty once the activity reports the push
        // client id. getAsString assumes the field is already present in the data.
        waitUntil(() -> server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("gt_id").getAsString().length() > 0);

        assertTrue(shown(activity) instanceof FutureClassListFragment);
        activity.findViewById(R.id.ll_tab_business).performClick();
        // Tab clicks only schedule fragment transactions. executePendingTransactions applies them
        // before each visibility check.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof BizHomePackListFragment);
        activity.findViewById(R.id.ll_tab_im).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof ContactFragment);
        activity.findViewById(R.id.ll_tab_mine).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof PersonalFragment);
        activity.findViewById(R.id.ll_tab_course).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof FutureClassListFragment);

        // The important message: its open button marks it read and opens its page.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        // The wait keys on the confirm button to tell this dialog apart from other dialogs. Its
        // title is the text of message m3 from the server data.
        Dialog important = ShadowDialog.getLatestDialog();
        assertEquals("春节放假通知", ((TextView) important.findViewById(R.id.title)).getText().toString());
        important.findViewById(R.id.confirm).performClick();
        // The click sends the read state to the server, so the test polls m3's read flag and then
        // expects the started intent to target WebViewActivity.
        waitUntil(() -> message("m3").get("read").getAsBoolean());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aNewUserSeesTheGuideOnceAndAShareAdWithoutShareDataSharesTheDefault() throws Exception {
        // The first ad's share field is set to JSON null, so the share dialog has to fall back to
        // the default title, error_default_share_title.
        server.data().getAsJsonArray("ads").get(0).getAsJsonObject().add("share", com.google.gson.JsonNull.INSTANCE);
        TabMainActivity activity = open();
        android.view.ViewGroup drawer = activity.findViewById(R.id.drawer_layout);
        // The guide overlay is added as the drawer layout's last child. One click on it removes it
        // again.
        waitUntil(() -> drawer.getChildAt(drawer.getChildCount() - 1) instanceof com.tordezo.business.widgets.GuideOverlayView);
        drawer.getChildAt(drawer.getChildCount() - 1).performClick();
        assertFalse(drawer.getChildAt(drawer.getChildCount() - 1) instanceof com.tordezo.business.widgets.GuideOverlayView);

        // Nothing in the app asks for the promotions yet; the screen's own call does.
        activity.fetchAdActivities(java.util.Collections.singletonList("3"));
        // Shown dialogs are searched for the one with shareImg because a different dialog may be
        // the latest. Its share click opens a further dialog whose tvTitle is checked.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(R.id.shareImg) != null));
        ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.shareImg) != null)
                .findFirst().get().findViewById(R.id.shareImg).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertEquals(activity.getString(R.string.error_default_share_title), title.getText().toString());

        // A second instance in the same test shows no overlay, so dismissing the guide is
        // remembered beyond the first activity. idle() drains the main looper so that any overlay
        // would already have been added.
        TabMainActivity again = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.ViewGroup second = again.findViewById(R.id.drawer_layout);
        assertFalse(second.getChildAt(second.getChildCount() - 1) instanceof com.tordezo.business.widgets.GuideOverlayView);
    }

    @Test
    public void aNewerVersionOffersItsDownloadAndAForcedOneCannotBeDeclined() throws Exception {
        login("13800000001", "tordezo123");
        JsonObject app = server.data().getAsJsonObject("app");
        // Version 99 with update_status "1" gives a forced update, whose negative button has empty
        // text so the user cannot decline. Marking m3 read keeps its important-message dialog from
        // being the latest dialog.
        app.addProperty("version", 99);
        app.addProperty("update_status", "1");
        message("m3").addProperty("read", true);
        TabMainActivity activity = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.find_new_version), update.getTitleView().getText().toString());
        // The dialog content names the new version, 1.1.0.
        assertTrue(update.getContentView().getText().toString().contains("1.1.0"));
        assertEquals("", update.getActionButton(DialogAction.NEGATIVE).getText().toString());

        // The stand-in's package is no signed build of this app, so the download is refused.
        update.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> activity.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));

        // A download that fails offers to try again or to leave.
        app.addProperty("url", "files/missing.apk");
        // With url pointing at a missing file, a fresh activity offers the update again. Accepting
        // it leads to a dialog whose positive button reads redownload, and its negative button
        // finishes the activity.
        TabMainActivity again = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().length() > 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && again.getString(R.string.redownload).equals(((MaterialDialog) ShadowDialog.getLatestDialog())
                        .getActionButton(DialogAction.POSITIVE).getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aLostLoginOrALogoutGoesBackToTheLoginScreen() throws Exception {
        TabMainActivity activity = open();
        // A NotLoginEvent on the default EventBus finishes the activity, clears the saved token to
        // an empty string and starts LoginActivity.
        EventBus.getDefault().post(new NotLoginEvent());
        assertTrue(activity.isFinishing());
        assertEquals("", UserProfileManger.getInstance(activity).getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // open logs in again, because the NotLoginEvent just cleared the token.
        TabMainActivity second = open();
        EventBus.getDefault().post(new LogoutEvent());
        assertTrue(second.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        TabMainActivity activity = open();
        // The first back press only shows the mainactivity_back toast. The second follows at once,
        // with no looper time passing, and finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.mainactivity_back), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coinLogOpensOnTheRecordTabWhenAskedAndReturnsToTheMainScreen() throws Exception {
        // selectedOrderList true makes the log open on item 1 of its two pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcoinLogActivity.class).putExtra("selectedOrderList", true);
        org.robolectric.android.controller.ActivityController<AcoinLogActivity> log =
                Robolectric.buildActivity(AcoinLogActivity.class, intent).setup();
        // A rotation rebuilds the screen without leaving it.
        log.recreate();
        // recreate rebuilds the screen without starting any other activity. Only the back button
        // followed by destroy should lead to TabMainActivity being started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        android.support.v4.view.ViewPager pager = log.get().findViewById(R.id.acoin_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        log.get().findViewById(R.id.iv_back).performClick();
        log.pause().stop().destroy();
        assertEquals(TabMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
