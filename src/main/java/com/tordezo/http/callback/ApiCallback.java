package com.tordezo.http.callback;

import com.tordezo.http.entity.BaseEntity;

/**
 * A request callback whose failures arrive as the plain BaseEntity; a typed callback takes its
 * answer in onSuccess(T), a raw one in onSuccess(BaseEntity). See HttpCallback.
 */
public abstract class ApiCallback<T> extends HttpCallback<BaseEntity> {

    public void onSuccess(T entity) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseEntity entity) {
        onSuccess((T) entity);
    }
}
