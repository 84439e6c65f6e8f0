/*
 * Empties Fresco's in-memory image caches every time the activity stops, so decoded images are not
 * kept while it is not visible.
 */
package br.com.cymero.binoculo;

import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

public class BaseAppActivity extends AppCompatActivity {

    public void clearCacheMemory() {

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearCacheMemory();
    }
}
