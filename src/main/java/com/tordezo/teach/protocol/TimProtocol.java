package com.tordezo.teach.protocol;

import com.tencent.TIMManager;

/**
 * The class's message protocol over the IM service; it is bound to one signed-in IM manager.
 */
public class TimProtocol {
    private static final TimProtocol INSTANCE = new TimProtocol();
    private TIMManager manager;

    public static TimProtocol getInstance() {
        return INSTANCE;
    }

    public void register(TIMManager manager) {
        this.manager = manager;
    }

    public void unregister(TIMManager manager) {
        if (this.manager == manager) {
            this.manager = null;
        }
    }
}
