/*
 * Plays one voice note at a time from a downloaded file. play stops any current player and reports
 * preparing. It then uses the file DownloadUtil already holds for the URL, or downloads it first.
 * start builds and prepares a MediaPlayer and reports the start. Completion, a failed download or
 * a failed prepare each report onCompleted(0), and every path except a failed download also
 * releases the player. The one player field is shared, so each new play releases the previous
 * note.
 */
package com.tordezo.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.tordezo.voice.VoicePlayListener;

import org.apache.http.Header;

import java.io.File;
import java.io.IOException;

/**
 * Plays voice notes, one at a time: each is fetched once, kept with the downloads, and played
 * from there.
 */
public class MemoryCacheManager {
    /**
     * Made on the first getInstance call, which is synchronized so two threads cannot make two.
     */
    private static MemoryCacheManager instance;
    private final Context context;
    private MediaPlayer player;

    private MemoryCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MemoryCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryCacheManager(context);
        }
        return instance;
    }

    public void play(String url, final VoicePlayListener listener) {
        // Releasing the previous player first keeps only one note playing.
        stop();
        listener.onPreparing();
        File file = DownloadUtil.getDownloadedFile(url);
        if (file != null) {
            start(file, listener);
            return;
        }
        DownloadUtil.download(context, url, new DownloadUtil.DownloadCallback(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                start(file, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A failed download ends the note with the same onCompleted(0) as a finished one.
                listener.onCompleted(0);
            }
        });
    }

    private void start(File file, final VoicePlayListener listener) {
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // Releases the half-built player before reporting the end.
            stop();
            listener.onCompleted(0);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                listener.onCompleted(0);
            }
        });
        player.start();
        listener.onStart();
    }

    /** Stops what plays. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
