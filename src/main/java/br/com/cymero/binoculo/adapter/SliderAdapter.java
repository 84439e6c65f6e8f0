/*
 * Pages through a list of Image records in a ViewPager, giving each page a new SimpleDraweeView
 * that loads the image URL through Fresco. getCount and instantiateItem share the rule that a null
 * or empty list yields one placeholder page. Tapping a loaded page opens ImageFullscreenActivity
 * with that image's URL. instantiateItem returns the page view itself as its key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same object.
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
import br.com.cymero.binoculo.model.Image;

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

public class SliderAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Held by reference and read again each time a page is built or tapped, so it should not
     * shrink while pages are showing.
     */
    public List<Image> images;

    public SliderAdapter(Context _context, List<Image> _images) {
        context = _context;
        images = _images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // With no images a single placeholder page is shown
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
        // The key returned by instantiateItem is the view itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view is made for every page; nothing is recycled between pages.
        SimpleDraweeView thumb = new SimpleDraweeView(context);
        // Each callback only logs the stage and request id; none of them changes state.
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

        // Must match getCount: the placeholder page exists only when the list is null or empty,
        // and position 0 is then not an index into the list. A null entry also shows the
        // placeholder.
        if ((images != null) && (images.size() != 0) && (images.get(position) != null)) {
            // The stored URL is parsed as is, with no check on its format.
            uri = Uri.parse(images.get(position).getUrl());

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .build();

            controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setImageRequest(request)
                    .setOldController(thumb.getController())
                    .build();

            // The hierarchy uses the placeholder_tres drawable while the image loads, cropped the
            // same way as the final image.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                    .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder_tres), ScalingUtils.ScaleType.FOCUS_CROP)
                    .build();
            thumb.setHierarchy(hierarchy);
            thumb.setController(controller);

            // The handler reads images at tap time with the captured position, so the list must
            // still hold that index when the page is tapped.
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent _intent = new Intent(context, ImageFullscreenActivity.class);
                    _intent.putExtra(ImageFullscreenActivity.URL, images.get(position).getUrl());
                    context.startActivity(_intent);
                }
            });
        } else {
            // The placeholder page gets the same hierarchy but no click handler, so tapping it
            // opens nothing.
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
        // PagerAdapter requires instantiateItem to add the page to the container itself before
        // returning it.
        container.addView(thumb);

        return thumb;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because SimpleDraweeView is an ImageView subclass.
        container.removeView((ImageView) object);
    }
}
