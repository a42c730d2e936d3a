// Stand-in for Ion's builder interfaces under their shortened names (com.koushikdutta.ion.builder.a = Builders).
package com.koushikdutta.ion.builder;

import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.ion.v;

import java.io.File;
import java.io.OutputStream;

public interface a {
    interface a_2 {
        /** A request: no-cache, log tag, headers, progress, and at most one kind of body. */
        interface a_3 extends c {
            a_3 b();

            a_3 b(String logTag);

            a_3 b(String header, String value);

            a_3 a(v progress);

            c a(String body);

            e c(String name, String value);

            e a(String name, File file);

            f d(String name, String value);

            <T> SimpleFuture<T> as(TypeToken<T> type);
        }

        /** How the reply is read: as a String, decoded by Gson, or written to a file or stream. */
        interface c {
            SimpleFuture<String> a();

            <T> SimpleFuture<T> a(Class<T> type);

            <T> SimpleFuture<T> a(TypeToken<T> type);

            SimpleFuture<File> b(File file);

            <T extends OutputStream> SimpleFuture<T> a(T out);
        }

        /** Multipart body. */
        interface e extends c {
            e c(String name, String value);

            e a(String name, File file);
        }

        /** Url-encoded body. */
        interface f extends c {
            f d(String name, String value);
        }
    }

    interface b {
        /** Loads a picture into an ImageView (see Builders.IV.F). */
        interface a_2 {
            a_2 a(int placeholderResId);

            SimpleFuture<ImageView> b(String uri);
        }
    }
}
