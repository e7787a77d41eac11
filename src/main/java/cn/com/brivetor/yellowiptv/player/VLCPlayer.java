/*
 * A SurfaceView that drives a shared LibVLC instance and passes its playback events on to a
 * VLCplyStaBack. initPlayer must run first. It registers the surface callback, gets or creates the
 * LibVLC instance and subscribes mEventHandler to LibVLC's EventHandler. When LibVLC reports new
 * video dimensions through setSurfaceSize, a SURFACE_SIZE message makes changeSurfaceSize resize
 * the view and its buffer. destroy stops playback, unsubscribes and releases the instance.
 */
package cn.com.brivetor.yellowiptv.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.socks.library.KLog;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;

public class VLCPlayer extends SurfaceView implements SurfaceHolder.Callback, IVideoPlayer {

    private Context mContext;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Display modes chosen by mCurrentSize in changeSurfaceSize. SURFACE_SIZE below is a message
     * code for mHandler, not a mode, even though it has the same value as SURFACE_FIT_HORIZONTAL.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    private static final int SURFACE_SIZE = 1;
    /**
     * Alignment mask set in initPlayer as 16 bytes divided by the bytes per pixel, minus one.
     * RGBX_8888 uses 4 bytes per pixel, so the mask is 3.
     */
    private int mSurfaceAlign;
    private SurfaceHolder mSurfaceHolder;
    private EventHandler mEventManger;

    public LibVLC mLibVLC;
    /**
     * The last event seen by VideoEventHandler: -1 at start or after an error, 1 playing, 2
     * paused, 3 stopped, 0 end of media.
     */
    private int mPlayState = -1;
    VLCplyStaBack mCb = null;

    public VLCPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VLCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLCPlayer(Context context) {
        super(context);
    }

    /**
     * Both handlers use the no-argument Handler constructor, so they deliver messages on the
     * looper of the thread that constructs this view.
     */
    @SuppressLint("HandlerLeak")
    private final VideoPlayerHandler mHandler = new VideoPlayerHandler(this);
    private final VideoEventHandler mEventHandler = new VideoEventHandler(this);

    /**
     * Gets LibVLC player events once initPlayer registers it, reading the event code from the data
     * bundle key "event" rather than msg.what. As an inner class it uses mCb and mLibVLC directly
     * and only checks the owner for null.
     */
    @SuppressLint("HandlerLeak")
    private class VideoEventHandler extends WeakHandler<VLCPlayer> {

        public VideoEventHandler(VLCPlayer owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VLCPlayer player = getOwner();
            if (player != null) {
                switch (msg.getData().getInt("event")) {
                    case EventHandler.MediaPlayerPlaying:
                        try {
                            // The try makes sure that a failing callback or length query still
                            // leaves mPlayState set to playing below.
                            mCb.playing(mLibVLC.getLength());
                            KLog.i("mLibVLC.length:" + mLibVLC.getLength());
                            KLog.i("MediaPlayerPlaying");
                        } catch (Exception e) {
                            KLog.e(e.toString());
                        }
                        mPlayState = 1;
                        break;
                    case EventHandler.MediaPlayerPaused:
                        mPlayState = 2;
                        mCb.pause();
                        break;
                    case EventHandler.MediaPlayerStopped:
                        mPlayState = 3;
                        KLog.i("MediaPlayerStopped");
                        mCb.stopped();
                        break;
                    case 265: // end reached
                        KLog.i("MediaPlayerEndReached");
                        mPlayState = 0;
                        mCb.end();
                        break;
                    case EventHandler.MediaPlayerEncounteredError:
                        KLog.i("MediaPlayerEncounteredError");
                        mPlayState = -1;
                        mCb.error();
                        break;
                    case EventHandler.MediaPlayerBuffering:
                        try {
                            // The callback gets the network caching setting. The event's own float
                            // "data" value is only logged.
                            mCb.buffering(mLibVLC.getNetworkCaching());
                            KLog.i("MediaPlayerBuffering:" + msg.getData().getFloat("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    private static class VideoPlayerHandler extends WeakHandler<VLCPlayer> {
        public VideoPlayerHandler(VLCPlayer owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VLCPlayer player = getOwner();
            if (player == null) {
                return;
            }
            switch (msg.what) {
                case SURFACE_SIZE:
                    player.changeSurfaceSize();
                    break;
            }
        }
    }

    /**
     * 初始化视频播放各种参数
     */
    public void initPlayer(Activity context, VLCplyStaBack cb) {
        KLog.i("VLCPlayer initPlayer == ");
        mContext = context;
        mCb = cb;
        // surfaceCreated attaches the surface only when mLibVLC is already set, so this method
        // must run before the surface exists.
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setKeepScreenOn(true);
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);

        PixelFormat info = new PixelFormat();
        PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
        int pitch = info.bytesPerPixel;
        mSurfaceAlign = 16 / pitch - 1;

        try {
            // An existing LibVLC instance is reused as it is. Chroma and hardware acceleration are
            // only set when this call creates a new one.
            mLibVLC = LibVLC.getExistingInstance();
            if (mLibVLC == null) {
                KLog.i("VLCPlayer mLibVLC == null");
                mLibVLC = LibVLC.getInstance();
                mLibVLC.init(mContext);
                mLibVLC.setChroma("YV12");
                mLibVLC.setHardwareAcceleration(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the event handler is never registered, so no playback events will reach
            // mCb.
            mCb.error();
            return;
        }

        mEventManger = EventHandler.getInstance();
        mEventManger.addHandler(mEventHandler);
    }

    /**
     * 设置自己的播放url
     */
    public void playMRL(final String mrl) {
        KLog.i("VLCPlayer playMRL == " + mrl);
        try {
            mLibVLC.changeset();
            // Any Exception or Error, including one from mLibVLC being unset, goes to mCb.error
            // instead of propagating.
            mLibVLC.playMRL(mrl);
        } catch (Exception | Error e) {
            mCb.error();
        }
    }

    public long getPlayTime() {
        return (mLibVLC != null) ? mLibVLC.getTime() : -1;
    }

    public long getTotalLenght() {
        return (mLibVLC != null) ? mLibVLC.getLength() : -1;
    }

    public void play() {
        // Unlike the getters, play, isPlaying, stop, pause and setMovieTime use mLibVLC without a
        // null check. They need a successful initPlayer and no destroy since then.
        mLibVLC.play();
    }

    public boolean isPlaying() {
        return mLibVLC.isPlaying();
    }

    /**
     * 销毁
     */
    public void destroy() {
        KLog.i("VLCPlayer destroy == ");
        stop();
        // Removed again here because stop only unregisters the handler when media is playing.
        mEventManger.removeHandler(mEventHandler);
        mLibVLC.stopDebugBuffer();
        mLibVLC = null;
        LibVLC.cleanThesInstance();
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Does nothing unless media is playing. The handler is unregistered before stopping, so
        // mCb gets no more events until initPlayer registers it again.
        if (mLibVLC.isPlaying()) {
            mEventManger.removeHandler(mEventHandler);
            mLibVLC.pause();
            mLibVLC.clearBuffer();
            mLibVLC.closeAout();
            mLibVLC.stop();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (isPlaying()) {
            mLibVLC.pause();
        }
    }

    public void setMovieTime(long currentPos) {
        // After seeking, play is always called, so a seek also resumes paused media.
        if (isPlaying()) {
            mLibVLC.pause();
        }
        mLibVLC.setTime(currentPos);
        mLibVLC.play();
    }

    /**
     * Starts as SURFACE_FILL and nothing in this class changes it, so by default the view takes
     * the full screen size.
     */
    private int mCurrentSize = SURFACE_FILL;

    /**
     * 修改窗口尺寸
     */
    private void changeSurfaceSize() {
        // get screen size
        int dw = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        // The cast to Activity holds because initPlayer only accepts an Activity. That means a
        // resize message must not be handled before initPlayer has run.
        int dh = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        KLog.i("dWidth == " + dw);
        KLog.i("dHeight == " + dh);
        // calculate aspect ratio
        double ar = (double) mVideoWidth / (double) mVideoHeight;
        // calculate display aspect ratio
        double dar = (double) dw / (double) dh;
        // Example for SURFACE_BEST_FIT with a 1920x1080 screen and 640x480 video: dar 1.78 is
        // above ar 1.33, so the height stays 1080 and the width becomes (int)(1080 * 1.333) =
        // 1440.
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = (int) (dw / ar);
                break;
            case SURFACE_FIT_VERTICAL:
                dw = (int) (dh * ar);
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
        }

        // force surface buffer size
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        // set display size
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // The cast requires the view to be inside a FrameLayout. The layout gets the display size
        // computed above, while the buffer follows the video size.
        lp.width = dw;
        lp.height = dh;

        KLog.i("swidth:" + dw);
        KLog.i("sheight:" + dh);

        // Rounds the width up using the mask: with mask 3, a 721-pixel-wide video gets a 724-pixel
        // buffer and a 720-pixel one stays 720. This setFixedSize replaces the unaligned size set
        // above.
        int w = (mVideoWidth + mSurfaceAlign) & ~mSurfaceAlign;
        mSurfaceHolder.setFixedSize(w, mVideoHeight);
        setLayoutParams(lp);
        invalidate();
    }

    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // A resize message is posted only when the decoded size changes, and changeSurfaceSize
        // then runs on mHandler's thread. The other four arguments are not used.
        if (mVideoHeight != height || mVideoWidth != width) {
            mVideoHeight = height;
            mVideoWidth = width;
            KLog.i("mVideoHeight ==" + mVideoHeight);
            KLog.i("mVideoWidth ==" + mVideoWidth);
            Message msg = mHandler.obtainMessage(SURFACE_SIZE);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stores the holder's size as the video size, which changes what setSurfaceSize compares
        // against. No resize is posted here.
        if (mVideoHeight != height || mVideoWidth != width) {
            mVideoHeight = height;
            mVideoWidth = width;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mLibVLC != null) {
            mLibVLC.attachSurface(mSurfaceHolder.getSurface(), this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Splits milliseconds into hours, minutes and seconds without zero padding, so 3723000 gives
     * "1:2:3".
     */
    public static String getTimeFormat(long mi) {
        long hour = mi / (1000 * 60 * 60);
        long minute = (mi - hour * 60 * 60 * 1000) / (1000 * 60);
        long second = (mi - hour * 60 * 60 * 1000 - minute * 60 * 1000) / (1000);
        return hour + ":" + minute + ":" + second;
    }
}
