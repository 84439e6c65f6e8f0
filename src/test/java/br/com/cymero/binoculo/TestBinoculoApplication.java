/*
 * Robolectric-hosted application whose Fresco setup uses SoLoader's test mode and buffer-backed
 * memory chunks.
 */
package br.com.cymero.binoculo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The app's Application as Robolectric hosts it: Fresco without native code.
 */
public class TestBinoculoApplication extends BinoculoApplication {

    @Override
    protected void initFresco() {
        // Called before Fresco.initialize so SoLoader is already in test mode when Fresco first
        // uses it.
        SoLoader.setInTestMode();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }
}
