// Stand-in for Ion (com.koushikdutta.ion.Ion): HTTP and local-file loads on a background executor, Gson decoding, pictures into ImageViews.
package com.koushikdutta.ion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.ion.builder.Builders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each call starts from nothing: unlike Ion, which keeps a shared default instance with a response
 * cache and an in-memory bitmap cache, nothing here is kept between requests, and the context
 * passed to with is not used.
 */
public class Ion {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ion");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private Ion() {
    }

    public static Ion with(Context context) {
        return new Ion();
    }

    public static Builders.IV.F with(ImageView view) {
        return new ImageLoad(view);
    }

    /** GET unless a body is set (then POST). url may be http(s), an absolute path or file://. */
    public Builders.Any.B load(String url) {
        return new Request(null, url);
    }

    public Builders.Any.B load(String method, String url) {
        return new Request(method, url);
    }

    static <T> SimpleFuture<T> run(Callable<T> work) {
        SimpleFuture<T> future = new SimpleFuture<>(work);
        EXECUTOR.execute(future);
        return future;
    }

    static final class Request implements Builders.Any.B, Builders.Any.M, Builders.Any.U {
        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean noCache;
        private String logTag;
        private int logLevel;
        private ProgressCallback progress;
        private String stringBody;
        private StringBuilder form;
        private List<Object[]> parts;

        Request(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Request noCache() {
            noCache = true;
            return this;
        }

        public Request setLogging(String tag, int level) {
            logTag = tag;
            logLevel = level;
            return this;
        }

        public Request setHeader(String header, String value) {
            headers.put(header, value);
            return this;
        }

        public Request progress(ProgressCallback callback) {
            progress = callback;
            return this;
        }

        public Request setStringBody(String body) {
            stringBody = body;
            return this;
        }

        public Request setMultipartParameter(String name, String value) {
            return part(name, value);
        }

        public Request setMultipartFile(String name, File file) {
            return part(name, file);
        }

        private Request part(String name, Object value) {
            if (parts == null) {
                parts = new ArrayList<>();
            }
            parts.add(new Object[] {name, value});
            return this;
        }

        public Request setBodyParameter(String name, String value) {
            form = form == null ? new StringBuilder() : form.append('&');
            form.append(Uri.encode(name)).append('=').append(Uri.encode(value));
            return this;
        }

        public SimpleFuture<String> asString() {
            return run(this::text);
        }

        public <T> SimpleFuture<T> as(final Class<T> type) {
            return run(() -> type == String.class ? type.cast(text()) : GSON.fromJson(text(), type));
        }

        public <T> SimpleFuture<T> as(final TypeToken<T> type) {
            return run(() -> GSON.<T>fromJson(text(), type.getType()));
        }

        public SimpleFuture<File> write(final File file) {
            return run(() -> {
                try (OutputStream out = new FileOutputStream(file)) {
                    fetch(out);
                }
                return file;
            });
        }

        public <T extends OutputStream> SimpleFuture<T> write(final T out) {
            return run(() -> {
                fetch(out);
                return out;
            });
        }

        String text() throws IOException {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        byte[] bytes() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            fetch(out);
            return out.toByteArray();
        }

        /** Copies the reply (or the local file) into out, reporting progress after each chunk. */
        void fetch(OutputStream out) throws IOException {
            String path = url == null ? null
                    : url.startsWith("file://") ? url.substring(7) : url.startsWith("/") ? url : null;
            HttpURLConnection connection = null;
            InputStream in;
            long total;
            if (path != null) {
                File file = new File(path);
                total = file.length();
                in = new FileInputStream(file);
            } else {
                connection = open();
                total = connection.getContentLength();
                in = connection.getInputStream();
            }
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(done, total);
                    }
                }
            } finally {
                in.close();
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private HttpURLConnection open() throws IOException {
            byte[] body = null;
            String type = null;
            if (stringBody != null) {
                body = stringBody.getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=UTF-8";
            } else if (form != null) {
                body = form.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/x-www-form-urlencoded";
            } else if (parts != null) {
                String boundary = "ion" + System.nanoTime();
                body = multipart(boundary);
                type = "multipart/form-data; boundary=" + boundary;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String verb = method != null ? method : body != null ? "POST" : "GET";
            connection.setRequestMethod(verb);
            if (noCache) {
                connection.setUseCaches(false);
                connection.setRequestProperty("Cache-Control", "no-cache");
            }
            if (type != null) {
                connection.setRequestProperty("Content-Type", type);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (logTag != null) {
                Log.println(logLevel, logTag, verb + " " + url + " -> " + status);
            }
            if (status >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + status + " from " + url);
            }
            return connection;
        }

        private byte[] multipart(String boundary) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Object[] part : parts) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"";
                if (part[1] instanceof File) {
                    File file = (File) part[1];
                    head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                    out.write(head.getBytes(StandardCharsets.UTF_8));
                    out.write(Files.readAllBytes(file.toPath()));
                } else {
                    out.write((head + "\r\n\r\n" + part[1]).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        }
    }

    /** The placeholder shows at once; the decoded picture replaces it on the main thread. */
    static final class ImageLoad implements Builders.IV.F {
        /** The latest load per view (main thread only), so a recycled view shows its newest picture. */
        private static final Map<ImageView, ImageLoad> LATEST = new WeakHashMap<>();
        private final ImageView view;

        ImageLoad(ImageView view) {
            this.view = view;
        }

        public ImageLoad placeholder(int resId) {
            view.setImageResource(resId);
            return this;
        }

        public SimpleFuture<ImageView> load(final String uri) {
            LATEST.put(view, this);
            return run(() -> {
                // Every load fetches and decodes the picture again at full size; unlike Ion, there
                // is no memory cache that could return an earlier decoded bitmap.
                byte[] data = new Request(null, uri).bytes();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    throw new IOException("Not a picture: " + uri);
                }
                MAIN.post(() -> {
                    if (LATEST.get(view) == this) {
                        view.setImageBitmap(bitmap);
                    }
                });
                return view;
            });
        }
    }
}
