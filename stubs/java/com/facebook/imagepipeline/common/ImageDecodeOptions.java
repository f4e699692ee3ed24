/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): decode options; the defaults
 * are the only ones.
 */
package com.facebook.imagepipeline.common;

public class ImageDecodeOptions {
    private ImageDecodeOptions() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public ImageDecodeOptions build() {
            return new ImageDecodeOptions();
        }
    }
}
