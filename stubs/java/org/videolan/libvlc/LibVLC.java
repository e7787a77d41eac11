/*
 * Stand-in for LibVLC, the media player, which is not rebuilt here (its Android library is not
 * served and needs native code). It decodes nothing: playMRL opens the address (http or a file)
 * and reports playing when it can be read, an error when it can't; it keeps the playback state
 * and a clock, reports each change through EventHandler, and tells the attached IVideoPlayer a
 * 1280x720 frame once playing.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class LibVLC {
    private static final int VIDEO_WIDTH = 1280, VIDEO_HEIGHT = 720;
    private static LibVLC instance;

    private final int networkCaching = 1500;
    private IVideoPlayer videoPlayer;
    private boolean opened, playing;
    /** Playback position in ms at playStartedAt, or of the paused clock. */
    private long position;
    private long playStartedAt;

    public static synchronized LibVLC getExistingInstance() {
        return instance;
    }

    public static synchronized LibVLC getInstance() {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    public static synchronized void cleanThesInstance() {
        instance = null;
    }

    /**
     * Does nothing here; LibVLC's init loads its native engine and throws LibVlcException if that
     * fails.
     */
    public void init(Context context) {
    }

    /** Output settings: this stand-in draws nothing, so it keeps none of them. */
    public void setChroma(String chroma) {
    }

    public void setHardwareAcceleration(int hardwareAcceleration) {
    }

    /** Applies changed settings before the next media; this stand-in has none that wait. */
    public void changeset() {
    }

    public int getNetworkCaching() {
        return networkCaching;
    }

    public void playMRL(final String mrl) {
        stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = open(mrl)) {
                    in.read();
                } catch (Exception e) {
                    event(EventHandler.MediaPlayerEncounteredError);
                    return;
                }
                Bundle buffering = new Bundle();
                buffering.putFloat("data", 100f);
                EventHandler.getInstance().callback(EventHandler.MediaPlayerBuffering, buffering);
                synchronized (LibVLC.this) {
                    opened = true;
                    position = 0;
                }
                play();
            }
        }).start();
    }

    private static InputStream open(String mrl) throws Exception {
        if (mrl.startsWith("http://") || mrl.startsWith("https://")) {
            return new URL(mrl).openStream();
        }
        return new FileInputStream(mrl.startsWith("file://") ? new File(new URL(mrl).toURI()) : new File(mrl));
    }

    public synchronized void play() {
        if (opened && !playing) {
            playing = true;
            playStartedAt = System.currentTimeMillis();
            event(EventHandler.MediaPlayerPlaying);
            reportSize();
        }
    }

    public synchronized void pause() {
        if (playing) {
            position = getTime();
            playing = false;
            event(EventHandler.MediaPlayerPaused);
        }
    }

    public synchronized void stop() {
        if (opened) {
            opened = playing = false;
            position = 0;
            event(EventHandler.MediaPlayerStopped);
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getTime() {
        return playing ? position + System.currentTimeMillis() - playStartedAt : position;
    }

    public synchronized void setTime(long time) {
        position = time;
        playStartedAt = System.currentTimeMillis();
    }

    /** The stand-in reads no duration from the media: 0, as for a live stream. */
    public long getLength() {
        return 0;
    }

    /**
     * No debug log is kept here; LibVLC's clearBuffer and stopDebugBuffer act on its debug log
     * buffer.
     */
    public void clearBuffer() {
    }

    public void closeAout() {
    }

    public void stopDebugBuffer() {
    }

    public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
        videoPlayer = player;
        reportSize();
    }

    private void reportSize() {
        if (playing && videoPlayer != null) {
            videoPlayer.setSurfaceSize(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
        }
    }

    private static void event(int event) {
        EventHandler.getInstance().callback(event, new Bundle());
    }
}
