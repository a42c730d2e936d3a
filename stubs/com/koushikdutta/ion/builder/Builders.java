// Stand-in for Ion's builder interfaces (com.koushikdutta.ion.builder.Builders).
package com.koushikdutta.ion.builder;

import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.OutputStream;

public interface Builders {
    interface Any {
        /** A request: no-cache, logging, headers, progress, and at most one kind of body. */
        interface B extends F {
            B noCache();

            B setLogging(String tag, int level);

            B setHeader(String name, String value);

            B progress(ProgressCallback callback);

            F setStringBody(String body);

            M setMultipartParameter(String name, String value);

            M setMultipartFile(String name, File file);

            U setBodyParameter(String name, String value);
        }

        /** How the reply is read: as a String, decoded by Gson, or written to a file or stream. */
        interface F {
            SimpleFuture<String> asString();

            <T> SimpleFuture<T> as(Class<T> type);

            <T> SimpleFuture<T> as(TypeToken<T> type);

            SimpleFuture<File> write(File file);

            <T extends OutputStream> SimpleFuture<T> write(T out);
        }

        /** Multipart body. */
        interface M extends F {
            M setMultipartParameter(String name, String value);

            M setMultipartFile(String name, File file);
        }

        /** Url-encoded body. */
        interface U extends F {
            U setBodyParameter(String name, String value);
        }
    }

    interface IV {
        /** Loads a picture (http URL, absolute path or file:// path) into an ImageView. */
        interface F {
            F placeholder(int resId);

            SimpleFuture<ImageView> load(String uri);
        }
    }
}
