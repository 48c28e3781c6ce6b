/*
 * Callbacks a chunked file download fires as its state changes, each passing the MovieFile that
 * changed; onError also carries the failure.
 */
package com.obnorel.app.download.file.fileDownload;

import com.obnorel.app.download.file.bean.MovieFile;

/**
 * @Description: 文件分块下载状态回调
 */
public interface IFileDownload {
    void onStart(MovieFile movieFile);

    void onProgress(MovieFile movieFile);

    void onPause(MovieFile movieFile);

    void onCancel(MovieFile movieFile);

    void onDownloadComplete(MovieFile movieFile);

    void onError(MovieFile movieFile, Exception e);
}
