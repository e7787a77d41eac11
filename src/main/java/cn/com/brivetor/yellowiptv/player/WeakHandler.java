/*
 * A Handler base class that keeps the given owner in a plain field, returned by getOwner.
 */
package cn.com.brivetor.yellowiptv.player;

import android.os.Handler;

public class WeakHandler<T> extends Handler {
    private T owner;
    public WeakHandler(T owner) {
        this.owner = owner;
    }
    public T getOwner(){
        return owner;
    }
}
