/*
 * Loads a packaged asset whole and turns any read failure into an unchecked exception, so callers
 * need not handle IOException.
 */
package com.open.hotspot.vpn.free.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * The whole asset as UTF-8 text.
     */
    public static String readAsset(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding happens once, after all bytes are collected, so a multi-byte character
            // split across two 8192-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read asset " + fileName, e);
        }
    }
}
