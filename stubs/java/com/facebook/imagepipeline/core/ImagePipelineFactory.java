/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): makes the pipeline and its
 * main file cache (image_cache in the app's cache directory).
 */
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.FileCache;

import java.io.File;

public class ImagePipelineFactory {
    private final FileCache mainFileCache;
    private final ImagePipeline imagePipeline;

    public ImagePipelineFactory(ImagePipelineConfig config) {
        mainFileCache = new FileCache(new File(config.context.getCacheDir(), "image_cache"));
        imagePipeline = new ImagePipeline(config, mainFileCache);
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}
