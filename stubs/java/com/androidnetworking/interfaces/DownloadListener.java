// Small replacement for Fast Android Networking: end of a download, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    default void onError(ANError anError) {
    }
}
