package com.tordezo.http.callback;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tordezo.MyApplication;
import com.tordezo.event.NotLoginEvent;
import com.tordezo.http.entity.BaseEntity;

import de.greenrobot.event.EventBus;

/**
 * Base of every request callback. ApiClient calls onStart, then onSuccess(String) with the raw
 * answer, or onFailed when the request itself failed, then onFinish. onSuccess(String) parses the
 * answer into the entity class of the call: errorCode 0 goes to onSuccess(T), any other to
 * onFailed(T), whose default shows errorMsg. A 401 (the login is lost) also posts NotLoginEvent.
 */
public abstract class HttpCallback<T extends BaseEntity> {
    private static final Gson GSON = new Gson();
    private Class<? extends BaseEntity> entityClass = BaseEntity.class;

    public abstract void onSuccess(T entity);

    public void onStart() {
    }

    public void onFinish() {
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(String result) {
        T entity;
        try {
            entity = (T) GSON.fromJson(result, entityClass);
        } catch (JsonParseException e) {
            entity = null;
        }
        if (entity == null) {
            onFailed(createError(-1, "数据解析失败"));
        } else if (entity.errorCode == 0) {
            onSuccess(entity);
        } else {
            if (entity.errorCode == 401) {
                EventBus.getDefault().post(new NotLoginEvent());
            }
            onFailed(entity);
        }
    }

    public void onFailed(T entity) {
        if (entity != null && !TextUtils.isEmpty(entity.getErrorMsg())) {
            Toast.makeText(MyApplication.getInstance(), entity.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set by ApiClient before the request: the class the answer is parsed into.
     */
    public void setEntityClass(Class<? extends BaseEntity> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * An entity of the call's class that carries only an error.
     */
    @SuppressWarnings("unchecked")
    public T createError(int errorCode, String errorMsg) {
        T entity;
        try {
            entity = (T) entityClass.newInstance();
        } catch (ReflectiveOperationException e) {
            entity = (T) new BaseEntity();
        }
        entity.errorCode = errorCode;
        entity.errorMsg = errorMsg;
        return entity;
    }
}
