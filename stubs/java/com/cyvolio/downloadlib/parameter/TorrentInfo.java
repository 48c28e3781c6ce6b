// Stand-in for the Xunlei download engine (com.cyvolio.downloadlib), whose native libraries are not served.
package com.cyvolio.downloadlib.parameter;

public class TorrentInfo {
    public int mFileCount;
    /** SHA-1 of the bencoded info dictionary, upper-case hex. */
    public String mInfoHash;
    public boolean mIsMultiFiles;
    public String mMultiFileBaseFolder;
    public TorrentFileInfo[] mSubFileInfo;
}
