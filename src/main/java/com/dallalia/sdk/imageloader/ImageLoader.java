/*
 * Sets up the image pipeline once, then fetches images by URL and tells a listener where each
 * decoded image is on local storage. init must run before loadImage. It configures the bitmap
 * memory cache, the network layer using the OkHttp client from DownloadUtils, and RGB_565
 * decoding. It also creates the executor on which loadImage runs its callbacks. When a bitmap
 * decodes, loadImage reports the pipeline's disk-cache file if one exists for the URL; otherwise
 * saveImageToSD writes the bitmap as a JPEG under IMAGE_PATH. The listener gets LOADSUCCEED or
 * LOADFAILED with the URL and a path or an empty string.
 */
package com.dallalia.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.uc108.mobile.library.mcagent.DownloadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// 网络图片加载类
public class ImageLoader {

    public static final int LOADSUCCEED = 0;
    public static final int LOADFAILED = 1;
    public static final int LOADCANCELLED = 2;

    /**
     * Also acts as the initialized flag: init returns early once this is non-null, so later init
     * calls change nothing.
     */
    private static Executor executor = null;
    /**
     * Resolved once, when the class loads; images are written here only when the disk cache has no
     * file for the URL.
     */
    private static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/dallalia/images/";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. It caps total cached size, eviction-queue size and a
     * single entry in init.
     */
    private static final int MAX_MEM = 50 * 1024 * 1024;

    public interface LoadingListener {
        /**
         * On success, result is a local file path. It is empty on failure, and also on success for
         * a URL starting with res that has no cache file.
         */
        void onLoadingComplete(int status, String url, String result);
    }

    public static void init(Context context) {

        if (executor != null) {
            return;
        }

        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEM, // 内存缓存中总图片的最大大小,以字节为单位。
                100, // 内存缓存中图片的最大数量。
                MAX_MEM, // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                100, // 内存缓存中准备清除的图片的最大数量。
                MAX_MEM); // 内存缓存中单个图片的最大大小。

        // Set memory cache parameters
        Supplier<MemoryCacheParams> cacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            // Returns the same object on every call, so the cache limits stay fixed for the life
            // of the process.
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };
        // The application context is passed instead of the caller's context, so a short-lived
        // context is not kept. Downsampling and RGB_565 (2 bytes per pixel instead of 4) cut the
        // memory each decoded bitmap needs.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(context.getApplicationContext(), DownloadUtils.okHttpClient())
                .setBitmapMemoryCacheParamsSupplier(cacheParamsSupplier)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();
        Fresco.initialize(context.getApplicationContext(), config);

        // Every loadImage subscriber callback runs on this pool of up to 100 threads, including
        // the JPEG write in onNewResultImpl.
        executor = Executors.newFixedThreadPool(100);
    }

    /**
     * obj is passed to the pipeline as the caller context. The method returns at once, and the
     * listener is called later on the executor. The exception is an OutOfMemoryError while
     * building the request, which is reported synchronously as LOADFAILED.
     */
    public static void loadImage(Object obj, final String url, final LoadingListener listener) {

        try {
            ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder()
                    .build();
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setImageDecodeOptions(imageDecodeOptions)
                    .setAutoRotateEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(true)
                    .build();
            final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, obj);
            BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {

                    if (bitmap != null) {
                        // Looks up the disk-cache entry under a key built from the URL string. A
                        // hit means the encoded bytes are already on disk, so no copy is written.
                        FileBinaryResource resource = (FileBinaryResource) (Fresco.getImagePipelineFactory().getMainFileCache()).getResource(new SimpleCacheKey(url));
                        String fileName = "";
                        boolean saved = true;

                        // A miss for a URL not starting with res writes a new file. A miss for a
                        // res URL leaves fileName empty while saved stays true.
                        if (resource == null && !url.startsWith("res")) {
                            String name = url.substring(url.lastIndexOf("/") + 1);
                            // The file name is a random UUID plus the extension of the last path
                            // segment. For .../photos/cat.png the name is "cat.png" and the file
                            // is IMAGE_PATH + uuid + ".png". A segment with no dot gets no
                            // extension. The content is JPEG whatever the extension.
                            fileName = IMAGE_PATH + UUID.randomUUID() + (name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".")));
                            saved = saveImageToSD(fileName, bitmap, 100);
                        } else if (resource != null) {
                            fileName = resource.getFile().getAbsolutePath();
                        }
                        // If the write fails, LOADFAILED is reported with an empty path instead of
                        // a file that may not exist.
                        listener.onLoadingComplete(saved ? LOADSUCCEED : LOADFAILED, url, saved ? fileName : "");
                    } else {

                        listener.onLoadingComplete(LOADFAILED, url, "");
                    }

                    // Closed only after the listener has run, so the bitmap stays valid while the
                    // listener uses it.
                    dataSource.close();
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    listener.onLoadingComplete(LOADFAILED, url, "");
                }
            };
            dataSource.subscribe(subscriber, executor);
        } catch (OutOfMemoryError e) {
            listener.onLoadingComplete(LOADFAILED, url, "");
        }
    }

    /**
     * Compresses bitmap as a JPEG at quality 0–100 into filePath, creating missing parent
     * directories first. Returns false for a null bitmap or an IOException. The parent directory
     * is cut at the last File.separator, so filePath must contain one.
     */
    public static boolean saveImageToSD(String filePath, Bitmap bitmap, int quality) {

        if (bitmap == null) {
            return false;
        }

        BufferedOutputStream bos = null;
        try {
            File file = new File(filePath.substring(0, filePath.lastIndexOf(File.separator)));
            if (!file.exists()) {
                file.mkdirs();
            }
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the success and the IOException paths, so an opened stream is always
            // closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getVersion() {
        return "1.0.20180816";
    }
}
