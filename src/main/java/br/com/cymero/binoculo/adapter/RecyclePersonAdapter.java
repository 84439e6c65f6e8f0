package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cymero.binoculo.R;
import br.com.cymero.binoculo.extras.RecyclerViewOnClickListenerHack;
import br.com.cymero.binoculo.model.Filho;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

public class RecyclePersonAdapter extends RecyclerView.Adapter<RecyclePersonAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, and read again on every bind and count, so the caller's later
     * changes show up only once the adapter is notified.
     */
    private List<Filho> itens;

    private boolean todos;
    /**
     * May stay null; clicks are then ignored.
     */
    private RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;

    public RecyclePersonAdapter(Context c, List<Filho> it, boolean p_todos) {
        context = c;
        itens = it;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        todos = p_todos;
    }

    @Override
    public RecyclePersonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 2 comes only from getItemViewType for the appended row; every other type gets the
        // single-person layout. Both layouts share ViewHolder, whose fields are looked up by id,
        // so an id missing from a layout leaves that field null.
        if (viewType == 2) {
            View v = inflater.inflate(R.layout.item_person_all, parent, false);
            RecyclePersonAdapter.ViewHolder holder = new RecyclePersonAdapter.ViewHolder(v);
            return holder;
        } else {
            View v = inflater.inflate(R.layout.item_person, parent, false);
            RecyclePersonAdapter.ViewHolder holder = new RecyclePersonAdapter.ViewHolder(v);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclePersonAdapter.ViewHolder holder, int position) {
        if (todos) {
            if (position == itens.size()) {
                prepare(holder, null, position);
            } else {
                Filho temp = itens.get(position);
                prepare(holder, temp, position);
            }
        } else {
            Filho temp = itens.get(position);
            prepare(holder, temp, position);
        }
    }

    public boolean isTodos(int position) {
        if (itens.size() == position) {
            return true;
        }
        return false;
    }

    private void prepare(ViewHolder viewHolder, Filho filho, int position) {

        // Branches on view type, not on filho, so type 1 needs a non-null filho and type 2 never
        // reads it.
        if (getItemViewType(position) == 1) {
            viewHolder.name.setText(filho.getAlunoNome());
            prepareAvatar(viewHolder.avatar, filho);
        } else if (getItemViewType(position) == 2) {
            viewHolder.name.setText("Todos");
            // A rebound row drops the thumbnails of its earlier binding.
            viewHolder.imageslayout.removeAllViews();

            // One thumbnail per item, the first from its own layout: 4 items give one "first" view
            // followed by three plain ones. Each inflated root is cast to SimpleDraweeView, so
            // both layouts must have that view as their root.
            for (int i = 0; i < itens.size(); i++) {
                if (i == 0) {
                    View v = inflater.inflate(R.layout.imagem_person_all_first, viewHolder.imageslayout, false);
                    prepareAvatar((SimpleDraweeView) v, itens.get(i));
                    viewHolder.imageslayout.addView(v);
                } else {
                    View v = inflater.inflate(R.layout.imagem_person_all, viewHolder.imageslayout, false);
                    prepareAvatar((SimpleDraweeView) v, itens.get(i));
                    viewHolder.imageslayout.addView(v);
                }

            }
        }
    }

    /**
     * Skips a null view. With a blank or missing student id it only swaps in a controller with an
     * empty URI and leaves the view's hierarchy as it was.
     */
    private void prepareAvatar(SimpleDraweeView item, Filho filho) {

        if (item != null) {
            // An id of only whitespace counts as missing.
            if ((filho.getIdAluno() != null) && (!filho.getIdAluno().trim().isEmpty())) {
                // Each callback only writes the stage and request id to the error log; none of
                // them changes state.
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
                        Log.e("onRelease", id);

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
                // A locally cached file takes precedence over the remote avatar
                String fileCache = Filho.localFile(filho.getIdAluno());
                // With no cached file the avatar URL is parsed; a parse that throws leaves uri
                // null, and that case falls to the empty-URI controller.
                if (fileCache.isEmpty()) {
                    try {
                        uri = Uri.parse(filho.getAlunoAvatar());
                    } catch (Exception e) {
                    }
                    if (uri != null) {
                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .build();

                        // Passing the view's current controller lets Fresco reuse it when a
                        // recycled row is bound again.
                        controller = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(listener)
                                .setImageRequest(request)
                                .setOldController(item.getController())
                                .build();
                    } else {
                        controller = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(listener)
                                .setUri("")
                                .setOldController(item.getController())
                                .build();
                    }
                } else {
                    controller = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(listener)
                            .setUri(Uri.fromFile(new File(fileCache)))
                            .setOldController(item.getController())
                            .build();
                }
                // Round-as-circle takes precedence over the corner radius, so the avatar is drawn
                // as a circle; the hierarchy is rebuilt on every bind.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setRoundAsCircle(true);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                GenericDraweeHierarchy hierarchy = builder
                        .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                        .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder_um), ScalingUtils.ScaleType.FOCUS_CROP)
                        .setRoundingParams(roundingParams)
                        .build();
                item.setHierarchy(hierarchy);
                item.setController(controller);
            } else {
                item.setController(Fresco.newDraweeControllerBuilder().setUri("").setOldController(item.getController()).build());
            }
        }
    }

    // Type 2 is the extra "Todos" entry appended after the list items
    @Override
    public int getItemViewType(int position) {

        if (todos) {
            if (position == itens.size()) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        if (todos) {
            return itens.size() + 1;
        } else {
            return itens.size();
        }
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        recyclerViewOnClickListenerHack = r;
    }

    /**
     * Not static, so it can reach the adapter's click listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        SimpleDraweeView avatar;
        LinearLayout imageslayout;


        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            imageslayout = (LinearLayout) itemView.findViewById(R.id.imageslayout);
            // The whole row is clickable, and the holder is its own listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after the rows were created still
            // receives clicks.
            if (recyclerViewOnClickListenerHack != null) {
                recyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }
}
