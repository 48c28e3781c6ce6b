// Stand-in for the Xunlei download engine (com.cyvolio.downloadlib), whose native libraries are not served.
package com.cyvolio.downloadlib.parameter;

public class XLTaskInfo {
    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_STOPPED = 4;

    public long mTaskId;
    /** 0 connecting, 1 downloading, 2 done, 3 failed, 4 stopped. */
    public int mTaskStatus;
    public String mFileName;
    public long mFileSize;
    public long mDownloadSize;
}
