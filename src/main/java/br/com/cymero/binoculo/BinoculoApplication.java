package br.com.cymero.binoculo;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's Application: initialises Fresco before any SimpleDraweeView inflates.
 */
public class BinoculoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initFresco();
    }

    protected void initFresco() {
        Fresco.initialize(this);
    }
}
