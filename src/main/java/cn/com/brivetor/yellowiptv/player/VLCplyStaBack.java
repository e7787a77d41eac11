/*
 * Callbacks that VLCPlayer calls as playback events arrive.
 */
package cn.com.brivetor.yellowiptv.player;

public interface VLCplyStaBack {
    void playing(long total);
    void buffering(int buffer);
    void pause();
    void error();
    void end();
    void stopped();
}
