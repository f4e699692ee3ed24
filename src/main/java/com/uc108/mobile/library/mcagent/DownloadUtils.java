/*
 * Downloads HTTP resources to local files with resume support. A Downloader first runs a blocking
 * HEAD request, following up to three redirects, to learn the length and ETag. It then fetches the
 * rest with a Range GET that appends to "<path>.temp", and renames that file to the final path
 * once its length equals the probed total. The two download overloads subclass Downloader with
 * different callback routes: one sends events to a handler number through nativeOnDownloading, the
 * other sends id-based native callbacks. Both post to the GL thread through MCAgent.runOnGLThread.
 * Registered tasks live in the shared tasks map keyed by id, which pause, resume, stop and end act
 * on. Every request goes through the one static client built in the static initializer.
 */
package com.uc108.mobile.library.mcagent;

import android.os.Build;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class DownloadUtils {

    final static String TAG = "DownloadUtils";
    /**
     * Error codes passed as code to onError; the id-based download forwards them to nativeOnError,
     * while the handler-based download drops the code and sends only the message.
     */
    final static int E_FILE_ERROR = 0;
    final static int E_NETWORK = 1;
    final static int E_OKHTTP = 6;
    final static int E_INVALID_URL = 7;
    final static int E_INVALID_PATH = 8;
    /**
     * Suffix appended to the target path to name the partial file; checkTemp uses the same suffix
     * to find it.
     */
    final static String TEMP = ".temp";

    static OkHttpClient client;

    /**
     * Holds one transfer's state; onSuccess, onError and onProgress are empty here and only do
     * something in the anonymous subclasses made by the download overloads.
     */
    static class Downloader {
        public String url;
        public String path;
        public String id;
        /**
         * Last HTTP code seen from either the HEAD probe or the GET; getDownloadInfo reports it as
         * statusCode.
         */
        public int status = 0;
        /**
         * Byte length from Content-Length; checkContentLength leaves -1 when it is unknown or the
         * probe failed.
         */
        public long total = 0;
        public long downloaded = 0;
        /**
         * Current GET; pause cancels it and download(url, path, id) checks whether it is still
         * queued or running.
         */
        Call call;
        File temp;
        /**
         * ETag from the last successful HEAD, or empty if the server sent none; resume compares
         * the GET reply's ETag against it.
         */
        String ETag = "";

        /**
         * 初始化
         */
        public Downloader(String url, String path, String id) {
            this.url = url;
            this.path = path;
            this.id = id;
        }

        /**
         * 检查路径,获取文件总长度
         */
        public boolean init() {
            boolean ret = false;
            // Only the path is checked; getDownloadPath yields an empty path when the URL has
            // fewer than three '/' characters.
            if (!path.isEmpty()) {
                Log.d(TAG, "Downloader#url= " + url);
                total = checkContentLength(url, 3);
                // A Content-Length of 0 also fails here, since the test is strictly greater than
                // zero.
                ret = total > 0;
                if (ret) {
                    temp = new File(path + TEMP);
                    // An existing temp file from an earlier run counts as already downloaded
                    // bytes.
                    downloaded = temp.length();
                } else {
                    onError(id, url, E_NETWORK, "http error");
                }
            } else {
                onError(id, url, E_INVALID_URL, "invalid URL");
            }
            return ret;
        }

        /**
         * 开始/继续下载
         */
        public void resume() {
            // Returns early, after reporting success, when the final file already exists with
            // exactly total bytes.
            if (checkDone()) {
                return;
            }
            temp.getParentFile().mkdirs();
            // Re-read because the temp file may have grown or been deleted since init or an
            // earlier resume.
            downloaded = temp.length();
            Log.d(TAG, "ETag:" + ETag);
            // The Range starts at the current temp length; for example, 4096 bytes on disk sends
            // "bytes=4096-".
            Request request = new Request.Builder().url(url).header("RANGE", "bytes=" + downloaded + "-").build();
            call = client.newCall(request);
            // Callbacks run on an OkHttp thread, so the subclasses post their events to the GL
            // thread themselves.
            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onError#E_OKHTTP url=" + url);
                    e.printStackTrace();
                    onError(id, url, E_OKHTTP, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    status = response.code();
                    try {
                        if (response.isSuccessful()) {
                            // The stored ETag is the default, so a reply without an ETag counts as
                            // matching; a different one means the resource changed since the
                            // probe.
                            String serverEtag = response.header("ETag", ETag);
                            if (serverEtag.equals(ETag)) {
                                // This first report carries the starting offset before any new
                                // bytes arrive.
                                onProgress(id, url, total, downloaded);
                                save(response, new ISyncProgress() {
                                    // Throttles reports to the calling thread's clock: one is sent
                                    // only when more than 1000 ms have passed since the last.
                                    long tick = System.currentTimeMillis();

                                    @Override
                                    public void onProgressSync(long time) {
                                        if (time - tick > 1000) {
                                            onProgress(id, url, total, downloaded);
                                            tick = time;
                                        }
                                    }
                                });
                                onProgress(id, url, total, downloaded);
                            } else {
                                String msg = "ETag." + ETag + " not exist!";
                                Log.e(TAG, msg + " new." + serverEtag);
                                // The next resume takes the new version's length and ETag.
                                total = checkContentLength(url, 3);
                                onError(id, url, E_OKHTTP, msg);
                                // The partial file is discarded and the counter reset; no new
                                // request is issued here, so the next resume starts from byte 0.
                                temp.delete();
                                downloaded = 0l;
                            }
                        } else {
                            // A non-2xx reply still falls through to the length check below.
                            onError(id, url, E_OKHTTP, "http." + status);
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "onError#E_OKHTTP url=" + url);
                        e.printStackTrace();
                        onError(id, url, E_OKHTTP, e.getMessage());
                    }
                    response.close();
                    // Completion is decided by the temp length equalling total, not by the stream
                    // ending. For example, with total 1000 and a temp file of 1000 bytes, the file
                    // is renamed; a shorter file waits for another resume.
                    downloaded = temp.length();
                    if (downloaded == total) {
                        if (temp.renameTo(new File(path))) {
                            Log.d(TAG, "onSuccess#" + url + " path=" + path);
                            onSuccess(id, url, path);
                        } else {
                            onError(id, url, E_FILE_ERROR, "failed to rename");
                        }
                    }
                }
            });
        }

        /**
         * 暂停
         */
        public void pause() {
            // OkHttp reports a cancelled call as a failure, so onError also fires for a pause; the
            // id-based subclass tells the two apart with call.isCanceled().
            if (call != null) {
                call.cancel();
            }
        }

        /**
         * 保存断点文件
         */
        private void save(Response response, ISyncProgress progress) throws IOException {
            InputStream is = response.body().byteStream();
            FileOutputStream fos = null;
            try {
                if (!temp.exists()) {
                    temp.createNewFile();
                }
                // Append mode: new bytes go after the range that was skipped. A 200 reply is the
                // whole resource (the server ignored the Range), so it starts the file over.
                boolean partial = response.code() == 206;
                if (!partial) {
                    downloaded = 0;
                }
                fos = new FileOutputStream(temp, partial);
                // downloaded grows with each chunk written, so throttled progress reflects bytes
                // actually on disk.
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    downloaded += len;
                    if (progress != null) {
                        progress.onProgressSync(System.currentTimeMillis());
                    }
                }
                fos.flush();
            } catch (IOException e) {
                // Rethrown so onResponse reports E_OKHTTP; the finally block still closes both
                // streams.
                throw e;
            } finally {
                try {
                    is.close();
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Called after every chunk with the current time; the implementation decides how often to
         * report.
         */
        interface ISyncProgress {
            void onProgressSync(long tick);
        }

        /**
         * 查询文件总长度，重定向3次限制
         */
        private long checkContentLength(String url, int depth) {
            long ret = -1;
            try {
                // Executed synchronously, so init blocks its calling thread for the whole probe,
                // including redirects.
                Request request = new Request.Builder().url(url).head().build();
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                status = response.code();
                if (response.isSuccessful()) {
                    String h;
                    h = response.header("Content-Length");
                    if(h != null) {
                        // A value that does not parse as an int throws, and the catch below turns
                        // that into -1.
                        ret = Integer.valueOf(h);
                    }
                    h = response.header("ETag");
                    if(h != null) {
                        // Kept only when sent; otherwise the previous ETag stays.
                        ETag = h;
                    }
                } else if (depth > 0) {
                    if (response.isRedirect()) {
                        String newUrl = response.header("Location");
                        if (newUrl != null) {
                            ret = checkContentLength(newUrl, depth - 1);
                            if (ret > 0) {
                                // Each level sets url to its own Location on the way back out, so
                                // after A→B→C the stored url is B.
                                this.url = newUrl;
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "URL redirect to many times");
                }
            } catch (Exception e) {
                // Any failure, network or parsing, leaves the result at -1.
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * 检查是否下载完成
         */
        private boolean checkDone() {
            File check = new File(path);
            // A final file whose size differs from total, including when total is -1, does not
            // count as done.
            boolean ret = check.exists() && check.length() == total;
            if (ret) {
                onSuccess(id, url, path);
            }
            return ret;
        }

        /**
         * 当任务成功回调
         */
        protected void onSuccess(String id, String url, String path) {
        }

        /**
         * 当任务失败回调
         */
        protected void onError(String id, String url, int code, String msg) {
        }

        /**
         * 当进度刷新回调，通常1次/s
         */
        protected void onProgress(String id, String url, long total, long downloaded) {
        }
    }

    static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder builder) {
        // Applies only from API 16 up to, but not including, LOLLIPOP_MR1 (API 22); on other
        // versions the builder comes back untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the platform's default key managers, trust managers and
                // random source.
                sc.init(null, null, null);
                // 使用系统默认的证书校验
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
                // Sockets come from the TLSv1.2 context's factory wrapped in Tls12SocketFactory,
                // verified with the system's default X509 trust manager.
                builder.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), trustManager);

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // The TLS 1.2 spec is listed first, followed by COMPATIBLE_TLS and CLEARTEXT, so
                // older servers and plain http URLs can still connect.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                // On failure the builder is returned with whatever was set before the exception.
                android.util.Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return builder;
    }

    static {
        // Built once when the class loads, with 10-second connect and read timeouts; every request
        // in this class uses it.
        client = enableTls12OnPreLollipop(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS))
                .build();
    }

    public static OkHttpClient okHttpClient() {
        return client;
    }

    /**
     * 检查临时文件是否存在，并返回已下载字节
     */
    public static long checkTemp(String url) {
        // The argument is used as a file path, given with or without the suffix; for example,
        // "a/b.zip" and "a/b.zip.temp" both check "a/b.zip.temp".
        File temp = new File(url.endsWith(TEMP) ? url : url + TEMP);
        return temp.exists() ? temp.length() : 0L;
    }

    /**
     * 发送http头部信息获取文件大小，支持重定向
     *
     * @param url     资源地址
     * @param handler 回调handler
     */
    public static void getContentSize(String url, final int handler) {
        Request request = new Request.Builder().head().url(url).build();
        // Asynchronous; the result reaches native code through onContentSize, and a network
        // failure reports code 0 and size -1.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            // The callback re-enqueues itself on each hop, so this counter is shared across hops
            // and allows three redirects in total.
            int depth = 3;

            @Override
            public void onFailure(Call call, IOException e) {
                onContentSize(handler, 0, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String url = response.header("Location");
                if (response.isRedirect() && url != null && depth > 0) {
                    --depth;
                    FirebasePerfOkHttpClient.enqueue(client.newCall(new Request.Builder().head().url(url).build()), this);
                } else {
                    String len = response.header("Content-Length");
                    // A missing Content-Length reports -1; after the third hop the redirect reply
                    // itself is reported.
                    int size = len != null ? Integer.valueOf(len) : -1;
                    onContentSize(handler, code, size);
                }
            }
        });
    }

    /**
     * 通过URL自动生成下载文件名
     */
    public static String getDownloadFilename(String url) {
        String ret = "";
        int slash = url.lastIndexOf('/');
        if (slash != -1) {
            String filename = url.substring(slash + 1);
            String path = url.substring(0, slash);
            slash = path.lastIndexOf('/');
            if (slash != -1) {
                path = path.substring(0, slash);
                slash = path.lastIndexOf('/');
                if (slash != -1) {
                    path = path.substring(slash + 1);
                    int underscore = filename.lastIndexOf('_');
                    ret = filename.substring(0, underscore + 1) + path + "_" + filename.substring(underscore + 1);
                }
            }
        }
        return ret;
    }

    /**
     * 根据URL查询任务
     */
    public static Downloader getDownloader(String url) {
        // Compares each task's current url, which checkContentLength may have replaced with a
        // redirect target; the first match wins.
        for (Downloader downloader : tasks.values()) {
            if (url.equals(downloader.url)) {
                return downloader;
            }
        }
        return null;
    }

    /**
     * An id starting with "http" is treated as a URL. An unknown URL is probed with a blocking
     * HEAD request by a Downloader that is never registered; another unknown id gives empty info.
     */
    public static Object getDownloadInfo(String id) {
        Downloader result = null;
        boolean isUrl = id.startsWith("http");
        result = isUrl ? getDownloader(id) : tasks.get(id);
        if (isUrl && result == null) {
            result = new Downloader(id, getDownloadPath(id), "");
            if (result.init()) {
                // checkDone calls the base onSuccess, which does nothing; a finished file reports
                // downloaded equal to total, otherwise the temp length read by init.
                if (result.checkDone()) {
                    result.downloaded = result.total;
                }
            }
        }
        final Downloader src = result != null ? result : new Downloader("", "", id);
        // The fields copy the task's state at this moment; later progress does not update them.
        return new Object() {
            String url = src.url;
            String path = src.path;
            long totalSize = src.total;
            long downloaded = src.downloaded;
            int statusCode = src.status;
        };
    }

    public static String getDownloadDirectory() {
        return BusinessUtils.getCommonDirectory() + "download/" + BusinessUtils.getAppCode() + "/";
    }

    public static String getDownloadPath(String url) {
        String filename = getDownloadFilename(url);
        // An empty filename passes through as an empty path, which Downloader.init rejects with
        // E_INVALID_URL.
        if (!filename.isEmpty()) {
            return getDownloadDirectory() + filename;
        }
        return filename;
    }

    /**
     * 下载资源，通过handler回调onProgress、onSuccess、onFailure
     *
     * @param url     资源地址
     * @param handler 回调handler
     * @param path    为空时保存到下载目录，以/结尾时作为目录
     * @return 任务id
     */
    public static String download(String url, final int handler, String path) {
        int slash = url.lastIndexOf('/');
        // An empty path saves under the download directory, a path ending in "/" gets this
        // filename appended, and any other path is used as given.
        String filename = slash > 0 ? url.substring(slash + 1) : "";
        if (path.isEmpty()) {
            path = getDownloadDirectory() + filename;
        } else {
            if (path.endsWith("/")) {
                path = path + filename;
            }
        }
        // A fresh random id on every call, so repeated calls for the same URL start independent
        // tasks.
        String id = UUID.randomUUID().toString();
        Downloader downloader = new Downloader(url, path, id) {
            @Override
            protected void onError(String id, String url, int code, String msg) {
                final String sourceUrl = url;
                final String error = msg;
                onDownloading(handler, "onFailure", new Object() {String target = sourceUrl; String msg = error;});
            }

            @Override
            protected void onSuccess(String id, String url, String path) {
                final String sourceUrl = url;
                final String location = path;
                onDownloading(handler, "onSuccess", new Object() {String target = sourceUrl; String path = location;});
            }

            @Override
            protected void onProgress(String id, String url, long total, long downloaded) {
                final String sourceUrl = url;
                final long sum = total;
                final long completed = downloaded;
                onDownloading(handler, "onProgress", new Object() {String target = sourceUrl; long total = sum; long complete = completed;});
            }
        };
        // init blocks on the HEAD probe; the task is registered only when it succeeds, and the id
        // is returned either way.
        if (downloader.init()) {
            downloader.resume();
            tasks.put(id, downloader);
        }
        return id;
    }

    static void onContentSize(final int handler, final int statusCode, final int contentLength) {
        // If appProtocol is not set, MCAgent.runOnGLThread drops the Runnable and only logs.
        MCAgent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnContentSize(handler, statusCode, contentLength);
            }
        });
    }

    static void onDownloading(final int handler, final String event, final Object info) {
        MCAgent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnDownloading(handler, event, info);
            }
        });
    }

    /**
     * 预下载单个资源，非反复触发下载
     *
     * @param url
     * @param path 保存文件路径，为空时自动生成并做单例下载
     * @param id   通过id控制暂停恢复，为空时随机生成
     */
    public static String download(String url, String path, String id) {
        // Only an empty path deduplicates by URL; a given path always creates a new task, and a
        // reused id replaces the earlier map entry.
        if (path.isEmpty()) {
            path = getDownloadPath(url);
            Downloader downloader = getDownloader(url);
            if (downloader != null) {
                // A call still queued or running goes on alone; a second one would append to the
                // same temp file.
                Call call = downloader.call;
                if (call == null || call.isCanceled() || !(client.dispatcher().queuedCalls().contains(call)
                        || client.dispatcher().runningCalls().contains(call))) {
                    downloader.resume();
                }
                // The existing task's id is returned and the id argument is ignored.
                return downloader.id;
            }
        }
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        Downloader downloader = new Downloader(url, path, id) {
            @Override
            protected void onError(final String id, final String url, final int code, final String msg) {
                // A failed task leaves tasks, so pause/resume by its id then return false; the
                // temp file stays for a later download call. A paused task (its call cancelled)
                // stays, so resume(id) continues it.
                if (call == null || !call.isCanceled()) {
                    tasks.remove(id);
                }
                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnError(id, url, code, msg);
                    }
                });
            }

            @Override
            protected void onSuccess(final String id, final String url, final String path) {
                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnSuccess(id, url, path);
                    }
                });
            }

            @Override
            protected void onProgress(final String id, final String url, final long total, final long downloaded) {
                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnProgress(id, url, total, downloaded);
                    }
                });
            }
        };
        if (downloader.init()) {
            downloader.resume();
            tasks.put(id, downloader);
        }
        return id;
    }

    public static void end() {
        // Each pause makes onError fire, but the map is cleared here whatever those callbacks do.
        for (Downloader downloader : tasks.values()) {
            downloader.pause();
        }
        tasks.clear();
    }

    public static boolean resume(String id) {
        // Returns false for an unknown id, including tasks that onError removed after a failure.
        boolean ret = tasks.containsKey(id);
        if (ret) {
            tasks.get(id).resume();
        }
        return ret;
    }

    public static boolean pause(String id) {
        boolean ret = tasks.containsKey(id);
        if (ret) {
            tasks.get(id).pause();
        }
        return ret;
    }

    public static boolean stop(String id) {
        // Same as pause, so the task stays in the map and can be resumed.
        return pause(id);
    }

    /**
     * Modified both by the public methods and, through onError, on OkHttp callback threads.
     */
    static ConcurrentHashMap<String, Downloader> tasks = new ConcurrentHashMap<>();

    /**
     * Implemented in native code; the subclasses above reach these only from Runnables posted to
     * the GL thread.
     */
    static native void nativeOnSuccess(String id, String url, String location);

    static native void nativeOnError(String id, String url, int code, String msg);

    static native void nativeOnProgress(String id, String url, long total, long downloaded);

    static native void nativeOnDownloading(int index, String action, Object info);

    static native void nativeOnContentSize(int index, int code, int size);
}
