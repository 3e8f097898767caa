/*
 * Sets a SettingActivity's lifecycleTracker field to the given ActivityCollector by plain
 * assignment, with no null check.
 */
package com.open.hotspot.vpn.free.ui.activity;

import com.open.hotspot.vpn.free.util.ActivityCollector;

public final class SettingActivityInjector {
    public static void inject(SettingActivity target, ActivityCollector activityCollector) {
        target.lifecycleTracker = activityCollector;
    }
}
