/*
 * Shows one image full screen, loaded with Fresco from a URL or URI given as an intent extra, with
 * a close button and, for URLs only, a share button. The share handler reads the view's drawing
 * cache and passes it to savebitmap, which writes a JPEG to external storage; the file is then
 * sent with a send intent. If anything in that path throws, the URL is shared as plain text
 * instead. The controller listener pre-builds the drawing cache once the final image is shown, so
 * a later share finds a bitmap ready. An intent with none of the URL, URI or RESOURCE extras
 * closes the activity at once.
 */
package br.com.cymero.binoculo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFullscreenActivity extends BaseAppActivity {

    /**
     * Intent extra keys read by onCreate. When both URL and URI are present, only URL is used
     * because its branch is tested first.
     */
    public static final String URL = "br.com.devmaker.seb.ImageFullscreenActivity.URL";
    public static final String URI = "br.com.devmaker.seb.ImageFullscreenActivity.URI";
    public static final String RESOURCE = "br.com.devmaker.seb.ImageFullscreenActivity.RESOURCE";
    public static final String SHARE = "br.com.devmaker.seb.ImageFullscreenActivity.SHARE";
    /**
     * Assigned after the share listener is attached, but that listener only reads it on a click,
     * which happens after onCreate has returned.
     */
    SimpleDraweeView image;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);

        final ImageButton fechar = (ImageButton) findViewById(R.id.fechar);

        fechar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                finish();
            }
        });

        ImageButton share = (ImageButton) findViewById(R.id.share);
        // The share button is offered only for URL images, because the text fallback needs the URL
        // string.
        if (getIntent().hasExtra(URL)) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    try {
                        // The cache is null until something builds it, normally onFinalImageSet
                        // below; building it here covers a click made before that callback.
                        if (image.getDrawingCache() == null) {
                            image.buildDrawingCache();
                        }
                        Bitmap bitmap = image.getDrawingCache();
                        // savebitmap wraps any write failure in a RuntimeException, which the
                        // catch below turns into the text share.
                        File file = savebitmap(bitmap);
                        Uri uri = Uri.fromFile(file);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                        // Lets the app chosen from the chooser read the shared file URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Compartilhar com"));
                    } catch (Exception e) {
                        // Falls back to sharing the image URL as text
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(URL));
                        startActivity(Intent.createChooser(sharingIntent, "Compartilhar com"));
                    }
                }
            });
        } else {
            share.setVisibility(View.GONE);
        }

        image = (SimpleDraweeView) findViewById(R.id.image);

        // Only onFinalImageSet does work beyond logging; the other callbacks log the request id
        // and nothing else.
        ControllerListener mControllerListener = new ControllerListener() {
            @Override
            public void onSubmit( String id, Object callerContext ) {
                Log.e("onFinalImageSet", id);
            }

            @Override
            public void onFinalImageSet( String id, Object imageInfo, Animatable animatable ) {
                Log.e("onFinalImageSet", id);
                try {
                    // A failure here is swallowed, since the share handler builds the cache again
                    // on demand.
                    image.buildDrawingCache();
                } catch (Exception e) {

                }
            }

            @Override
            public void onIntermediateImageSet( String id, Object imageInfo ) {
                Log.e("onIntermediateImageSet", id);
            }

            @Override
            public void onIntermediateImageFailed( String id, Throwable throwable ) {
                Log.e("onFailure", id);
            }

            @Override
            public void onFailure( String id, Throwable throwable ) {
                Log.e("onFailure", id);
            }

            @Override
            public void onRelease( String id ) {
            }
        };

        // URL images use FIT_CENTER, so the whole picture fits inside the view. URI images use
        // FOCUS_CROP, which fills the view and may cut off edges. In both branches any exception
        // while building the request closes the activity.
        if (getIntent().hasExtra(URL)) {
            try {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getIntent().getStringExtra(URL))).build();

                DraweeController dc = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setControllerListener(mControllerListener)
                        .setOldController(image.getController())
                        .build();

                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setPlaceholderImage(image.getResources().getDrawable(R.drawable.placeholder_tres), ScalingUtils.ScaleType.FIT_CENTER).build();
                image.setHierarchy(hierarchy);
                image.setController(dc);
            } catch (Exception e) {
                finish();
            }
        } else if (getIntent().hasExtra(URI)) {
            try {
                DraweeController dc = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(getIntent().getStringExtra(URI)))
                        .setControllerListener(mControllerListener)
                        .setOldController(image.getController())
                        .build();

                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                        .setPlaceholderImage(image.getResources().getDrawable(R.drawable.placeholder_tres), ScalingUtils.ScaleType.FOCUS_CROP).build();
                image.setHierarchy(hierarchy);
                image.setController(dc);
            } catch (Exception e) {
                finish();
            }
        } else if (!getIntent().hasExtra(RESOURCE)) {
            finish();
        }
    }

    private File savebitmap( Bitmap bmp ) {
        // The folder is named after the package and sits directly under the external storage root.
        String extStorageDirectory = Environment.getExternalStorageDirectory() + "/" + getApplicationContext().getPackageName();
        OutputStream outStream = null;
        File dir = new File(extStorageDirectory);
        if (!dir.exists()) {
            // mkdir creates only this last folder level, which works because the storage root
            // already exists.
            dir.mkdir();
        }

        // Names are unique only to the second, so two shares in the same second use the same name
        // and the second write replaces the first file.
        File file = new File(dir.getAbsolutePath() + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        // A write error (or a null bitmap) is thrown on, so the caller shares the URL as text. The
        // stream is closed either way.
        try {
            outStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, which keeps the copy close to the cached
            // pixels at the cost of file size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // The returned file has been flushed and closed by this point, so its bytes are complete
        // before the share intent sends it.
        Log.e("file", "" + file);
        return file;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
