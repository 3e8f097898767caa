package com.open.module.rx;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber for requests: onFinish runs once the request ends, after a completion or an error, so
 * a loading indicator shown before it is always cleared.
 */
public abstract class ErrorAwareSubscriber extends Subscriber<Object> {

    public abstract void onFinish();

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ErrorAwareSubscriber", "request failed", e);
        onFinish();
    }
}
