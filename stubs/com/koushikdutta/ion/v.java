// Stand-in for Ion's ProgressCallback under its shortened name (com.koushikdutta.ion.v).
package com.koushikdutta.ion;

public interface v {
    /** total is -1 when the length is unknown. Called on the loading thread. */
    void a(long downloaded, long total);
}
