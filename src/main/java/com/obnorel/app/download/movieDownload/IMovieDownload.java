/*
 * Lifecycle callbacks for one download task, each passing the MovieDown whose mode, progress and
 * speed MovieDownload has just updated.
 */
package com.obnorel.app.download.movieDownload;

import com.obnorel.app.download.bean.MovieDown;

/**
 * @Description: 下载任务状态回调
 */
public interface IMovieDownload {
    void onProgress(MovieDown movieDown);

    void onStart(MovieDown movieDown);

    void onPause(MovieDown movieDown);

    void onCancel(MovieDown movieDown);

    void onDownloadComplete(MovieDown movieDown);

    void onError(MovieDown movieDown, Exception e);
}
