package com.tordezo.util;

import android.content.Context;

import com.tordezo.event.RefreshFutureClassListEvent;

import de.greenrobot.event.EventBus;

/**
 * The user's booked classes as the screens show them; refresh() tells every screen that lists
 * them that they changed.
 */
public class ClassRepository {
    private static ClassRepository instance;

    private ClassRepository() {
    }

    public static synchronized ClassRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ClassRepository();
        }
        return instance;
    }

    public void refresh() {
        EventBus.getDefault().post(new RefreshFutureClassListEvent());
    }
}
