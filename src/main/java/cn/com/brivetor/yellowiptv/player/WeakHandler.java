package cn.com.brivetor.yellowiptv.player;

import android.os.Handler;

/**
 * Despite its name it keeps a strong reference to the owner.
 */
public class WeakHandler<VLCplayer> extends Handler {
    private VLCplayer palyer;
    public WeakHandler(VLCplayer vlCplayer) {
        palyer = vlCplayer;
    }
    public VLCplayer getOwner(){
        return palyer;
    }
}
