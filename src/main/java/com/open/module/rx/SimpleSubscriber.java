package com.open.module.rx;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber for callers that only handle onNext: completion is ignored and errors are logged.
 */
public abstract class SimpleSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("SimpleSubscriber", "stream failed", e);
    }
}
