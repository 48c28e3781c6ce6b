// Stand-in for the Xunlei download engine (com.cyvolio.downloadlib), whose native libraries are not served.
package com.cyvolio.downloadlib.parameter;

import java.io.Serializable;

/** One file listed in a .torrent. */
public class TorrentFileInfo implements Serializable {
    public int mFileIndex;
    public String mFileName;
    public long mFileSize;
    public int mRealIndex;
    /** The folders above the file inside the torrent, "" for none. */
    public String mSubPath;
}
