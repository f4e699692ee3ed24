/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): the pipeline's context,
 * OkHttp client and bitmap config. The memory cache and downsampling settings are taken and change
 * nothing (no memory cache, no resize asked).
 */
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

import okhttp3.OkHttpClient;

public class ImagePipelineConfig {
    final Context context;
    final OkHttpClient okHttpClient;
    final Bitmap.Config bitmapsConfig;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        okHttpClient = builder.okHttpClient;
        bitmapsConfig = builder.bitmapsConfig;
    }

    public static Builder newBuilder(Context context, OkHttpClient okHttpClient) {
        return new Builder(context, okHttpClient);
    }

    public static class Builder {
        private final Context context;
        private final OkHttpClient okHttpClient;
        private Bitmap.Config bitmapsConfig = Bitmap.Config.ARGB_8888;

        private Builder(Context context, OkHttpClient okHttpClient) {
            this.context = context;
            this.okHttpClient = okHttpClient;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            return this;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            return this;
        }

        public Builder setBitmapsConfig(Bitmap.Config bitmapsConfig) {
            this.bitmapsConfig = bitmapsConfig;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
