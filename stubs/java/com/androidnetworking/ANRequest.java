// Small replacement for Fast Android Networking: one request run by OkHttp 3 off the main thread, answered on the main looper.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    /**
     * Only set on the OkHttp request; this stub offers no way to cancel by tag, unlike the
     * library's AndroidNetworking.cancel(tag).
     */
    private final Object tag;
    /**
     * Stored but never read in this stub: OkHttp's dispatcher starts the call regardless, whereas
     * the library orders its queued requests by this priority.
     */
    private final Priority priority;
    private final OkHttpClient client;
    private final JSONArray jsonBody;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener progressListener;

    private ANRequest(String url, Object tag, Priority priority, OkHttpClient client, JSONArray jsonBody,
                      String dirPath, String fileName) {
        this.url = url;
        this.tag = tag;
        this.priority = priority;
        this.client = client != null ? client : DEFAULT_CLIENT;
        this.jsonBody = jsonBody;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** POSTs the JSON body and hands the answer, read as a JSON array, to the listener. */
    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        Request request;
        try {
            RequestBody body = RequestBody.create(JSON, jsonBody != null ? jsonBody.toString() : "");
            request = new Request.Builder().url(url).tag(tag).post(body).build();
        } catch (IllegalArgumentException e) {
            postError(listener, null, new ANError(e.getMessage(), 0, e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(listener, null, new ANError(e.getMessage(), 0, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        postError(listener, null, httpError(response));
                        return;
                    }
                    final JSONArray result = new JSONArray(body.string());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(result);
                        }
                    });
                } catch (IOException | JSONException e) {
                    postError(listener, null, new ANError(e.getMessage(), 0, e));
                }
            }
        });
    }

    /** GETs the URL into dirPath/fileName, reporting progress, then tells the listener it is done. */
    public void startDownload(final DownloadListener listener) {
        final DownloadProgressListener progress = progressListener;
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).get().build();
        } catch (IllegalArgumentException e) {
            postError(null, listener, new ANError(e.getMessage(), 0, e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(null, listener, new ANError(e.getMessage(), 0, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        postError(null, listener, httpError(response));
                        return;
                    }
                    File dir = new File(dirPath);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("Cannot create " + dirPath);
                    }
                    final long total = body.contentLength();
                    try (InputStream in = body.byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (progress != null) {
                                final long bytes = done;
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.onProgress(bytes, total);
                                    }
                                });
                            }
                        }
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (IOException e) {
                    postError(null, listener, new ANError(e.getMessage(), 0, e));
                }
            }
        });
    }

    private static ANError httpError(Response response) {
        return new ANError("HTTP " + response.code() + " " + response.message(), response.code(), null);
    }

    /** Hands the error to whichever listener is given, on the main looper. */
    private static void postError(final JSONArrayRequestListener jsonListener, final DownloadListener downloadListener,
                                  final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (jsonListener != null) {
                    jsonListener.onError(error);
                } else {
                    downloadListener.onError(error);
                }
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private JSONArray jsonBody;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONArrayBody(JSONArray jsonArray) {
            this.jsonBody = jsonArray;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, tag, priority, null, jsonBody, null, null);
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private OkHttpClient client;

        DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.client = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, tag, priority, client, null, dirPath, fileName);
        }
    }
}
