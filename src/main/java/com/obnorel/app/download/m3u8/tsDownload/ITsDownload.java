/*
 * Callbacks for a single segment. TsDownload makes any number of onProgress calls per
 * startDownload, then exactly one of onPause, onCancel, onError or onDownloadComplete.
 */
package com.obnorel.app.download.m3u8.tsDownload;

import com.obnorel.app.download.m3u8.bean.MovieTS;

/**
 * @Description: 单个TS文件下载状态回调; item 为线程序号, index 为该线程的轮次
 */
public interface ITsDownload {
    void onProgress(int item, int index, MovieTS movieTS);

    void onPause(int item, int index, MovieTS movieTS);

    void onCancel(int item, int index, MovieTS movieTS);

    void onDownloadComplete(int item, int index, MovieTS movieTS);

    void onError(int item, int index, MovieTS movieTS, Exception e);
}
