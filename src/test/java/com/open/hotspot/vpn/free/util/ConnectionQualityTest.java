/*
 * Checks that ConnectionQuality turns each quality from 0 to 3 into names of drawables that exist,
 * and which point icon each of the top three qualities gets.
 */
package com.open.hotspot.vpn.free.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionQualityTest {

    @Test
    public void everyQualityNamesIconsTheAppHas() {
        Context app = RuntimeEnvironment.getApplication();
        for (int quality = 0; quality <= 3; quality++) {
            for (String icon : new String[]{ConnectionQuality.getConnectIcon(quality),
                    ConnectionQuality.getPointIcon(quality), ConnectionQuality.getSimplePointIcon(quality)}) {
                // getIdentifier gives 0 when no drawable has the name, so a missing icon fails
                // here with its name as the message.
                assertNotEquals(icon, 0, app.getResources().getIdentifier(icon, "drawable", app.getPackageName()));
            }
        }
        assertEquals("ic_point_excellent", ConnectionQuality.getPointIcon(3));
        assertEquals("ic_point_good", ConnectionQuality.getPointIcon(2));
        assertEquals("anything below good is bad", "ic_point_bad", ConnectionQuality.getPointIcon(1));
    }
}
