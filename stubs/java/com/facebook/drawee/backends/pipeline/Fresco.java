/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): the entry point that holds
 * the pipeline.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
    private static ImagePipelineFactory imagePipelineFactory;

    public static void initialize(Context context, ImagePipelineConfig config) {
        imagePipelineFactory = new ImagePipelineFactory(config);
    }

    public static ImagePipeline getImagePipeline() {
        return imagePipelineFactory.getImagePipeline();
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return imagePipelineFactory;
    }
}
