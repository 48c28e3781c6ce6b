/*
 * Runs one download task described by a MovieDown, choosing by type between an M3U8Download, a
 * FileDownload or a polling loop over the P2P client. Each engine's callbacks are translated into
 * MovieDown fields plus an IMovieDownload callback. The running flag blocks a second start:
 * startDownload sets it, and every terminal path (pause, cancel, complete, error) clears it, so
 * the same object can be started again later. pause and cancel forward to whichever engine exists,
 * while the P2P loop watches the shared flags itself. setiMovieDownload must be called before any
 * start.
 */
package com.obnorel.app.download.movieDownload;

import com.belrovia.p2p.P2PClass;
import com.obnorel.app.MyApplication;
import com.obnorel.app.download.bean.MovieDown;
import com.obnorel.app.download.file.bean.MovieFile;
import com.obnorel.app.download.file.fileDownload.FileDownload;
import com.obnorel.app.download.file.fileDownload.IFileDownload;
import com.obnorel.app.download.m3u8.bean.MovieM3U8;
import com.obnorel.app.download.m3u8.m3u8Download.IM3u8Download;
import com.obnorel.app.download.m3u8.m3u8Download.M3U8Download;
import com.obnorel.app.greendao.gen.MovieFileBlockDao;
import com.obnorel.app.greendao.gen.MovieTSDao;
import com.obnorel.app.service.DownloadService;
import com.obnorel.app.tool.FileUtils;
import com.obnorel.app.tool.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

/**
 * @Description: 一个下载任务: 按类型交给 M3U8Download、FileDownload 或西瓜P2P, 状态写回 MovieDown
 */
public class MovieDownload {
    private IMovieDownload iMovieDownload;
    private ExecutorService cachedThreadPool;
    private MovieDown movieDown;
    private M3U8Download m3U8Download;
    private FileDownload fileDownload;
    /**
     * These flags are read by pool threads and callback threads, so they are volatile.
     */
    private volatile boolean isPause = false;
    private volatile boolean isCancel = false;
    /**
     * True from startDownload until a terminal callback; a startDownload call made in between is
     * ignored.
     */
    private volatile boolean running = false;

    public MovieDownload setiMovieDownload(IMovieDownload iMovieDownload, ExecutorService cachedThreadPool) {
        this.iMovieDownload = iMovieDownload;
        this.cachedThreadPool = cachedThreadPool;
        return this;
    }

    public void startDownload(MovieDown movieDown) {
        this.movieDown = movieDown;
        startDownload();
    }

    /**
     * 重新开始同一个任务; 正在下载时不重复开始
     */
    public void startDownload() {
        // With no task set by startDownload(MovieDown) there is nothing to restart.
        if (running || movieDown == null) {
            return;
        }
        running = true;
        // The flags are reset here so a paused task can be resumed by calling startDownload again.
        isPause = false;
        isCancel = false;
        switch (movieDown.getType()) {
            case MovieDown.TYPE_M3U8:
                // A fresh engine is built on each start, with its thread count read from
                // DownloadService at that moment.
                m3U8Download = new M3U8Download().setIm3u8Download(im3u8Download, cachedThreadPool)
                        .setThreadsNumber(DownloadService.downloadThreadsNumber);
                m3U8Download.downloadM3u8(movieDown.getMovieM3U8());
                break;
            case MovieDown.TYPE_FILE:
                fileDownload = new FileDownload().setiFileDownload(iFileDownload, cachedThreadPool)
                        .setThreadsNumber(DownloadService.downloadThreadsNumber);
                fileDownload.download(movieDown.getMovieFile());
                break;
            case MovieDown.TYPE_XIGUA:
                // The P2P path runs on a pool thread because it loops with one-second sleeps until
                // it finishes or is stopped.
                cachedThreadPool.execute(this::downloadXigua);
                break;
            default:
                // An unknown type fails at once with mode 4 and a null exception.
                running = false;
                movieDown.setMode(4);
                iMovieDownload.onError(movieDown, null);
        }
    }

    public void pause() {
        isPause = true;
        // The P2P loop needs no forwarding here; it sees isPause on its next pass.
        if (m3U8Download != null) {
            m3U8Download.pause();
        }
        if (fileDownload != null) {
            fileDownload.pause();
        }
    }

    public void cancel() {
        isCancel = true;
        if (m3U8Download != null) {
            m3U8Download.cancel();
        }
        if (fileDownload != null) {
            fileDownload.cancel();
        }
    }

    /**
     * 西瓜P2P: 按链接加入任务并下载, 每秒读取大小与速度
     */
    private void downloadXigua() {
        try {
            P2PClass p2PClass = MyApplication.getP2PClient();
            // The vodUrl is URL-decoded, and its GBK bytes serve as the task id for the add,
            // download, pause and delete calls; vid from addTask is used for the size and speed
            // queries.
            byte[] taskId = URLDecoder.decode(movieDown.getVodUrl(), "UTF-8").getBytes("GBK");
            int vid = p2PClass.addTask(taskId);
            p2PClass.downloadTask(taskId);
            movieDown.setMode(0);
            iMovieDownload.onStart(movieDown);
            while (!isPause && !isCancel) {
                long length = p2PClass.getFileSize(vid);
                long size = p2PClass.getDownloadedSize(vid);
                movieDown.setLength(length);
                movieDown.setCurrentLocation(size);
                // Progress is computed by Utils.percentage from the polled sizes.
                movieDown.setProgress(Utils.percentage(size, length));
                // The second argument, 1000, equals the sleep between polls.
                movieDown.setSpeed(Utils.formatSpeed(p2PClass.getSpeed(vid), 1000));
                // Completion needs a known size. Length 700 with size 700 completes, but while the
                // client reports length 0 the loop keeps polling.
                if (length > 0 && size >= length) {
                    running = false;
                    movieDown.setMode(3);
                    iMovieDownload.onDownloadComplete(movieDown);
                    return;
                }
                iMovieDownload.onProgress(movieDown);
                Thread.sleep(1000);
            }
            // Reached only on pause or cancel. The task is paused in both cases and deleted from
            // the client only on cancel.
            p2PClass.pauseTask(taskId);
            running = false;
            if (isCancel) {
                p2PClass.deleteTask(taskId);
                movieDown.setMode(2);
                iMovieDownload.onCancel(movieDown);
            } else {
                movieDown.setMode(1);
                iMovieDownload.onPause(movieDown);
            }
        } catch (Exception e) {
            // Any failure, including an interrupt during sleep or an encoding error, ends with
            // mode 4.
            running = false;
            movieDown.setMode(4);
            iMovieDownload.onError(movieDown, e);
        }
    }

    /**
     * Copies engine state into MovieDown in one place; callers pass the mode they want recorded.
     */
    private void copy(int mode, long currentLocation, long length, int progress, String speed) {
        movieDown.setMode(mode);
        movieDown.setCurrentLocation(currentLocation);
        movieDown.setLength(length);
        movieDown.setProgress(progress);
        movieDown.setSpeed(speed);
    }

    private IM3u8Download im3u8Download = new IM3u8Download() {
        @Override
        public void onStart(MovieM3U8 movieM3U8) {
            movieDown.setMode(0);
            iMovieDownload.onStart(movieDown);
        }

        @Override
        public void onProgress(MovieM3U8 m) {
            // The same byte count is passed as current location and as length, so an m3u8
            // MovieDown always shows them equal.
            copy(m.getMode(), m.getDownloadLenth(), m.getDownloadLenth(), m.getDownloadProgress(), m.getSpeed());
            iMovieDownload.onProgress(movieDown);
        }

        @Override
        public void onPause(MovieM3U8 m) {
            running = false;
            // Writes the playlist row back to the database before reporting the pause.
            MyApplication.movieM3U8Dao.update(m);
            copy(1, m.getDownloadLenth(), m.getDownloadLenth(), m.getDownloadProgress(), "0K/s");
            iMovieDownload.onPause(movieDown);
        }

        @Override
        public void onCancel(MovieM3U8 m) {
            running = false;
            //删除TS记录与文件
            MyApplication.movieTSDao.queryBuilder().where(MovieTSDao.Properties.Mid.eq(m.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            FileUtils.deleteFileQuietly(new File(m.getFilePath2()));
            MyApplication.movieM3U8Dao.delete(m);
            movieDown.setMode(2);
            iMovieDownload.onCancel(movieDown);
        }

        @Override
        public void onDownloadComplete(MovieM3U8 m) {
            running = false;
            MyApplication.movieM3U8Dao.update(m);
            copy(3, m.getDownloadLenth(), m.getDownloadLenth(), 100, "0K/s");
            iMovieDownload.onDownloadComplete(movieDown);
        }

        @Override
        public void onError(MovieM3U8 m, Exception e) {
            running = false;
            movieDown.setMode(4);
            // m may be null, in which case nothing is persisted and only the error is reported.
            if (m != null) {
                MyApplication.movieM3U8Dao.update(m);
            }
            iMovieDownload.onError(movieDown, e);
        }
    };

    private IFileDownload iFileDownload = new IFileDownload() {
        @Override
        public void onStart(MovieFile movieFile) {
            movieDown.setMode(0);
            iMovieDownload.onStart(movieDown);
        }

        @Override
        public void onProgress(MovieFile f) {
            // Mode is recorded as 0 on every progress update, while the m3u8 path copies the
            // engine's own mode.
            copy(0, f.getDownloadLenth(), f.getLength(), f.getDownloadProgress(), f.getSpeed());
            iMovieDownload.onProgress(movieDown);
        }

        @Override
        public void onPause(MovieFile f) {
            running = false;
            copy(1, f.getDownloadLenth(), f.getLength(), f.getDownloadProgress(), f.getSpeed());
            iMovieDownload.onPause(movieDown);
        }

        @Override
        public void onCancel(MovieFile f) {
            running = false;
            //删除分块记录
            MyApplication.movieFileBlockDao.queryBuilder().where(MovieFileBlockDao.Properties.MovieFileID.eq(f.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            MyApplication.movieFileDao.delete(f);
            movieDown.setMode(2);
            iMovieDownload.onCancel(movieDown);
        }

        @Override
        public void onDownloadComplete(MovieFile f) {
            running = false;
            // Progress is forced to 100 on completion; the other fields are copied from the
            // MovieFile.
            copy(3, f.getDownloadLenth(), f.getLength(), 100, f.getSpeed());
            iMovieDownload.onDownloadComplete(movieDown);
        }

        @Override
        public void onError(MovieFile f, Exception e) {
            running = false;
            copy(4, f.getDownloadLenth(), f.getLength(), f.getDownloadProgress(), f.getSpeed());
            iMovieDownload.onError(movieDown, e);
        }
    };
}
