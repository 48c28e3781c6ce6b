/*
 * Lifecycle callbacks of a whole m3u8 download, each given the MovieM3U8 that changed;
 * MovieDownload implements them to mirror that state into a MovieDown.
 */
package com.obnorel.app.download.m3u8.m3u8Download;

import com.obnorel.app.download.m3u8.bean.MovieM3U8;

/**
 * @Description: m3u8下载状态回调
 */
public interface IM3u8Download {
    void onStart(MovieM3U8 movieM3U8);

    void onProgress(MovieM3U8 movieM3U8);

    void onPause(MovieM3U8 movieM3U8);

    void onCancel(MovieM3U8 movieM3U8);

    void onDownloadComplete(MovieM3U8 movieM3U8);

    void onError(MovieM3U8 movieM3U8, Exception e);
}
