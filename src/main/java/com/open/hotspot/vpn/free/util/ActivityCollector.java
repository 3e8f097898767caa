/*
 * Keeps weak references to registered activities so they can all be finished at once without the
 * list keeping them alive. finishAll finishes each one that is still alive and not already
 * finishing, then empties the list.
 */
package com.open.hotspot.vpn.free.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityCollector
{
    /**
     * Entries whose activity has been collected stay here until finishAll clears the list, so size
     * counts them too.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public void addActivity(Activity activity)
    {
        WeakReference<Activity> reference = new WeakReference<>(activity);
        activities.add(reference);
    }

    public int size()
    {
        return activities.size();
    }

    public void finishAll()
    {
        for (int i = 0, count = size(); i < count; i++)
        {
            WeakReference<Activity> reference = activities.get(i);
            finishReference(reference);
        }
        // Cleared after every entry has been visited; activities added later start a fresh list.
        activities.clear();
    }

    private void finishReference(WeakReference<Activity> reference)
    {
        Activity activity = reference.get();
        finishActivity(activity);
    }

    private void finishActivity(Activity activity)
    {
        // A collected activity yields null and is skipped, as is one already finishing, so finish
        // is not called on it twice.
        if (activity != null && !activity.isFinishing())
        {
            activity.finish();
        }
    }
}
