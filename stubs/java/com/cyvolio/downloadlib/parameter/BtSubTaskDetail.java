// Stand-in for the Xunlei download engine (com.cyvolio.downloadlib), whose native libraries are not served.
package com.cyvolio.downloadlib.parameter;

/** The state of one file of a torrent task. */
public class BtSubTaskDetail {
    public int mFileIndex;
    public boolean mIsSelect;
    public XLTaskInfo mTaskInfo;
}
