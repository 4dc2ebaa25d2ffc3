package com.tordezo.tool.widgets;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a voice sample from its URL; it prepares at once, and tells when it is ready.
 */
public class VoicePlayer extends MediaPlayer {
    private boolean prepared;

    public VoicePlayer(String url) throws IOException {
        setDataSource(url);
        prepareAsync();
    }

    public void markPrepared() {
        prepared = true;
    }

    @Override
    public boolean isPlaying() {
        return prepared && super.isPlaying();
    }
}
