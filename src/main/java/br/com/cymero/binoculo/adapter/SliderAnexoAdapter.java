/*
 * Shows a list of Anexo attachments as pages in a ViewPager, creating a new SimpleDraweeView for
 * each page that loads the attachment URL through Fresco. getCount and instantiateItem both treat
 * a null or empty list as one placeholder page. A tap on a loaded page opens
 * ImageFullscreenActivity with that attachment's URL. Since instantiateItem returns the page view
 * as its key, isViewFromObject matches by identity and destroyItem removes that same view.
 */
package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.cymero.binoculo.ImageFullscreenActivity;
import br.com.cymero.binoculo.R;
import br.com.cymero.binoculo.model.Anexo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class SliderAnexoAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Kept by reference; pages and click handlers index into it later, so it must keep every index
     * they were built for.
     */
    public List<Anexo> images;

    public SliderAnexoAdapter(Context _context, List<Anexo> _images) {
        context = _context;
        images = _images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // With no attachments a single placeholder page is shown
    @Override
    public int getCount() {
        if (images == null) {
            return 1;
        } else if (images.size() == 0) {
            return 1;
        } else {
            return images.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so a plain identity check suffices.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Every page gets a new view; none is reused.
        SimpleDraweeView thumb = new SimpleDraweeView(context);
        // The callbacks only write the stage and request id to the error log.
        ControllerListener listener = new ControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                Log.e("onFinalImageSet", id);

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.e("onFailure", id);

            }

            @Override
            public void onFinalImageSet(String id,
                                        Object imageInfo,
                                        Animatable animatable) {
                Log.e("onFinalImageSet", id);

            }

            @Override
            public void onRelease(String id) {

            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                Log.e("onIntermediateImageSet", id);

            }

            @Override
            public void onIntermediateImageFailed(String id,
                                                  Throwable throwable) {
                Log.e("onFailure", id);

            }
        };
        Uri uri = null;
        DraweeController controller;

        // Must stay in step with getCount. With no attachments the single page is the placeholder
        // and position is not used as an index. A null attachment also shows the placeholder.
        if ((images != null) && (images.size() != 0) && (images.get(position) != null)) {

            // The attachment URL is parsed without validation.
            uri = Uri.parse(images.get(position).getUrl());


            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .build();

            controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setImageRequest(request)
                    .setOldController(thumb.getController())
                    .build();

            // placeholder_tres shows until the image arrives, using the same focus crop as the
            // final image.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                    .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder_tres), ScalingUtils.ScaleType.FOCUS_CROP)
                    .build();
            thumb.setHierarchy(hierarchy);
            thumb.setController(controller);

            // The position is captured and the list is read again on tap, so the attachment must
            // still be at that index then.
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent _intent = new Intent(context, ImageFullscreenActivity.class);
                    _intent.putExtra(ImageFullscreenActivity.URL, images.get(position).getUrl());
                    context.startActivity(_intent);
                }
            });
        } else {
            // No click handler is attached here, so the placeholder page does nothing when tapped.
            controller = Fresco.newDraweeControllerBuilder()
                    .setUri("")
                    .setControllerListener(listener)
                    .setOldController(thumb.getController())
                    .build();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                    .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder_tres), ScalingUtils.ScaleType.FOCUS_CROP)
                    .build();
            thumb.setHierarchy(hierarchy);
            thumb.setController(controller);
        }

        // The page must be added to the container inside instantiateItem, as PagerAdapter
        // requires.
        container.addView(thumb);

        return thumb;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // SimpleDraweeView extends ImageView, so this cast succeeds for every page this adapter
        // creates.
        container.removeView((ImageView) object);
    }
}
