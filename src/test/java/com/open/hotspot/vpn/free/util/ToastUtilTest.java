/*
 * Checks that ToastUtil.showToast shows the given text, read back through Robolectric's
 * ShadowToast, which records toasts instead of drawing them.
 */
package com.open.hotspot.vpn.free.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void aTextToastWithNoViewOfItsOwnIsStillShown() {
        ToastUtil.showToast(RuntimeEnvironment.getApplication(), "Connected");
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
    }
}
