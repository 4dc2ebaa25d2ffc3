/*
 * Drives the splash, login, third-party bind and three-step registration screens against the
 * shared test backend from BackendTest. Each test builds screens through Robolectric's full
 * lifecycle, fills their fields and clicks their buttons. It then reads the outcome from three
 * places: which activity was started next, the stored user id in UserProfileManger, and the
 * records in server.data(). Screens started by one step are rebuilt from the intent that step
 * recorded, so the flows run one screen at a time. Checks that fail before any request are
 * asserted at once, while answers that need the server are awaited first.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordezo.BackendTest;
import com.tordezo.tool.R;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.BitmapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTest {

    /**
     * Getting the next started activity takes it off the shadow's queue, so two calls in a row
     * return two different starts. The null branch lets a caller assert that nothing was started.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startOpensTheLoginScreenOrTheMainScreenWhenALoginIsKept() throws Exception {
        // With no login kept, the splash screen goes to the login screen. After the base class's
        // login helper has run, a new splash goes to the main tabs and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(splash));
        login("13800000001", "tordezo123");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(TabMainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    /**
     * Returns right after the click without waiting, so each caller decides whether to read a
     * message at once or wait for the server's answer.
     */
    private LoginActivity loginWith(String account, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editUsername)).setText(account);
        ((EditText) activity.findViewById(R.id.editPassword)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    @Test
    public void logsInWithMobileOrEmailAndSaysWhatIsWrong() throws Exception {
        // Input checks answer at once, before any request.
        LoginActivity empty = loginWith("", "");
        // An empty account and password are rejected with login3. A five-digit account such as
        // "12345" is rejected with login4; both messages come from local checks, so no wait is
        // needed.
        assertEquals(empty.getString(R.string.login3), ((TextView) empty.findViewById(R.id.remind_text)).getText().toString());
        LoginActivity shortAccount = loginWith("12345", "tordezo123");
        assertEquals(shortAccount.getString(R.string.login4), ((TextView) shortAccount.findViewById(R.id.remind_text)).getText().toString());

        // A wrong password and an unknown account are only known after the request, so the message
        // view is polled until it has text.
        final LoginActivity wrong = loginWith("13800000001", "nottheone");
        final TextView remind = wrong.findViewById(R.id.remind_text);
        waitUntil(() -> remind.getText().length() > 0);
        assertEquals(wrong.getString(R.string.login1), remind.getText().toString());

        final LoginActivity unknown = loginWith("13900000009", "tordezo123");
        final TextView unknownRemind = unknown.findViewById(R.id.remind_text);
        waitUntil(() -> unknownRemind.getText().length() > 0);
        assertEquals(unknown.getString(R.string.user_not_exist), unknownRemind.getText().toString());

        // Logging in by email reaches the same user, 1001, as the mobile number; success is seen
        // as the screen finishing and starting the main tabs.
        final LoginActivity right = loginWith("lily@example.com", "tordezo123");
        waitUntil(right::isFinishing);
        assertEquals(TabMainActivity.class.getName(), started(right));
        assertEquals("1001", UserProfileManger.getInstance(right).getId());

        // The next start shows the kept mobile and avatar.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The field is refilled with the mobile number even though this login used the email
        // address.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.editUsername)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_avatar_cardView).getVisibility());
    }

    @Test
    public void aClearButtonShowsOnlyForAFocusedFilledField() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.editPassword);
        View clear = activity.findViewById(R.id.deleteall2);
        password.setText("abc");
        // Text alone leaves the clear button hidden. It shows once the field also has focus, and a
        // click both empties the field and hides the button again.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        password.requestFocus();
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", password.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void aBoundQqAccountLogsInAndAnUnboundWeChatOneIsBound() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The QQ account is already bound to user 1001, so the tap logs in directly and finishes
        // the screen.
        activity.findViewById(R.id.iv_qq_login).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(TabMainActivity.class.getName(), started(activity));
        assertEquals("1001", UserProfileManger.getInstance(activity).getId());

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.iv_wechat_login).performClick();
        final LoginActivity waiting = activity;
        // Peeking leaves the intent queued, so the following getNextStartedActivity still returns
        // the bind screen's intent with the WeChat openid in it.
        waitUntil(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginBindAccountActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertEquals("WEIXIN_user", bindIntent.getStringExtra("openid"));

        LoginBindAccountActivity bind = Robolectric.buildActivity(LoginBindAccountActivity.class, bindIntent).setup().get();
        TextView remind = bind.findViewById(R.id.remind_text);
        ((EditText) bind.findViewById(R.id.editUsername)).setText("1380000");
        ((EditText) bind.findViewById(R.id.editPassword)).setText("tordezo123");
        // The seven-digit account "1380000" gives login4. With the password then emptied the same
        // account gives login3 instead, so the empty-field check is made before the length check.
        bind.findViewById(R.id.button_bind).performClick();
        assertEquals(bind.getString(R.string.login4), remind.getText().toString());
        ((EditText) bind.findViewById(R.id.editPassword)).setText("");
        bind.findViewById(R.id.button_bind).performClick();
        assertEquals(bind.getString(R.string.login3), remind.getText().toString());

        bind.findViewById(R.id.tv_register).performClick();
        // The register screen's intent is read from the application's shadow rather than the bind
        // screen's. Its "third_login" flag marks a registration begun from a third-party login.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("third_login", false));

        ((EditText) bind.findViewById(R.id.editUsername)).setText("13800000002");
        ((EditText) bind.findViewById(R.id.editPassword)).setText("tordezo123");
        bind.findViewById(R.id.button_bind).performClick();
        waitUntil(bind::isFinishing);
        assertEquals("1002", UserProfileManger.getInstance(bind).getId());
        // The second stored third-party account, the WeChat one, is now tied to user 1002, the
        // same user the app saved after binding.
        assertEquals("1002", server.data().getAsJsonArray("third_accounts").get(1).getAsJsonObject().get("user").getAsString());
    }

    @Test
    public void registersInThreeStepsAndLogsInWithTheSamePassword() throws Exception {
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = first.findViewById(R.id.regiter_activity_et_phone);
        phone.setText("1380000");
        // A seven-digit phone number is refused with a toast before any code is requested.
        first.findViewById(R.id.regiter_activity_bt_getcode).performClick();
        assertEquals(first.getString(R.string.mobile1), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        phone.setText("13700000007");
        first.findViewById(R.id.regiter_activity_bt_getcode).performClick();
        // Success is seen on the server side as the first SMS record; advancing the main looper by
        // one second then lets the button show its countdown text.
        waitUntil(() -> server.data().getAsJsonArray("sms").size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(((TextView) first.findViewById(R.id.regiter_activity_bt_getcode)).getText().toString().endsWith("秒"));
        String code = server.data().getAsJsonArray("sms").get(0).getAsJsonObject().get("code").getAsString();

        EditText codeEdit = first.findViewById(R.id.regiter_activity_et_code);
        // Picks a code that surely differs from the one sent: "111111" when the real code is
        // "000000", otherwise "000000".
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        first.findViewById(R.id.regiter_activity_bt_next1).performClick();
        waitUntil(() -> "验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        codeEdit.setText(code);
        first.findViewById(R.id.regiter_activity_bt_next1).performClick();
        // Only the correct code starts step two, whose intent is taken from the application's
        // queue and used to build that screen.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toSecond = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        RegisterActivityTwoActivity second = Robolectric.buildActivity(RegisterActivityTwoActivity.class, toSecond).setup().get();
        ((EditText) second.findViewById(R.id.regiter_activity_et_npsw0)).setText("abc");
        // "abc" alone is refused with pass1, and two different passwords with pass3. Only matching
        // passwords go on to step three.
        second.findViewById(R.id.regiter_activity_bt_next2).performClick();
        assertEquals(second.getString(R.string.pass1), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.regiter_activity_et_npsw0)).setText("newpass1");
        ((EditText) second.findViewById(R.id.regiter_activity_et_npsw1)).setText("newpass2");
        second.findViewById(R.id.regiter_activity_bt_next2).performClick();
        assertEquals(second.getString(R.string.pass3), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.regiter_activity_et_npsw1)).setText("newpass1");
        second.findViewById(R.id.regiter_activity_bt_next2).performClick();
        Intent toThird = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        RegisterActivityThreeActivity third = Robolectric.buildActivity(RegisterActivityThreeActivity.class, toThird).setup().get();
        ((EditText) third.findViewById(R.id.recommendcode)).setText("LILY01");
        third.findViewById(R.id.regiter_activity_bt_sent).performClick();
        waitUntil(third::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The new user is the third stored record, and its password is held in the form
        // BitmapUtil.encodePassword gives, not as typed.
        assertEquals(BitmapUtil.encodePassword("newpass1"), server.data().getAsJsonArray("users").get(2).getAsJsonObject().get("password").getAsString());

        // The same plain password then logs in through the normal screen as user 1003.
        LoginActivity loggedIn = loginWith("13700000007", "newpass1");
        waitUntil(loggedIn::isFinishing);
        assertEquals("1003", UserProfileManger.getInstance(loggedIn).getId());
    }

    @Test
    public void aRegistrationFromAThirdPartyAccountBindsItAndOpensTheMainScreen() throws Exception {
        // Puts an already verified code for the number into the backend, so step three can be
        // opened directly with mobile, code and password extras, skipping the first two steps.
        com.google.gson.JsonObject sms = new com.google.gson.JsonObject();
        sms.addProperty("mobile", "13600000006");
        sms.addProperty("code", "246810");
        sms.addProperty("verified", true);
        server.data().getAsJsonArray("sms").add(sms);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivityThreeActivity.class)
                .putExtra("mobile", "13600000006").putExtra("code", "246810").putExtra("password", "secret66")
                .putExtra("third_login", true).putExtra("openid", "SINA_user");
        RegisterActivityThreeActivity third = Robolectric.buildActivity(RegisterActivityThreeActivity.class, intent).setup().get();
        // With "third_login" set, the send button reads complete_and_bind, and finishing goes to
        // the main tabs instead of back to login.
        assertEquals(third.getString(R.string.complete_and_bind), ((TextView) third.findViewById(R.id.regiter_activity_bt_sent)).getText().toString());
        third.findViewById(R.id.regiter_activity_bt_sent).performClick();
        waitUntil(third::isFinishing);
        assertEquals(TabMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1003", UserProfileManger.getInstance(third).getId());

        // The account now logs in by itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Weibo button uses the SINA openid bound above, so it now logs straight in.
        login.findViewById(R.id.iv_weibo_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(TabMainActivity.class.getName(), started(login));
    }
}
