/*
 * Downloads one m3u8 segment on a pool thread, resuming from bytes already on disk with an HTTP
 * Range request and retrying I/O failures. startDownload runs the retry loop and ends with one
 * terminal callback chosen by the pause flag, the cancel flag or the last error. download makes a
 * single HTTP attempt and streams the body into the file while reporting progress. pause and
 * cancel set volatile flags and cancel the current OkHttp call, which ends the read loop and stops
 * further retries. setiTsDownload must be called first, since startDownload needs both the
 * callback and the pool.
 */
package com.obnorel.app.download.m3u8.tsDownload;

import com.obnorel.app.MyApplication;
import com.obnorel.app.download.m3u8.bean.MovieTS;
import com.obnorel.app.tool.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: 单个TS文件下载, 从已下载长度处以 Range 续传, 失败重试
 */
public class TsDownload {
    //失败重试次数
    private static final int RETRY = 3;
    private ITsDownload iTsDownload;
    private ExecutorService cachedThreadPool;
    /**
     * Written by pause or cancel on one thread and read by the pool thread, hence volatile.
     */
    private volatile boolean isPause = false;
    private volatile boolean isCancel = false;
    /**
     * The request in flight, kept so pause and cancel can abort a blocked execute or read.
     */
    private volatile Call call;

    public TsDownload setiTsDownload(ITsDownload iTsDownload, ExecutorService cachedThreadPool) {
        this.iTsDownload = iTsDownload;
        this.cachedThreadPool = cachedThreadPool;
        return this;
    }

    public void startDownload(int item, int index, MovieTS movieTS, ConcurrentHashMap<String, String> headers) {
        cachedThreadPool.execute(() -> {
            // Mode 0 marks the segment as running before the first attempt.
            movieTS.setMode(0);
            // The default name is md5 of the URL plus .ts, so the same URL always maps to the same
            // file and a restart resumes it.
            if (movieTS.getFileName() == null) {
                movieTS.setFileName(Utils.md5(movieTS.getUrl()) + ".ts");
            }
            File file = new File(movieTS.getFilePath(), movieTS.getFileName());
            Exception error = null;
            // Up to RETRY attempts, stopping early on pause or cancel. Failures on attempts 1 and
            // 2 followed by a success on attempt 3 end with error cleared; three failures keep the
            // last IOException.
            for (int i = 0; i < RETRY && !isPause && !isCancel; i++) {
                try {
                    download(item, index, movieTS, headers, file);
                    error = null;
                    break;
                } catch (IOException e) {
                    error = e;
                }
            }
            // Cancel takes precedence over pause, and both take precedence over an error, so an
            // abort that surfaces as an IOException is not reported through onError.
            if (isCancel) {
                movieTS.setMode(2);
                iTsDownload.onCancel(item, index, movieTS);
            } else if (isPause) {
                movieTS.setMode(1);
                iTsDownload.onPause(item, index, movieTS);
            } else if (error != null) {
                movieTS.setMode(4);
                iTsDownload.onError(item, index, movieTS, error);
            } else {
                movieTS.setMode(3);
                iTsDownload.onDownloadComplete(item, index, movieTS);
            }
        });
    }

    private void download(int item, int index, MovieTS movieTS, Map<String, String> headers, File file) throws IOException {
        // Resume offset example: with downloadLenth 50000 and a 40000-byte file, start is 40000,
        // so the request asks for bytes=40000-.
        long start = file.exists() ? Math.min(movieTS.getDownloadLenth(), file.length()) : 0;
        Request.Builder builder = new Request.Builder().url(movieTS.getUrl());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        // With nothing saved, no Range header is sent and the request is a plain full download.
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        // The call is stored before the flag check. A pause that arrived earlier is caught by the
        // check, and one arriving later cancels this call.
        call = MyApplication.getHttpClient().newCall(builder.build());
        if (isPause || isCancel) {
            return;
        }
        try (Response response = call.execute()) {
            // Returning normally on 416 makes startDownload report completion with the bytes
            // already saved.
            if (response.code() == 416) {
                //已下载完
                return;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + movieTS.getUrl());
            }
            //服务器不支持 Range 时从头写
            if (response.code() != 206) {
                start = 0;
            }
            // Creates the segment folder on first write.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Truncating to start drops any bytes past the resume point; after a 200 reply
                // start is 0, so an existing file is emptied first.
                out.setLength(start);
                out.seek(start);
                // The counter is reset to the write offset, so downloadLenth keeps matching the
                // bytes in the file.
                movieTS.setDownloadLenth(start);
                byte[] buffer = new byte[8192];
                int read;
                // The flags are checked before each read, so pause or cancel stops the loop after
                // at most one more 8192-byte chunk.
                while (!isPause && !isCancel && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    movieTS.setDownloadLenth(movieTS.getDownloadLenth() + read);
                    // Progress fires once per chunk, on the pool thread.
                    iTsDownload.onProgress(item, index, movieTS);
                }
            }
        } catch (IOException e) {
            // An exception caused by call.cancel() during a pause or cancel is swallowed.
            // startDownload then reports pause or cancel instead of an error and makes no retry.
            if (!isPause && !isCancel) {
                throw e;
            }
        }
    }

    public void pause() {
        isPause = true;
        if (call != null) {
            call.cancel();
        }
    }

    public void cancel() {
        isCancel = true;
        if (call != null) {
            call.cancel();
        }
    }
}
