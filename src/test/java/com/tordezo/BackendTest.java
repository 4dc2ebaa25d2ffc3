package com.tordezo;

import android.os.Looper;

import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.ApiCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.manager.UserManager;
import com.tordezo.http.entity.LoginEntity;
import com.tordezo.tool.activity.FactorySettingActivity;
import com.tordezo.util.BitmapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, started on a free port; the app
 * reaches it through FactorySettingActivity.apiRoot.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts with a new bus and a new HTTP client: screens and connections of an
        // earlier test are left behind.
        for (Class<?> type : new Class<?>[]{de.greenrobot.event.EventBus.class, ApiClient.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type == ApiClient.class ? "instance" : "defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new StubServer(Paths.get("stubs/server/data.json")).start(0);
        FactorySettingActivity.apiRoot = server.apiRoot();
    }

    @After
    public void stopServer() {
        FactorySettingActivity.apiRoot = null;
        server.stop();
    }

    /** Logs in through ApiClient.login as the app does, and keeps the login. */
    protected void login(String mobile, String password) throws Exception {
        final boolean[] done = {false};
        ApiClient.getInstance().login(RuntimeEnvironment.getApplication(), mobile,
                BitmapUtil.encodePassword(password), new ApiCallback() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        UserManager.saveLogin(RuntimeEnvironment.getApplication(), (LoginEntity) entity);
                    }

                    @Override
                    public void onFinish() {
                        done[0] = true;
                    }
                });
        waitUntil(() -> done[0]);
    }

    /** The fragment shown in an activity of the support library, as the main screen shows its tabs. */
    protected static android.support.v7.app.AppCompatActivity host(android.support.v4.app.Fragment fragment) {
        android.support.v7.app.AppCompatActivity host =
                org.robolectric.Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        host.setTheme(com.tordezo.tool.R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** A screen's own field, for what it holds but does not show, such as a player. */
    protected static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
