package com.tordezo.http;

import com.tordezo.http.entity.BaseEntity;

/**
 * Holds the callback kinds that callers name as HttpCallback.X; each is a request callback as in
 * com.tordezo.http.callback.HttpCallback.
 */
public final class HttpCallback {
    private HttpCallback() {
    }

    public abstract static class EntityCallback<T extends BaseEntity>
            extends com.tordezo.http.callback.HttpCallback<T> {
    }

    public abstract static class ApiCallback2<T extends BaseEntity>
            extends com.tordezo.http.callback.ApiCallback2<T> {
    }
}
