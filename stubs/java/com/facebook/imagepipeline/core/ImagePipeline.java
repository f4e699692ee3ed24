/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): fetches an image: from the
 * file cache, else over HTTP with OkHttp into the cache; then decodes it with BitmapFactory. An
 * HTTP error, another scheme or data that is no image is a failure.
 */
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okhttp3.Response;

public class ImagePipeline {
    private final ImagePipelineConfig config;
    private final FileCache fileCache;

    ImagePipeline(ImagePipelineConfig config, FileCache fileCache) {
        this.config = config;
        this.fileCache = fileCache;
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest imageRequest, Object callerContext) {
        // Work starts only when subscribe is called, and each subscribe fetches anew, whereas
        // Fresco starts the request in fetchDecodedImage and shares it among subscribers.
        return new DataSource<CloseableReference<CloseableImage>>() {
            private volatile boolean closed;
            private CloseableReference<CloseableImage> result;

            @Override
            public CloseableReference<CloseableImage> getResult() {
                return result;
            }

            @Override
            public boolean close() {
                // Answers true even on a second close; Fresco's data source answers false once it
                // is already closed.
                closed = true;
                return true;
            }

            @Override
            public void subscribe(final DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber, Executor executor) {
                final DataSource<CloseableReference<CloseableImage>> dataSource = this;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap;
                        try {
                            bitmap = fetch(imageRequest.getSourceUri().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                        if (closed) {
                            return;
                        }
                        if (bitmap == null) {
                            dataSubscriber.onFailure(dataSource);
                        } else {
                            result = CloseableReference.of(new CloseableImage(bitmap));
                            dataSubscriber.onNewResult(dataSource);
                        }
                    }
                });
            }
        };
    }

    private Bitmap fetch(String uri) throws IOException {
        SimpleCacheKey key = new SimpleCacheKey(uri);
        FileBinaryResource resource = fileCache.getResource(key);
        if (resource == null) {
            Response response = config.okHttpClient.newCall(new Request.Builder().url(uri).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + uri);
                }
                resource = fileCache.insert(key, response.body().byteStream());
            } finally {
                response.close();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config.bitmapsConfig;
        Bitmap bitmap = BitmapFactory.decodeFile(resource.getFile().getPath(), options);
        if (bitmap == null) {
            resource.getFile().delete();
        }
        return bitmap;
    }
}
