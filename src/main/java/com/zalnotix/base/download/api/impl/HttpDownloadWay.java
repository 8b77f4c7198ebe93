/*
 * Downloads a request's URL to a local file over OkHttp in two asynchronous steps. download checks
 * the network and the save directory, then sends a HEAD request. HeadResponseCallback reads
 * Content-Length and range support, then either finishes with a verified local file or picks a
 * resume offset and calls startGetRequest. GetResponseCallback streams the GET body into the file,
 * appending on a 206, and reports progress and completion to the DownloadListener, while errors go
 * through dispatchError. totalFileSize, httpStatusCode, call and canceled are shared between these
 * steps and the OkHttp callback threads.
 */
package com.zalnotix.base.download.api.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lordara.base.bean.HttpStatusCode;
import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.FileUtils;
import com.lordara.base.utils.LogUtils;
import com.lordara.base.utils.NetUtils;
import com.lordara.base.utils.StorageUtils;
import com.zalnotix.base.download.DownloadConfig;
import com.zalnotix.base.download.util.DownloadUtils;
import com.zalnotix.base.download.util.FileVerifier;
import com.zalnotix.base.download.api.impl.request.DownloadRequest;
import com.zalnotix.base.download.downloader.TaskCallback;
import com.zalnotix.base.download.error.HttpError;
import com.zalnotix.base.download.error.HttpHeadError;
import com.zalnotix.base.download.error.HttpIOError;
import com.zalnotix.base.download.error.HttpStatusCodeError;
import com.zalnotix.base.download.error.IOError;
import com.zalnotix.base.http.request.interceptor.InterceptorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpDownloadWay extends DownloadWay {
    private OkHttpClient httpClient;
    /**
     * Holds the HEAD call and is then replaced by the GET call, so cancel stops whichever request
     * is current.
     */
    private Call call = null;
    private DownloadCallback callback;
    private DownloadListener listener;
    /**
     * Volatile because cancel can run on a different thread from the OkHttp callbacks; it is read
     * in startGetRequest to keep the GET from being sent.
     */
    private volatile boolean canceled;

    /**
     * Starts at 0 and is set from the HEAD Content-Length, which becomes -1 when that header is
     * missing or not numeric. It can be replaced by the GET body length. It feeds local-file
     * verification, the resume offset, the space check and the percent.
     */
    private long totalFileSize = 0;
    private int bufferSize = 2048; // 默认单次读取
    /**
     * Set only in GetResponseCallback.onResponse, so error messages built before a GET answer
     * carry 0.
     */
    private int httpStatusCode; // Http状态码

    /**
     * bufferSize replaces the 2048 default and fixes how many bytes each read of the GET body
     * takes.
     */
    public HttpDownloadWay(DownloadRequest request, DownloadCallback callback, OkHttpClient client,
                           int bufferSize) {
        super(request);
        this.callback = callback;
        this.httpClient = client;
        this.bufferSize = bufferSize;
        tag = tag + "_DownloadWayHttp";
    }

    @Override
    public void download(DownloadListener listener) {
        this.listener = listener;
        // listener is optional; every listener call in this class is null-checked.
        if (listener != null) {
            listener.onStart();
        }
        Logger.info(tag, request.url + " download with http...");

        // When the check fails, checkNetwork has already dispatched an HttpError, so a plain
        // return is enough.
        if (!checkNetwork(callback)) {
            return;
        }

        // totalFileSize is still 0 on this first pass, so the space check here runs against 0
        // bytes. It is repeated after the GET answer with the real size.
        File file = prepareSaveFile();
        if (file == null) {
            return;
        }
        // HEAD请求
        if (DownloadConfig.isInterceptorEnabled()) {
            // With interceptors enabled, a derived client gets the shared network interceptor, and
            // the base httpClient is left unchanged.
            call = httpClient.newBuilder()
                    .addNetworkInterceptor(InterceptorManager.getInstance().getNetworkInterceptor())
                    .build().newCall(buildHeadRequest());
        } else {
            call = httpClient.newCall(buildHeadRequest());
        }

        try {
            // An exception thrown by enqueue itself is reported as a request failure. Network
            // errors arrive later in HeadResponseCallback.onFailure.
            call.enqueue(new HeadResponseCallback(file));
        } catch (Exception e) {
            notifyError(callback, e, HttpStatusCode.SC_HTTP_REQUEST_FAIL);
        }
    }

    private void notifyError(TaskCallback callback, Exception e, int code) {
        String errMsg = e.toString();
        // Example: an IllegalArgumentException whose text contains "header" becomes an
        // HttpHeadError. Any other exception becomes an HttpError with the same code.
        boolean canNotResolveHeader = e instanceof IllegalArgumentException && errMsg.contains("header");
        dispatchError(callback, (canNotResolveHeader ? new HttpHeadError(errMsg, code) : new HttpError(errMsg, code)));
    }

    private Request buildHeadRequest() {
        // Range bytes=0- lets a server that supports ranges answer 206, which processHeadResponse
        // treats as resume support even without an Accept-Ranges header.
        return new Request.Builder().url(appendFromParam(request.url))
                .addHeader("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36")
                .addHeader("Range", "bytes=0-")
                .addHeader("Connection", "close")
                .head()
                .build();
    }

    @Override
    public void cancel() {
        // call is null until download builds the HEAD request. The flag is set either way, so a
        // later startGetRequest does nothing.
        if (call != null) {
            call.cancel();
        }
        canceled = true;
    }

    private boolean checkNetwork(TaskCallback callback) {
        if (NetUtils.isNetworkConnected(request.context)) {
            return true;
        }
        String err = " url is "
                + request.url + " \n errMsg is " +
                "network not connected , can't download!";
        err = DownloadUtils.wrapMessage(err);
        dispatchError(callback, new HttpError(err, httpStatusCode));
        return false;
    }

    private String appendFromParam(String src) {
        // HttpUrl.parse returns null for a string it cannot parse, and the URL is then sent
        // unchanged. Otherwise the query gains from_base, e.g. .../f.apk becomes
        // .../f.apk?from_base=10105.
        HttpUrl url = HttpUrl.parse(src);
        if (url != null) {
            url = url.newBuilder().addQueryParameter("from_base", String.valueOf(10105)).build();
            return url.toString();
        }
        return src;
    }

    private void closeBody(ResponseBody body) {
        // Any exception here, including one from a null body, is swallowed so cleanup cannot
        // replace a result that was already reported.
        try {
            body.close();
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * The file must exist, pass the length check against the HEAD total, and pass verifyFile with
     * the expected MD5 and size. Only then is finish dispatched with 0, and processHeadResponse
     * returns without sending a GET.
     */
    public boolean useLocalFile(File file, TaskCallback callback) {
        if (FileUtils.fileExists(file)) {
            if (FileVerifier.verifyLength(file, totalFileSize) &&
                    FileVerifier.verifyFile(request.context, file, request.expectedMd5, request.expectedSize, true)) {
                dispatchFinish(callback, file, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * 从 GET 请求
     *
     * @param downloadFileFrom 文件的起始位置 > 0，则说明 本地有一份不完整的文件，需要继续下载
     */
    private void startGetRequest(final TaskCallback callback, final long downloadFileFrom) {
        // A cancel that came while the HEAD answer was handled leaves the GET unsent.
        if (canceled) {
            return;
        }
        if (DownloadConfig.isInterceptorEnabled()) {
            call = httpClient.newBuilder()
                    .addNetworkInterceptor(InterceptorManager.getInstance().getNetworkInterceptor())
                    .build().newCall(buildGetRequest(downloadFileFrom));
        } else {
            call = httpClient.newCall(buildGetRequest(downloadFileFrom));
        }
        try {
            // rangeStart is handed on so that the GET callback can decide between appending and
            // overwriting.
            call.enqueue(new GetResponseCallback(callback, downloadFileFrom));
        } catch (Exception e) {
            notifyError(callback, e, HttpStatusCode.SC_HTTP_REQUEST_FAIL);
        }
    }

    private Request buildGetRequest(long downloadFileFrom) {
        Request.Builder builder = new Request.Builder().addHeader("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36")
                .addHeader("Connection", "close")
                .url(appendFromParam(request.url));

        // Range is sent only for a positive offset; at 0 the full body is requested without a
        // Range header.
        if (downloadFileFrom > 0) {
            builder.header("Range", "bytes=" + downloadFileFrom + "-");
        }
        // 防止三方库自动添加gzip解压
        builder.addHeader("Accept-Encoding", "identity");
        return builder.build();
    }

    @Nullable
    private File prepareSaveFile() {
        // Writes the resolved directory back into request.savePath, so the second call after the
        // GET reuses it.
        resolveSavePath();

        if (TextUtils.isEmpty(request.savePath)) {
            String err = " url is " + request.url + "\n initing default save path fail , sd and data can't use!" +
                    "\n http status code is " + httpStatusCode + "\n cause by " + null;
            err = DownloadUtils.wrapMessage(err);
            dispatchError(callback, new IOError(err, httpStatusCode));
            return null;
        }

        // 创建下载目录
        FileUtils.createDirectory(request.savePath);
        // The result of createDirectory is not used; success is judged by whether the path is now
        // a directory.
        if (!FileUtils.isDirectory(request.savePath)) {
            String err = " url is " + request.url + "\n creating save path fail , "
                    + "The save path is " + request.savePath + "\n http status code is " + httpStatusCode +
                    "\n" +
                    " cause by " + null;
            err = DownloadUtils.wrapMessage(err);
            dispatchError(callback, new IOError(err, httpStatusCode));
            return null;
        }

        // Each failure above dispatches an IOError through the instance callback and returns null,
        // so both callers stop without sending or writing anything.
        if (!StorageUtils.hasEnoughSpace(request.savePath, totalFileSize)) {
            String err = " url is " + request.url + "\n storage not enough \n path is "
                    + request.savePath + "\n totalFileSize is " + totalFileSize + "\n availableBytes is "
                    + StorageUtils.getAvailableBytes(request.savePath) + "\n http status code is " + httpStatusCode +
                    "\n cause by " + null;
            err = DownloadUtils.wrapMessage(err);
            dispatchError(callback, new IOError(err, httpStatusCode));
            return null;
        }
        // Joins fileName to the directory; the file itself is not created here.
        return new File(request.savePath, request.fileName);
    }

    private void resolveSavePath() {
        request.savePath = DownloadUtils.resolvePath(request.context, request.savePath);
    }


    /**
     * HEAD请求回调，决定GET请求从文件的哪个位置开始下载
     */
    private class HeadResponseCallback implements Callback {
        private File localFile;

        /**
         * True only when the header is exactly "bytes"; a missing header or any other value gives
         * false.
         */
        private boolean acceptRanges;

        public HeadResponseCallback(File localFile) {
            this.localFile = localFile;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            String errMsg = e.toString();
            // A local variable, so the shared httpStatusCode field is left unchanged by HEAD
            // failures.
            int httpStatusCode = HttpStatusCode.getExceptionCode(errMsg);
            // When the code parsed from the exception text is range-not-satisfiable, the local
            // file is deleted before the error is reported.
            if (httpStatusCode == HttpStatusCode.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
                LogUtils.warning(tag, "The local file has error , will delete it ! ");
                if (localFile != null) {
                    FileUtils.deleteFile(localFile.getAbsolutePath());
                }
            }
            String err = " url(head) is "
                    + request.url + "\n" +
                    " http request fail" + "\n http status code is " + httpStatusCode + "\n errMsg is " +
                    errMsg + "\n" +
                    " cause by " + (e.getCause() == null ? "null" : e.getCause().toString());
            err = DownloadUtils.wrapMessage(err);
            dispatchError(callback, new HttpError(err, httpStatusCode));
        }

        @Override
        public void onResponse(Call call, final Response rsp) {
            // Both headers are read before the body is closed, which releases the HEAD response
            // before the GET starts.
            acceptRanges = parseAcceptRanges(rsp);
            totalFileSize = parseContentLength(rsp);
            closeBody(rsp.body());
            processHeadResponse(rsp);
        }

        /**
         * 解析http头 比较复杂,但是实际中，有可能会碰到只有Content-Length而没有Accept-Ranges的情况
         * 此时对于通用的处理方式是至少按照不支持断点续传处理 所以暂时采取了此种策略
         */
        private void processHeadResponse(Response rsp) {
            Logger.info(tag, "onResponse length " + totalFileSize + " rspCode : " + rsp.code() + " mHasAcceptRangesBytes : " + acceptRanges);
            long downloadFileFrom = 0;
            // A resume is considered only for a 206 reply or Accept-Ranges: bytes together with a
            // positive length. Example: a 200 without Accept-Ranges, or a length of -1, leads to a
            // full download from 0.
            boolean hasFileSize = (rsp.code() == HttpURLConnection.HTTP_PARTIAL || acceptRanges) && totalFileSize > 0;
            if (hasFileSize) {
                if (useLocalFile(localFile, callback)) {
                    Logger.debug(tag, "The file is exiting, u get file from local!");
                    return;
                }
                if (FileUtils.fileExists(localFile)) {
                    long localFileSize = localFile.length();
                    // Example: total 1000 and local 400 give a GET from byte 400. A local file of
                    // 1000 or more that failed verification keeps the offset at 0 and is deleted
                    // below.
                    if (localFileSize < totalFileSize) {
                        downloadFileFrom = localFileSize;
                    } else {
                        Logger.warning(tag, "The local file size >= The http total file size , "
                                + "will download from the beginning!");
                    }
                    Logger.info(tag, "The file contains partial content[" + downloadFileFrom +
                            "/" + totalFileSize + "]");
                } else {
                    Logger.info(tag, "The file is not created, download from the beginning!");
                }
            } else {
                Logger.info(tag, "Fail to get file length, download from the beginning!");
            }
            //服务器不支持断点续传时，本地可能有不完整的下载文件
            if (downloadFileFrom <= 0 && localFile != null && FileUtils.fileExists(localFile)) {
                String localPath = localFile.getAbsolutePath();
                FileUtils.deleteFile(localPath);
                Logger.warning(tag, "downloadFileFrom <= 0 and delete old file : " + localPath);
            }
            startGetRequest(callback, downloadFileFrom);
        }

        private boolean parseAcceptRanges(Response rsp) {
            boolean ret;
            try {
                ret = TextUtils.equals("bytes", rsp.header("Accept-Ranges"));
            } catch (NumberFormatException e) {
                Logger.warning(tag, "Fail to get Accept-Ranges from header , errMsg : " + e.toString());
                e.printStackTrace();
                ret = false;
            }
            return ret;
        }

        /**
         * 获取 head 数据中的Content-Length
         */
        private long parseContentLength(Response rsp) {
            long ret;
            try {
                // A missing header makes Long.valueOf(null) throw NumberFormatException, so a
                // missing value and a non-numeric value both give -1.
                ret = Long.valueOf(rsp.header("Content-Length"));
            } catch (NumberFormatException e) {
                Logger.warning(tag, "Fail to get Content-Length from header , errMsg : " + e.toString());
                e.printStackTrace();
                ret = -1;
            }
            return ret;
        }
    }

    private class GetResponseCallback implements Callback {
        private TaskCallback taskCallback;
        /**
         * The offset sent in the Range header, or 0 for a full download.
         */
        private long rangeStart;

        public GetResponseCallback(TaskCallback callback, long rangeStart) {
            this.taskCallback = callback;
            this.rangeStart = rangeStart;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            String errMsg = e.toString();
            // A local variable, so the httpStatusCode field keeps its last value.
            int httpStatusCode = HttpStatusCode.getExceptionCode(errMsg);
            String err = " url(get) is "
                    + request.url + "\n" +
                    " http request fail" + "\n http status code is " + httpStatusCode + "\n errMsg is " +
                    errMsg + "\n" +
                    " cause by " + (e.getCause() == null ? "null" : e.getCause().toString());
            err = DownloadUtils.wrapMessage(err);
            dispatchError(taskCallback, new HttpError(err, httpStatusCode));
        }

        @Override
        public void onResponse(Call call, Response rsp) {
            InputStream is = null;
            OutputStream os = null;
            ResponseBody body = null;
            try {
                // Stored in the shared field so that every error message built from here on
                // includes it.
                httpStatusCode = rsp.code();
                body = rsp.body();
                // Only 200 and 206 are written. Any other code dispatches an HttpStatusCodeError,
                // closes the body and returns.
                if (httpStatusCode != HttpURLConnection.HTTP_OK && httpStatusCode != HttpURLConnection.HTTP_PARTIAL) {
                    notifyStatusCodeError();
                    closeBody(body);
                    return;
                }
                // -1 when unknown. For a 206 it counts only the remaining bytes of the range, not
                // the whole file.
                long length = body.contentLength();
                Logger.info(tag, "onResponse " + body);
                Logger.info(tag, "onResponse length " + length);

                // 非200响应时沿用HEAD请求得到的总长度
                totalFileSize = httpStatusCode != HttpURLConnection.HTTP_OK && totalFileSize >= 0
                        ? totalFileSize : length;
                // onTotalLength receives this response's body length, not totalFileSize, which can
                // be larger after a 206.
                taskCallback.onTotalLength((int) length);
                // Example: a 200 with an unknown length sets totalFileSize to -1. This IOException
                // is caught by the outer catch and reported as an HttpError.
                if (totalFileSize < 0) {
                    throw new IOException("mTotalFileSize <= 0 , can't download file");
                }

                // Checks again, now that totalFileSize is known, that the path exists and has
                // enough space. On failure the error has already been dispatched.
                File file = prepareSaveFile();
                if (file == null) {
                    return;
                }

                // Appends only when the server answered the range (206); a 200 carries the whole file.
                boolean append = rangeStart > 0 && httpStatusCode == HttpURLConnection.HTTP_PARTIAL;
                // Example: HEAD total 1000, local file 400 and a 206 reply give append mode with
                // currentFileLength 400. A 200 reply to the same ranged request overwrites the
                // file from byte 0.
                long currentFileLength = append ? file.length() : 0;
                Logger.info(tag, "onResponse file length " + currentFileLength + "  " + totalFileSize);
                is = body.byteStream();
                os = new FileOutputStream(file, append);
                byte[] buffer = new byte[bufferSize];
                int len;
                int wrote = 0;
                int percent = 0;
                Logger.info(tag, request.url + " write data to " + file.getAbsolutePath());
                try {
                    // Each chunk is written and the running count is passed to onDownloaded. The
                    // percent includes bytes already on disk: with 400 on disk, 300 written and a
                    // total of 1000, p = 700 / 1000 * 100 = 70.
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        wrote += len;
                        taskCallback.onDownloaded(wrote);
                        int p = (int) ((wrote + currentFileLength) / (float) totalFileSize * 100);
                        // listener.onProgress fires only when the integer percent changes, not on
                        // every chunk.
                        if (percent != p) {
                            percent = p;
                            if (listener != null) {
                                listener.onProgress(p);
                            }
                        }
                    }
                    Logger.info(tag, "onResponse final size " + file.length());
                    // Completion goes to the listener with the absolute path; taskCallback
                    // receives only byte counts in this method.
                    if (listener != null) {
                        listener.onComplete(file.getAbsolutePath());
                    }
                    //至此,流下载完成
                } catch (IOException e) {
                    // Read and write failures inside the loop become an HttpIOError. Other
                    // failures, including the length check above, reach the outer catch and become
                    // an HttpError.
                    String err = " url is "
                            + request.url + "\n" +
                            " writing data to file fail " + "\n errMsg is " + e.toString() + "\n cause by " +
                            (e.getCause() == null ? null : e.getCause().toString()) + "\n http status code is "
                            + httpStatusCode;
                    err = DownloadUtils.wrapMessage(err);
                    dispatchError(taskCallback, new HttpIOError(err, httpStatusCode));
                }
            } catch (Exception e) {
                String err = " url is "
                        + request.url + "\n" +
                        " downloading fail  " + "\n errMsg is " + e.toString() + "\n cause by " +
                        (e.getCause() == null ? null : e.getCause().toString()) + "\n http status code is "
                        + httpStatusCode;
                err = DownloadUtils.wrapMessage(err);
                dispatchError(taskCallback, new HttpError(err, httpStatusCode));
            } finally {
                // Runs on every path once the response arrives, including the early status-code
                // return.
                closeResources(is, os, body);
            }
        }

        /**
         * The message carries the stored httpStatusCode together with the text
         * HttpStatusCode.getHttpStatusMsg gives for it.
         */
        private void notifyStatusCodeError() {
            String err = " url(get) is "
                    + request.url + "\n" +
                    " http status code is not 200/206 , so will not download file " + "\n http status code is "
                    + httpStatusCode + "\n code dec is " + HttpStatusCode.getHttpStatusMsg(httpStatusCode);
            err = DownloadUtils.wrapMessage(err);
            dispatchError(taskCallback, new HttpStatusCodeError(err, httpStatusCode));
        }

        /**
         * is and os are still null when a failure happened before they were opened. The catch
         * blocks absorb that and any close error, so the body is always closed.
         */
        private void closeResources(InputStream is, OutputStream os, ResponseBody body) {
            try {
                is.close();
            } catch (Exception e) {
                // nothing
            }
            try {
                os.close();
            } catch (Exception e) {
                // nothing
            }
            closeBody(body);
        }
    }
}
