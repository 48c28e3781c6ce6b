// Stand-in for Fast Android Networking's com.androidnetworking.interfaces.DownloadProgressListener (amitshekhariitbhu 1.0.x).
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
