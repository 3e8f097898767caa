/*
 * Estimates download speed from the platform's traffic counters over the second after a call. Each
 * observe method records a baseline of received kilobytes and the time, then returns an Observable
 * whose timer emits once after one second. The mapping then reads the counters again and divides
 * the kilobytes received by the elapsed milliseconds. The baseline lives in static fields shared
 * by both methods, so a call to either one resets it for any speed still pending.
 */
package com.open.hotspot.vpn.free.util;

import android.content.Context;
import android.net.TrafficStats;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class TrafficSpeed
{
    /**
     * Baseline set when an observe method is called, not when its Observable is subscribed.
     */
    private static long lastRxKb;
    private static long lastTimeMillis;

    private static long getRxKb(Context context)
    {
        // 数据包入口的数据总量（注意不是只计算移动网络，而是所有联网总量）
        long rxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // The app's own uid count is used only to test support; when it is unsupported the reading
        // is 0 and the reported speed is 0.
        if (rxBytes == TrafficStats.UNSUPPORTED)
        {
            return 0L;
        }
        else
        {
            // Whole-device total in kilobytes, truncated by integer division.
            return TrafficStats.getTotalRxBytes() / 1024L;// 转为KB
        }
    }

    public static Observable<String> observeSpeedText(final Context context)
    {
        lastRxKb = getRxKb(context);
        lastTimeMillis = System.currentTimeMillis();

        // timer emits a single value, so each returned Observable yields one string and completes.
        return Observable.timer(1L, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<String>>()
        {
            @Override
            public Observable<String> call(Long aLong)
            {
                // Elapsed time runs from the call, not from the subscription, so any delay before
                // subscribing is counted in the divisor.
                long nowMillis = System.currentTimeMillis();
                long nowRxKb = getRxKb(context);

                // Kilobytes times 1000 over milliseconds, truncated; 500 KB over 1000 ms gives
                // 500.
                long speed = (nowRxKb - lastRxKb) * 1000 / (nowMillis - lastTimeMillis);
                // The hundredths of the same division follow the dot. Example: 300 KB over 1400 ms
                // gives 214 and 28 hundredths, shown as "214.28 kb/s".
                long hundredths = (nowRxKb - lastRxKb) * 1000 % (nowMillis - lastTimeMillis) * 100 / (nowMillis - lastTimeMillis);

                return Observable.just(String.valueOf(speed) + "." + String.format(Locale.US, "%02d", hundredths) + " kb/s");
            }
        });
    }

    public static Observable<Long> observeSpeedKbps(final Context context)
    {
        lastRxKb = getRxKb(context);
        lastTimeMillis = System.currentTimeMillis();

        // Same measurement as observeSpeedText, but emits the whole kilobytes per second as a
        // number, with no hundredths or unit.
        return Observable.timer(1L, TimeUnit.SECONDS).flatMap(new
                                                                         Func1<Long, Observable<Long>>()
                                                                         {
                                                                             @Override
                                                                             public Observable<Long> call(Long aLong)
                                                                             {
                                                                                 long nowMillis = System.currentTimeMillis();
                                                                                 long nowRxKb = getRxKb(context);
                                                                                 long speed = (nowRxKb - lastRxKb) * 1000 / (nowMillis - lastTimeMillis);
                                                                                 return Observable.just(speed);
                                                                             }
                                                                         });
    }
}
