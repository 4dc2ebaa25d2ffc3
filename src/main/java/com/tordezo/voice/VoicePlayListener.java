package com.tordezo.voice;

import android.content.Context;

/**
 * Hears how a voice note plays: preparing (fetching it), started, and completed.
 */
public abstract class VoicePlayListener {
    protected final Context context;

    public VoicePlayListener(Context context) {
        this.context = context;
    }

    public abstract void onPreparing();

    public abstract void onStart();

    public abstract void onCompleted(int id);
}
