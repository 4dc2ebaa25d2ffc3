package com.tordezo.http.callback;

import com.tordezo.http.entity.BaseEntity;

/**
 * A request callback; see HttpCallback.
 */
public abstract class ResponseCallback<T extends BaseEntity> extends HttpCallback<T> {
}
