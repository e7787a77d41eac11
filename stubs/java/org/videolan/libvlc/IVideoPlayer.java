/*
 * Stand-in for LibVLC's video output callback (LibVLC for Android is not served here and needs
 * native code): LibVLC tells the attached player the size of the video it shows.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
