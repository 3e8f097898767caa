package com.open.module.rx;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber that calls onFinished once the stream ends, whether it completes or fails.
 */
public abstract class BaseSubscriber extends Subscriber<Object> {

    public abstract void onFinished();

    @Override
    public void onCompleted() {
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseSubscriber", "stream failed", e);
        onFinished();
    }
}
