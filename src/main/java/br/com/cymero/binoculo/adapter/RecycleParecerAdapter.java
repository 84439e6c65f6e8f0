/*
 * Binds a list of Parecer entries into note cards that show the matching child's avatar, an
 * optional image slider, the description, the teachers and the date. The User read from local
 * storage in the constructor decides which avatar, if any, each card may show. Each bind also
 * wires two optional buttons. The chat button opens MessageWriteActivity with a Message filled in
 * from the entry. The pin button sends a reminder toggle through ItenDao, and its callback updates
 * both the entry and the icon. Row taps go to the listener set through
 * setRecyclerViewOnClickListenerHack.
 */
package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cymero.binoculo.MessageWriteActivity;
import br.com.cymero.binoculo.PersonNameActivity;
import br.com.cymero.binoculo.R;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.ItenDao;
import br.com.cymero.binoculo.extras.RecyclerViewOnClickListenerHack;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.Message;
import br.com.cymero.binoculo.model.Parecer;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;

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
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class RecycleParecerAdapter extends RecyclerView.Adapter<RecycleParecerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Parecer> itens;
    private RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;
    /**
     * Read once at construction, so children added or removed later are not seen until a new
     * adapter is built.
     */
    private User user;

    public RecycleParecerAdapter(Context context, ArrayList<Parecer> itens) {
        this.context = context;
        this.itens = itens;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        user = (User) new LocalDbImplement<>(context).getDefault(User.class);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.item_card_note, viewGroup, false);
        ViewHolder mvh = new ViewHolder(v);
        return mvh;
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // An exception anywhere in binding is only logged. The card can then be left partly
        // filled, holding content from the recycled row.
        try {
            prepareNote(viewHolder, itens.get(i));
            final Parecer parecer=itens.get(i);

            // findViewById returns null for ids missing from the layout, hence the checks.
            // Listeners are reassigned on every bind so that a recycled button acts on the entry
            // now shown.
            if (viewHolder.buttomchat != null) {
                viewHolder.buttomchat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = new Message();
                        message.setAssunto("Parecer de desempenho");
                        message.setIdCriador(parecer.getIdCriador());
                        message.setNomeCriador(parecer.getProfessor());
                        // A null, blank or "0" student id leaves the recipient empty; any other
                        // value addresses the message to that student.
                        if (parecer.getIdAluno()==null||
                            parecer.getIdAluno().trim().isEmpty() ||
                                parecer.getIdAluno().equalsIgnoreCase("0"))
                            message.setIdDestinatario("");
                        else
                            message.setIdDestinatario(parecer.getIdAluno());
                        Intent intent = new Intent(context, MessageWriteActivity.class);
                        intent.putExtra("br.com.devmaker.seb.MessageWriteActivity.Message", message);
                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MessageWriteActivity in
                        // the task and finishes the activities above it, instead of stacking
                        // another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
            }

            if (viewHolder.buttonLembrete != null){
                // The icon shows the entry's current flag, with "1" meaning pinned; setLembrete
                // later flips the flag and the icon together.
                if ("1".equalsIgnoreCase(parecer.getLembrete())) {
                    viewHolder.buttonLembrete.setImageResource(R.drawable.ic_pin_on);
                } else {
                    viewHolder.buttonLembrete.setImageResource(R.drawable.pin);
                }

                viewHolder.buttonLembrete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry's idNotasAluno is the id sent with the toggle. Passing the
                        // button lets the reply update this exact view.
                        setLembrete(parecer,parecer.getTipo(), parecer.getIdNotasAluno(),viewHolder.buttonLembrete);

                    }
                });
            }
        } catch (Exception ex) {
            Log.e("onBindViewHolder", ex.getMessage() == null ? "" : ex.getMessage());
        }
    }

    private void prepareAvatar(ViewHolder viewHolder, Parecer iten) {
        viewHolder.avatarimage.setVisibility(View.VISIBLE);
        Filho aluno = null;
        // Every child is checked with no early exit, so the last match wins if ids repeat. A null
        // student id on the entry never matches, because equalsIgnoreCase(null) is false.
        for (Filho filho : user.getFilhos()) {
            if (filho.getIdAluno().equalsIgnoreCase(iten.getIdAluno()))
                aluno = filho;
        }
        // Cards for students who are not among the user's children keep the avatar's space but
        // show nothing there.
        if (aluno == null) {
            if (viewHolder.avatarimage != null)
                viewHolder.avatarimage.setVisibility(View.INVISIBLE);
        } else {
            if (viewHolder.avatarimage != null) {
                // This is reached with a blank id only when a child's own id is blank too, since
                // the loop above already required equal ids.
                if (iten.getIdAluno() != null && !iten.getIdAluno().trim().isEmpty()) {
                    // The listener only logs each stage of the image load.
                    ControllerListener listener = new ControllerListener() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            Log.e("onFinalImageSet",id);
                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            Log.e("onFinalImageSet",id);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, Object imageInfo) {
                            Log.e("onIntermediateImageSet",id);
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                            Log.e("onFailure",id);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            Log.e("onFailure",id);
                        }

                        @Override
                        public void onRelease(String id) {
                            Log.e("onRelease",id);
                        }
                    };
                    DraweeController dc;
                    Uri uri = null;
                    // a locally stored avatar takes precedence over the remote one
                    String path = Filho.localFile(iten.getIdAluno());
                    // An empty path means no local copy, so the child's remote avatar address is
                    // used. If parsing it fails, uri stays null and an empty source is set.
                    if (path.isEmpty()) {
                        try {
                            uri = Uri.parse(aluno.getAlunoAvatar());
                        } catch (Exception ex) {
                        }
                        if (uri != null) {
                            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
                            // Passing the old controller lets Fresco reuse the recycled view's
                            // controller instead of starting from nothing.
                            dc = Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(listener)
                                    .setImageRequest(imageRequest)
                                    .setOldController(viewHolder.avatarimage.getController())
                                    .build();
                        } else {
                            dc = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri("").setOldController(viewHolder.avatarimage.getController()).build();
                        }
                    } else {
                        dc = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.fromFile(new File(path))).setOldController(viewHolder.avatarimage.getController()).build();
                    }
                    // setRoundAsCircle overrides the 5f corner radius, so the avatar is drawn as a
                    // circle.
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                    roundingParams.setRoundAsCircle(true);

                    // A new hierarchy is built on every bind, with the placeholder shown until the
                    // image arrives.
                    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                    GenericDraweeHierarchy hierarchy = builder
                            .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                            .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder_um), ScalingUtils.ScaleType.FOCUS_CROP)
                            .setRoundingParams(roundingParams)
                            .build();
                    viewHolder.avatarimage.setHierarchy(hierarchy);
                    viewHolder.avatarimage.setController(dc);
                    // Tapping the avatar opens PersonNameActivity for this student, whose id is
                    // passed under the ALUNOID extra.
                    viewHolder.avatarimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent person = new Intent(context,
                                    PersonNameActivity.class);
                            person.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            person.putExtra("ALUNOID", iten.getIdAluno());
                            context.startActivity(person);
                        }
                    });
                } else {
                    // Clears any image left over from the recycled row.
                    viewHolder.avatarimage.setController(Fresco.newDraweeControllerBuilder().setUri("").setOldController(viewHolder.avatarimage.getController()).build());
                }
            }
        }
    }


    private void prepareNote(ViewHolder viewHolder, Parecer iten) {
        // The steps run as avatar, then slider, then text. An exception in the avatar or slider
        // step skips the text and is caught in onBindViewHolder.
        prepareAvatar(viewHolder, iten);
        prepareSlider(viewHolder, iten);
        viewHolder.description.setText(iten.getDescricao());
        viewHolder.from.setText(iten.getProfessoresFormat());
        // If getData fails, the hour is blanked and binding continues.
        try {
            viewHolder.hour.setText(iten.getData());
        } catch (Exception ex) {
            viewHolder.hour.setText("");
            Log.e("Exception", ex.getMessage());
        }
    }

    private void prepareSlider(ViewHolder viewHolder, Parecer iten) {
        // Layouts without a pager skip the slider entirely. When a pager is present, layoutSlider
        // and defaultIndicator are used without checks, so they must be in the same layout.
        if (viewHolder.pager != null) {
            if (iten.getSlider() != null && iten.getSlider().size() > 0) {
                viewHolder.pager.setVisibility(View.VISIBLE);
                viewHolder.defaultIndicator.setVisibility(View.VISIBLE);
                viewHolder.layoutSlider.setVisibility(View.VISIBLE);
                // A new SliderAdapter is made on each bind. The indicator is attached only after
                // the pager has its adapter, so it can count the pages.
                SliderAdapter adapter = new SliderAdapter(context, iten.getSlider());
                viewHolder.pager.setAdapter(adapter);
                viewHolder.defaultIndicator.setViewPager(viewHolder.pager);
            } else {
                // With no slides, GONE removes the whole slider block from the card's layout.
                viewHolder.pager.setVisibility(View.GONE);
                viewHolder.defaultIndicator.setVisibility(View.GONE);
                viewHolder.layoutSlider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up each child view once per inflated card; any id absent from item_card_note leaves
     * that field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView avatarimage;
        TextView titulo, hour, from, description;
        CircleIndicator defaultIndicator;
        ViewPager pager;
        RelativeLayout layoutSlider;
        ImageButton buttomchat, buttonLembrete;

        public ViewHolder(View itemView) {
            super(itemView);
            pager = (ViewPager) itemView.findViewById(R.id.viewPager);
            avatarimage = (SimpleDraweeView) itemView.findViewById(R.id.avatarimage);
            hour = (TextView) itemView.findViewById(R.id.hour);
            defaultIndicator = (CircleIndicator) itemView.findViewById(R.id.indicator);
            from = (TextView) itemView.findViewById(R.id.from);
            titulo = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            layoutSlider = (RelativeLayout) itemView.findViewById(R.id.layoutSlider);
            buttomchat = (ImageButton) itemView.findViewById(R.id.buttomchat);
            buttonLembrete= (ImageButton) itemView.findViewById(R.id.buttonLembrete);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignored until a listener is set; the position is read when the tap happens.
            if (recyclerViewOnClickListenerHack != null) {
                recyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        recyclerViewOnClickListenerHack = r;
    }

    /**
     * Toggles the reminder on the server. The icon and the Parecer's lembrete flip only on success.
     */
    protected void setLembrete(final Parecer iten, final String tipo, final String id, final ImageButton pin) {

        // retrying from the error dialog repeats the same request
        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            // Sends the same toggle again with the same arguments, building a new callback each
            // time.
            @Override
            public void onPositiveClick() {
                setLembrete(iten,tipo,id,pin);
            }

            @Override
            public void onNegativeClick() {

            }
        };

        // The context, the progress text and the retry callback go to CallListener.
        // super.onResponse runs before the result is checked.
        CallListener<BaseRequest> callListener = new CallListener<BaseRequest>(context, "Buscando dados", onDialogButtonClick) {
            @Override
            public void onResponse(BaseRequest call) {
                super.onResponse(call);
                // The local flag flips from its current value: "1" becomes "0" with the plain pin,
                // and anything else becomes "1" with the active pin.
                if (call.success()) {
                    if ("1".equalsIgnoreCase(iten.getLembrete())) {
                        iten.setLembrete("0");
                        pin.setImageResource(R.drawable.pin);
                    } else {
                        iten.setLembrete("1");
                        pin.setImageResource(R.drawable.ic_pin_on);
                    }
                } else {
                    // On failure the entry and icon are left unchanged and the error text is shown
                    // in a long toast.
                    Toast.makeText(context, call.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };

        // Only tipo and id are sent, so the request names no target state; the reply comes back to
        // callListener.
        new ItenDao(context).setLembrete(callListener, tipo,id);
    }
}
