// Stand-in for Ion's ProgressCallback: told how much of a download has arrived.
package com.koushikdutta.ion;

public interface ProgressCallback {
    /** total is -1 when the length is unknown. Called on the loading thread. */
    void onProgress(long downloaded, long total);
}
