/*
 * Logs in through ApiClient against the running server and records the order of the callbacks. It
 * checks that both a rejected password and an unreachable server end in onFailed, between onStart
 * and onFinish.
 */
package com.tordezo.http;

import com.tordezo.BackendTest;
import com.tordezo.http.callback.ApiCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.util.BitmapUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ApiClientTest extends BackendTest {

    /** Records what reaches the callback, in order. */
    static class Recorder extends ApiCallback<BaseEntity> {
        /**
         * Every call but finish is appended with a trailing space, so a full run reads "start
         * success finish" and the wait can end on "finish".
         */
        final StringBuilder calls = new StringBuilder();
        BaseEntity failed;

        @Override
        public void onStart() {
            calls.append("start ");
        }

        @Override
        public void onSuccess(BaseEntity entity) {
            calls.append("success ");
        }

        @Override
        public void onFailed(BaseEntity entity) {
            failed = entity;
            calls.append("failed ");
        }

        @Override
        public void onFinish() {
            calls.append("finish");
        }
    }

    private Recorder login(String password) throws Exception {
        final Recorder recorder = new Recorder();
        // The recorder is passed as a raw ApiCallback to match login's parameter, with the
        // password encoded as the app encodes it.
        ApiClient.getInstance().login(RuntimeEnvironment.getApplication(), "lily@example.com",
                BitmapUtil.encodePassword(password), (ApiCallback) recorder);
        waitUntil(() -> recorder.calls.toString().endsWith("finish"));
        return recorder;
    }

    @Test
    public void serverErrorGoesToOnFailedWithItsCodeAndMessage() throws Exception {
        Recorder recorder = login("wrong");
        assertEquals("start failed finish", recorder.calls.toString());
        assertEquals(400, recorder.failed.getErrorCode());
        assertEquals("密码错误", recorder.failed.getErrorMsg());

        // The same shared client then succeeds with the right password, so an earlier failure does
        // not stop later calls.
        Recorder right = login("tordezo123");
        assertEquals("start success finish", right.calls.toString());
        assertNull(right.failed);
    }

    @Test
    public void noAnswerIsTheNetworkError() throws Exception {
        // With the server stopped, the request gets no answer, and the failure carries
        // ApiClient.NETWORK_ERROR instead of a server code.
        server.stop();
        Recorder recorder = login("tordezo123");
        assertEquals("start failed finish", recorder.calls.toString());
        assertEquals(ApiClient.NETWORK_ERROR, recorder.failed.getErrorCode());
    }
}
