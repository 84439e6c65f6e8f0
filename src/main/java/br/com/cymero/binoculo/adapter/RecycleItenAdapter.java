/*
 * Turns a list of Iten records into feed cards for a RecyclerView. getItemViewType picks a numeric
 * card code for each item, either the item's own type or one derived from tipo, subtipo, cover
 * photo, slider and teaching flag; onCreateViewHolder inflates a layout for that code;
 * onBindViewHolder computes the code again and sends the item to a prepare method that fills the
 * card. The ViewHolder finds every view the layouts might hold, and those a layout lacks stay
 * null, so binders check the optional ones. The logged-in User read from the local database is
 * used to match avatars, and setLembrete sends the pin toggle to the web service.
 */
package br.com.cymero.binoculo.adapter;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import br.com.cymero.binoculo.model.Iten;
import br.com.cymero.binoculo.model.Message;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

/**
 * Adaptador da lista de itens
 *
 */
public class RecycleItenAdapter extends RecyclerView.Adapter<RecycleItenAdapter.ViewHolder> {

    /**
     * Used for inflating, image hierarchies, starting activities, toasts and the local database
     * and web service helpers.
     */
    private Context context;
    /**
     * Held by reference: the caller's list is the adapter's data, so any change to it must be
     * followed by the usual notify calls.
     */
    private ArrayList<Iten> itens;
    /**
     * Optional row-click callback; it may stay null, and ViewHolder.onClick then does nothing.
     */
    private RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;
    private LayoutInflater inflater;
    /**
     * Snapshot of the local user taken when the adapter is built; prepareAvatar searches its
     * children, and updateUser replaces it.
     */
    private User user;

    /**
     * Construtor do Recycle adapter
     * @param c Contexto
     * @param itens Itens
     */
    public RecycleItenAdapter(Context c , ArrayList<Iten> itens){
        // Everything the binders need is fetched here once, so the local user read is not repeated
        // for each card, except in prepareRoutine.
        this.context = c;
        this.itens = itens;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the local database has no default user this field ends up as whatever getDefault
        // returns, and prepareAvatar reads user.getFilhos() on every avatar card.
        user = new LocalDbImplement<User>(context).getDefault(User.class);
    }

    /**
     * The switch must agree with the codes getItemViewType returns and with the dispatch in
     * onBindViewHolder; a code with no case here gets the item_card_nothing layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        ViewHolder viewHolder  = null;
        switch (viewType) {
            // Codes 97, 98 and 99 are never derived from tipo or subtipo, so they reach this
            // switch only through Iten.getType(); the same holds for codes 3 to 6.
            case 97:
                view = inflater.inflate(R.layout.item_card_alert_parecer_desempenho, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 98:
                view = inflater.inflate(R.layout.item_card_alert_list_material, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 99:
                view = inflater.inflate(R.layout.item_card_new_message, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_card_routine, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            // Codes 16 and 2 share the routine layout with a cover; code 16 is chosen for teaching
            // items whether or not they have a cover photo.
            case 16:
                view = inflater.inflate(R.layout.item_card_routine_cape, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_card_routine_cape, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_card_trip, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.item_card_trip_cape, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.item_card_reunion, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_card_reunion_cape, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.item_card_informe, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 8:
                view = inflater.inflate(R.layout.item_card_informe_cape, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 9:
                view = inflater.inflate(R.layout.item_card_event, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 10:
                view = inflater.inflate(R.layout.item_card_event_cape, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 11:
                view = inflater.inflate(R.layout.item_card_note, viewGroup, false);
                // A note card has no reminder id (Iten.getIdCard), so its pin and label are left
                // out here; ParecerActivity's cards share the layout and keep theirs.
                View pin = (View) view.findViewById(R.id.buttonLembrete).getParent();
                ((ViewGroup) pin.getParent()).removeView(pin);
                viewHolder = new ViewHolder(view);
                break;
            case 12:
                view = inflater.inflate(R.layout.item_card_communique, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 13:
                view = inflater.inflate(R.layout.item_card_communique_cape, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 14:
                view = inflater.inflate(R.layout.item_card_communique_slider , viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            case 15:
                view = inflater.inflate(R.layout.item_card_communique_cape_slider, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
            // Code 0, returned when no rule matches, lands here.
            default:
                view = inflater.inflate(R.layout.item_card_nothing, viewGroup, false);
                viewHolder = new ViewHolder(view);
                break;
        }

        return viewHolder;

    }

    /**
     * An explicit positive type set on the item wins; otherwise the code comes from the tipo and
     * subtipo strings in the order of the checks below, and the first match returns. Example: tipo
     * "1", subtipo "2", an empty slider list and a non-blank fotocapa gives 13, which
     * onBindViewHolder sends to prepareComunicate.
     */
    @Override
    public int getItemViewType(int position) {
        Iten item = itens.get(position);
        int type = item.getType();

        // A zero or negative getType() means the item carries no card code of its own.
        if(type > 0)
            return type;

        // Each check tests tipo first, so subtipo is read only for a matching tipo.
        if(item.getTipo().equalsIgnoreCase("1") && item.getSubtipo().equalsIgnoreCase("1"))
        {
            // The teaching flag is tested before the cover photo, so a teaching routine always
            // gets 16 even without a cover.
            if("1".equalsIgnoreCase(item.getIsEnsino()))
                return 16;
            if(item.getFotocapa() != null && item.getFotocapa().trim().length() != 0)
                return 2;
            return 1;
        }
        // Tipo "3" ignores subtipo: a non-blank cover gives 8, otherwise 7.
        if(item.getTipo().equalsIgnoreCase("3"))
        {
            if(item.getFotocapa() != null && item.getFotocapa().trim().length() != 0)
                return 8;
            return 7;
        }
        if(item.getTipo().equalsIgnoreCase("4") && item.getSubtipo().equalsIgnoreCase("1"))
        {
            if(item.getFotocapa() != null && item.getFotocapa().trim().length() != 0)
                return 10;
            return 9;
        }
        // Notes have no cover variant; every tipo "5", subtipo "1" item is code 11.
        if(item.getTipo().equalsIgnoreCase("5") && item.getSubtipo().equalsIgnoreCase("1"))
        {
           return 11;
        }
        // getSlider() is read without a null check here, so this branch expects a non-null slider
        // list for tipo "1" with subtipo "2".
        if(item.getTipo().equalsIgnoreCase("1") && item.getSubtipo().equalsIgnoreCase("2"))
        {
            if(item.getSlider().size() == 0)
            {
                if(item.getFotocapa() != null && item.getFotocapa().trim().length() != 0)
                    return 13;
                else
                    return 12;
            }
            else
            {
                if(item.getFotocapa() != null && item.getFotocapa().trim().length() != 0)
                    return 15;
                else
                    return 14;
            }
        }
        // A code of 0 goes to the default layout in onCreateViewHolder and, unless getType() is 11
        // or 97 to 99, to prepare in onBindViewHolder.
        return 0;
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    /**
     * Fills a card in two stages: a prepare method chosen by the card code sets the content, then
     * the avatar, chat and pin buttons get their click handlers. Both stages sit in one try block,
     * so an exception ends the binding of that card, skips the handlers still to come, and is only
     * logged.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        try {


            final Iten iten = itens.get(position);

            // Recomputed rather than taken from the holder, so the choice of binder follows the
            // same rules that chose the layout.
            int viewtype = getItemViewType(position);

            // Codes that share a layout share a binder, for example 12 and 13 both use
            // prepareComunicate; cover or no cover is handled inside the binder by prepareCape.
            if(viewtype == 1 || viewtype == 2 || viewtype == 16)
                prepareRoutine(viewHolder, iten);
            else if(viewtype == 7 || viewtype == 8)
                prepareInforme(viewHolder, iten);
            else if(viewtype == 9 || viewtype == 10)
                prepareEvent(viewHolder, iten);
            else if(viewtype == 11 )
                prepareNote(viewHolder, iten);
            else if(viewtype == 12 || viewtype == 13)
                prepareComunicate(viewHolder, iten);
            else if(viewtype == 14 || viewtype == 15)
                prepareComunicateSlider(viewHolder, iten);
            else if(iten.getType() == 11)
                prepareSlider(viewHolder, iten);
            else if(iten.getType() == 99 || iten.getType() == 98 || iten.getType() == 97)
                preparealert(viewHolder, iten);
            else
                prepare(viewHolder, iten);

            // The avatar view exists only in some layouts; the null check skips this for the rest.
            // A new listener is set on each bind, so a recycled card opens the profile of its
            // current item.
            if(viewHolder.avatar != null) {
                viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(context, PersonNameActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("ALUNOID", iten.getIdAluno());
                        // StartActivityForResult needs an Activity. When the adapter was built
                        // with a plain Context, the cast throws and the screen is started without
                        // a result, in a new task, instead. Request code 222 is what the calling
                        // activity receives in onActivityResult.
                        try {
                            ((Activity) context).startActivityForResult(i, 222);
                        }catch(Exception e)
                        {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                    }
                });

            }
            // The chat button opens the message editor filled in from this card.
            if(viewHolder.buttomchat != null) {
                viewHolder.buttomchat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message message = new Message();
                        // The subject is the title with its line breaks removed. When that is
                        // null or blank, the trimmed subtitle is used. For example, a title of
                        // "\r\n  " falls back to the subtitle.
                        message.setAssunto(iten.getTitulo() == null || iten.getTitulo().replace("\n","").replace("\r","").trim().isEmpty() ? iten.getSubtitulo().trim() : iten.getTitulo().replace("\n","").replace("\r","").trim());
                        message.setIdCriador(iten.getIdCriador());
                        message.setNomeCriador(iten.getRemetente());
                        // A student id that is null, blank or "0" yields an empty recipient; for
                        // example an idAluno of "0" sets idDestinatario to "".
                        if(iten.getIdAluno() == null || iten.getIdAluno().trim().isEmpty() || iten.getIdAluno().equalsIgnoreCase("0") )
                            message.setIdDestinatario("");
                        else
                            message.setIdDestinatario(iten.getIdAluno());
                        // CLEAR_TOP is set, and the Message goes as an extra; the adapter gets
                        // nothing back from the editor.
                        Intent i = new Intent(context, MessageWriteActivity.class);
                        i.putExtra("br.com.devmaker.seb.MessageWriteActivity.Message", message);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                });

            }

            // The pin is drawn from the item's current lembrete value on every bind, so a recycled
            // card never keeps the previous item's pin state.
            if(viewHolder.buttonLembrete != null) {

                // Only the value "1" means pinned; null or anything else shows the plain pin.
                if("1".equalsIgnoreCase(iten.getLembrete()))
                    viewHolder.buttonLembrete.setImageResource(R.drawable.ic_pin_on);
                else
                    viewHolder.buttonLembrete.setImageResource(R.drawable.pin);

                viewHolder.buttonLembrete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tipo and card id are taken from the item, and the button is passed
                        // along so the response can redraw it.
                        setLembrete(iten, iten.getTipo(), iten.getIdCard(),viewHolder.buttonLembrete);
                    }
                });


            }

        }
        catch (Exception ex)
        {
            // getMessage() can be null and Log.e would not take that as a message, hence the empty
            // string.
            Log.e("onBindViewHolder",ex.getMessage() == null ? "" : ex.getMessage());
        }
    }



    /**
     * Shows the child's avatar for cards that belong to one of the logged-in user's children. The
     * child is found by idAluno; a photo saved on the device is preferred, then the child's avatar
     * URL, then an empty URI that leaves only the placeholder.
     */
    private void prepareAvatar(final ViewHolder viewHolder, final Iten iten)
    {
        // Made visible first so a recycled card that was hidden for another item appears again
        // when this item has a matching child.
        viewHolder.avatarimage.setVisibility(View.VISIBLE);
        Filho filho = null;
        // The comparison ignores case and stops at the first child whose id matches.
        for (Filho f : user.getFilhos()) {
            if(f.getIdAluno().equalsIgnoreCase(iten.getIdAluno()))
            {
                filho = f;
                break;
            }
        }

        // A card whose student is not one of the user's children gets an invisible avatar;
        // INVISIBLE keeps its space in the layout.
        if(filho == null) {
            if(viewHolder.avatarimage != null) {
                viewHolder.avatarimage.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            if(viewHolder.avatarimage != null) {
                // A blank student id falls to the else branch, which clears the image with an
                // empty URI.
                if(iten.getIdAluno() != null && !iten.getIdAluno().trim().isEmpty())
                {
                    // The listener only logs each stage of the image load and changes nothing on
                    // the card.
                    ControllerListener c = new ControllerListener() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            Log.e("onFinalImageSet",id);

                        }

                        @Override
                        public void onFinalImageSet(String id,
                                                    Object imageInfo,
                                                    Animatable animatable) {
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
                    // A non-empty path from Filho.localFile means the photo is on the device and
                    // is loaded as a file URI; an empty string means it has to be fetched.
                    String path = Filho.localFile(iten.getIdAluno());
                    if(path.isEmpty())
                    {
                        Uri uri = null;
                        // A parse failure is swallowed and uri stays null, which leads to the
                        // empty-URI controller below.
                        try{ uri = Uri.parse(filho.getAlunoAvatar()); }catch(Exception e) {  }
                        if(uri != null) {
                            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
                            dc = Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(c)
                                    .setImageRequest(request)
                                    .setOldController(viewHolder.avatarimage.getController())
                                    .build();
                        }
                        else
                        {

                            // An empty URI gives a controller that shows the placeholder, which
                            // replaces the image of a recycled card.
                            dc = Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(c)
                                    .setUri("")
                                    .setOldController(viewHolder.avatarimage.getController())
                                    .build();
                        }
                    }
                    else
                    {
                        // setOldController lets Fresco reuse the controller already attached to a
                        // recycled view instead of building a new one.
                        dc = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(c)
                                .setUri(Uri.fromFile(new File(path)))
                                .setOldController(viewHolder.avatarimage.getController())
                                .build();
                    }
                    // setRoundAsCircle makes the corner radius irrelevant; the image is drawn as a
                    // circle.
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                    roundingParams.setRoundAsCircle(true);

                    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                    GenericDraweeHierarchy hierarchy = builder
                            .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                            .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder_um), ScalingUtils.ScaleType.FOCUS_CROP)
                            .setRoundingParams(roundingParams)
                            .build();
                    // The hierarchy is set before the controller, so the new controller draws into
                    // the rounded, focus-cropped hierarchy with the placeholder.
                    viewHolder.avatarimage.setHierarchy(hierarchy);
                    viewHolder.avatarimage.setController(dc);
                    // This avatar opens the profile with a plain startActivity, unlike the avatar
                    // handler in onBindViewHolder, which asks for a result.
                    viewHolder.avatarimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(context, PersonNameActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("ALUNOID", iten.getIdAluno());
                            context.startActivity(i);
                        }
                    });
                }
                else
                {
                    // The hierarchy is not replaced here, so the view keeps the one it already
                    // had.
                    viewHolder.avatarimage.setController(Fresco.newDraweeControllerBuilder()
                            .setUri("")
                            .setOldController(viewHolder.avatarimage.getController())
                            .build());

                }
            }
        }
    }


    /**
     * Fills a tipo "3" card: cover, avatar and title first, then the text fields, and a link row
     * only when the item has a link.
     */
    private void prepareInforme(final ViewHolder viewHolder, final Iten iten)
    {
        prepareCape(viewHolder, iten);
        prepareAvatar(viewHolder, iten);
        prepareTitulo(viewHolder, iten);
        viewHolder.description.setText(iten.getDescricao());
        viewHolder.subtitulo.setText(iten.getSubtitulo());
        viewHolder.remetente.setText(iten.getRemetente());
        // A blank or null link hides the row, so a recycled card does not show the previous item's
        // link.
        if(iten.getLink() != null && !iten.getLink().trim().isEmpty())
        {
            viewHolder.link.setVisibility(View.VISIBLE);
            viewHolder.link.setText(iten.getLink());
            viewHolder.link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("http://" + iten.getLink()));
                        context.startActivity(i);
                    }
                    catch(Exception e)
                    {
                        Log.e("Exception",e.getMessage());
                        Toast.makeText(context,"Ocorrouum erro ao abrir o link",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else
        {
            viewHolder.link.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an event card. The date is parsed as yyyy-MM-dd first and as dd/MM/yyyy second, and
     * either way is shown as day and month name in Brazilian Portuguese followed by the hour; if
     * both fail the raw strings are shown.
     */
    private void prepareEvent(final ViewHolder viewHolder, final Iten iten)
    {
        prepareCape(viewHolder, iten);
        prepareAvatar(viewHolder, iten);
        prepareTitulo(viewHolder, iten);
        try {
            // When the general title is null or blank, the event's own title is shown. A null
            // tituloevento is caught and leaves the title empty.
            if(iten.getTitulo() == null || iten.getTitulo().replace("\n","").replace("\r","").trim().length() == 0)
                viewHolder.titulo.setText(iten.getTituloevento().replace("\n","").replace("\r","").trim());
        }
        catch(Exception e)
        {
            viewHolder.titulo.setText("");
        }
        // getTipoNome() is read without a null check; an exception here skips the rest of the
        // card, which onBindViewHolder catches.
        viewHolder.titlecard.setText(iten.getTipoNome().toUpperCase());
        viewHolder.description.setText(iten.getDescricao());
        viewHolder.local.setText(iten.getLocal());
        viewHolder.endereco.setText(iten.getEndereco());
        viewHolder.subtitulo.setText(iten.getSubtitulo());
        viewHolder.remetente.setText(iten.getRemetente());
        // A new formatter is built on each bind.
        try {

            DateFormat formatter;

            formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = formatter.parse(iten.getData());

            DateFormat dfmt = new SimpleDateFormat("dd 'de' MMMM", new Locale("pt", "BR"));
            String dateformat = dfmt.format(myDate);
            viewHolder.hour.setText(dateformat + " " + iten.getHora());
        }
        catch(Exception e)
        {
            // Reached when the first pattern cannot parse the text, for example when the date is
            // written with slashes.
            try {
                DateFormat formatter;

                formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date myDate = formatter.parse(iten.getData());
                DateFormat dfmt = new SimpleDateFormat("dd 'de' MMMM", new Locale("pt", "BR"));
                String dateformat = dfmt.format(myDate);
                viewHolder.hour.setText(dateformat + " " + iten.getHora());
            }
            catch(Exception ex)
            {
                // Last resort: the unparsed date and hour strings joined by a space.
                viewHolder.hour.setText(iten.getData() + " " + iten.getHora());
                Log.e("Exception",ex.getMessage());
            }
        }
    }

    /**
     * Fills a note card with an avatar, an optional slider, the text, the author name and a date.
     * The date is read as dd/MM/yyyy and shown as dd-MM-yyyy followed by getHorario(), not
     * getHora() as on other cards.
     */
    private void prepareNote(final ViewHolder viewHolder, final Iten iten)
    {
        prepareAvatar(viewHolder, iten);
        prepareSlider(viewHolder, iten);
        viewHolder.description.setText(iten.getDescricao());
        viewHolder.local.setText(iten.getLocal());
        viewHolder.from.setText(iten.getUserNome());
        try {

            DateFormat formatter;

            // On a parse failure the hour view is cleared instead of showing the raw text.
            formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date myDate = formatter.parse(iten.getData());

            DateFormat dfmt = new SimpleDateFormat("dd-MM-yyyy", new Locale("pt", "BR"));
            String dateformat = dfmt.format(myDate);
            viewHolder.hour.setText(dateformat + " " + iten.getHorario());
        }
        catch(Exception ex)
        {
            viewHolder.hour.setText("");
            Log.e("Exception", ex.getMessage());
        }
    }

    /**
     * Fills a comunicado card without a slider. The date uses the same dd/MM/yyyy input and
     * day-plus-month output as routines.
     */
    private void prepareComunicate(final ViewHolder viewHolder, final Iten iten)
    {
        prepareCape(viewHolder, iten);
        prepareAvatar(viewHolder, iten);
        prepareTitulo(viewHolder, iten);
        viewHolder.description.setText(iten.getDescricao());
        viewHolder.local.setText(iten.getLocal());
        viewHolder.endereco.setText(iten.getEndereco());
        viewHolder.subtitulo.setText(iten.getSubtitulo());
        viewHolder.remetente.setText(iten.getRemetente());
        try {

            DateFormat formatter;

            formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date myDate = formatter.parse(iten.getData());
            DateFormat dfmt = new SimpleDateFormat("dd 'de' MMMM", new Locale("pt", "BR"));
            String dateformat = dfmt.format(myDate);
            // getHora() is used when set and getHorario() otherwise; if both are null the text
            // ends in "null", as with any Java string concatenation.
            String time = iten.getHora() == null ?  iten.getHorario() : iten.getHora();
            viewHolder.hour.setText(dateformat + " " + time);
        }
        catch(Exception e)
        {
            Log.e("Exception", String.valueOf(e.getMessage()));
            // A recycled card must not keep the previous item's date.
            viewHolder.hour.setText("");
        }
    }

    /**
     * Fills a comunicado card that has a slider; these layouts show no date, so none is set.
     */
    private void prepareComunicateSlider(final ViewHolder viewHolder, final Iten iten)
    {
        prepareSlider(viewHolder, iten);
        prepareCape(viewHolder, iten);
        prepareAvatar(viewHolder, iten);
        prepareTitulo(viewHolder, iten);
        viewHolder.description.setText(iten.getDescricao());
        viewHolder.subtitulo.setText(iten.getSubtitulo());
        viewHolder.remetente.setText(iten.getRemetente());
    }

    /**
     * Fills a daily routine card: top and bottom sliders, cover, avatar, the date as title, the
     * activity and care notes, three star ratings and the flag for the fundamental level.
     */
    private void prepareRoutine(final ViewHolder viewHolder, final Iten iten)
    {
        prepareSlider(viewHolder, iten);
        prepareCape(viewHolder, iten);
        prepareAvatar(viewHolder, iten);

        // The bottom slider shows getSliderAluno(); its wrapper is hidden when that list is null
        // or empty.
        if(viewHolder.pagerBotton != null) {
            if(iten.getSliderAluno() != null && iten.getSliderAluno().size() > 0)
            {
                viewHolder.linearLayoutSliderBottom.setVisibility(View.VISIBLE);
                SliderAdapter adapterItens = new SliderAdapter(context, iten.getSliderAluno());
                viewHolder.pagerBotton.setAdapter(adapterItens);
                viewHolder.indicatorBottom.setViewPager(viewHolder.pagerBotton);
            }
            else
            {
                viewHolder.linearLayoutSliderBottom.setVisibility(View.GONE);
            }
        }
        // titulo and title are found by the same view id, so the date written below replaces the
        // title set here.
        prepareTitulo(viewHolder, iten);

        try {

            DateFormat formatter;

            formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date myDate = formatter.parse(iten.getData());

            DateFormat dfmt = new SimpleDateFormat("dd 'de' MMMM", new Locale("pt", "BR"));

            // On success the title reads as day and month name; on failure the raw date string is
            // shown.
            viewHolder.title.setText(dfmt.format(myDate));
        }
        catch(Exception e)
        {
            Log.e("Exception", String.valueOf(e.getMessage()));
            viewHolder.title.setText(iten.getData());
        }

        viewHolder.atividade.setText(iten.getAtividade());
        viewHolder.saudedescription.setText(iten.getSaudeobs());
        viewHolder.alimentacaoobs.setText(iten.getAlimentacaoobs());
        // The rest duration is wrapped in parentheses; for example "1h30" is shown as "(1h30)".
        viewHolder.descansoduracao.setText("(" + iten.getDescansoduracao() + ")");
        viewHolder.descansoperiodo.setText(iten.getDescansoperiodo());
        viewHolder.evacuacaoobs.setText(iten.getEvacuacaoobs());
        viewHolder.humorobs.setText(iten.getHumorobs());

        // The general note block is hidden when the note is null or blank and shown again
        // otherwise, which resets recycled cards.
        if(iten.getObsgeral() == null || iten.getObsgeral().trim().isEmpty())
        {
            viewHolder.linearLayoutObservacao.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.obsgeral.setText(iten.getObsgeral());
            viewHolder.linearLayoutObservacao.setVisibility(View.VISIBLE);
        }

        // Each rating from "1" to "5" picks a star drawable; null, blank or any other value shows
        // the disabled stars. The literal comes first in equalsIgnoreCase, so a null rating does
        // not throw.
        if("1".equalsIgnoreCase(iten.getEvacuacaoescala()))
        {
            viewHolder.imageevacuacaorstar.setImageResource(R.drawable.stars_one);
        }
        else if("2".equalsIgnoreCase(iten.getEvacuacaoescala()))
        {
            viewHolder.imageevacuacaorstar.setImageResource(R.drawable.stars_two);
        }
        else if("3".equalsIgnoreCase(iten.getEvacuacaoescala()))
        {
            viewHolder.imageevacuacaorstar.setImageResource(R.drawable.stars_three);
        }
        else if("4".equalsIgnoreCase(iten.getEvacuacaoescala()))
        {
            viewHolder.imageevacuacaorstar.setImageResource(R.drawable.stars_four);
        }
        else if("5".equalsIgnoreCase(iten.getEvacuacaoescala()))
        {
            viewHolder.imageevacuacaorstar.setImageResource(R.drawable.stars);
        }
        else
        {
            viewHolder.imageevacuacaorstar.setImageResource(R.drawable.stars_desativadas);
        }

        if("1".equalsIgnoreCase(iten.getHumorescala()))
        {
            viewHolder.imagehumorstar.setImageResource(R.drawable.stars_one);
        }
        else if("2".equalsIgnoreCase(iten.getHumorescala()))
        {
            viewHolder.imagehumorstar.setImageResource(R.drawable.stars_two);
        }
        else if("3".equalsIgnoreCase(iten.getHumorescala()))
        {
            viewHolder.imagehumorstar.setImageResource(R.drawable.stars_three);
        }
        else if("4".equalsIgnoreCase(iten.getHumorescala()))
        {
            viewHolder.imagehumorstar.setImageResource(R.drawable.stars_four);
        }
        else if("5".equalsIgnoreCase(iten.getHumorescala()))
        {
            viewHolder.imagehumorstar.setImageResource(R.drawable.stars);
        }
        else
        {
            viewHolder.imagehumorstar.setImageResource(R.drawable.stars_desativadas);
        }

        if("1".equalsIgnoreCase(iten.getAlimentacaoescala()))
        {
            viewHolder.imagealimentacaostar.setImageResource(R.drawable.stars_one);
        }
        else if("2".equalsIgnoreCase(iten.getAlimentacaoescala()))
        {
            viewHolder.imagealimentacaostar.setImageResource(R.drawable.stars_two);
        }
        else if("3".equalsIgnoreCase(iten.getAlimentacaoescala()))
        {
            viewHolder.imagealimentacaostar.setImageResource(R.drawable.stars_three);
        }
        else if("4".equalsIgnoreCase(iten.getAlimentacaoescala()))
        {
            viewHolder.imagealimentacaostar.setImageResource(R.drawable.stars_four);
        }
        else if("5".equalsIgnoreCase(iten.getAlimentacaoescala()))
        {
            viewHolder.imagealimentacaostar.setImageResource(R.drawable.stars);
        }
        else
        {
            viewHolder.imagealimentacaostar.setImageResource(R.drawable.stars_desativadas);
        }
        // Reads the user again from the local database instead of using the field, so this check
        // sees the stored user as of this bind.
        User user = new LocalDbImplement<User>(context).getDefault(User.class);
        // The fundamental block is shown or hidden only when the user has exactly one child; with
        // zero or several children its visibility is not touched and it keeps what the layout or a
        // recycled card set.
        if(user.getFilhos().size() == 1)
        {
            if("1".equalsIgnoreCase(user.getFilhos().get(0).getIsFundamental()))
                viewHolder.routineIsFundamental.setVisibility(View.GONE);
            else
                viewHolder.routineIsFundamental.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shorter routine binding: avatar, the date as title, the activity and the general note, with
     * the same date fallback and note visibility rules as prepareRoutine.
     */
    private void prepareRoutineSmall(final ViewHolder viewHolder, final Iten iten)
    {
        prepareAvatar(viewHolder, iten);
        try {

            DateFormat formatter;

            formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date myDate = formatter.parse(iten.getData());

            DateFormat dfmt = new SimpleDateFormat("dd 'de' MMMM", new Locale("pt", "BR"));

            viewHolder.title.setText(dfmt.format(myDate));
        }
        catch(Exception e)
        {
            Log.e("Exception", String.valueOf(e.getMessage()));
            viewHolder.title.setText(iten.getData());
        }

        viewHolder.atividade.setText(iten.getAtividade());

        if (iten.getObsgeral() == null || iten.getObsgeral().trim().isEmpty()) {
            viewHolder.linearLayoutObservacao.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.obsgeral.setText(iten.getObsgeral());
            viewHolder.linearLayoutObservacao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layouts without a viewPager are skipped. Otherwise the pager, its indicator and its wrapper
     * are shown together when the item has slides and hidden together when the list is null or
     * empty.
     */
    private void prepareSlider(final ViewHolder viewHolder, final Iten iten)
    {
        if(viewHolder.pager != null) {
            if(iten.getSlider() != null && iten.getSlider().size() > 0)
            {
                viewHolder.pager.setVisibility(View.VISIBLE);
                viewHolder.defaultIndicator.setVisibility(View.VISIBLE);
                viewHolder.layoutSlider.setVisibility(View.VISIBLE);
                // A new SliderAdapter is attached on each bind, so a recycled pager shows the
                // current item's slides; the indicator must be linked after setAdapter.
                SliderAdapter adapterItens = new SliderAdapter(context, iten.getSlider());
                viewHolder.pager.setAdapter(adapterItens);
                viewHolder.defaultIndicator.setViewPager(viewHolder.pager);
            }
            else
            {
                viewHolder.pager.setVisibility(View.GONE);
                viewHolder.defaultIndicator.setVisibility(View.GONE);
                viewHolder.layoutSlider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the cover photo into cards that have a cover view. A null or blank fotocapa gives an
     * empty URI, so only the placeholder is shown and a recycled cover is replaced.
     */
    private void prepareCape(final ViewHolder viewHolder, final Iten iten)
    {
        if(viewHolder.cape != null) {
            Uri uri = null;
            if (iten.getFotocapa() == null || iten.getFotocapa().trim().isEmpty())
                uri = null;
            else
                uri = Uri.parse(iten.getFotocapa());

            ControllerListener c = new ControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    Log.e("onFinalImageSet", id);

                }

                @Override
                public void onFinalImageSet(String id,
                                            Object imageInfo,
                                            Animatable animatable) {
                    Log.e("onFinalImageSet", id);
                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    Log.e("onIntermediateImageSet", id);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    Log.e("onFailure", id);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    Log.e("onFailure", id);
                }

                @Override
                public void onRelease(String id) {
                    Log.e("onRelease", id);
                }

            };
            DraweeController dc;
            // An empty URI string still builds a controller, which replaces any image left from a
            // previous item.
            if(uri == null)
            {
                dc = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(c)
                        .setUri("")
                        .setOldController(viewHolder.cape.getController())
                        .build();
            }
            else
            {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
                dc = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(c)
                        .setImageRequest(request)
                        .setOldController(viewHolder.cape.getController())
                        .build();
            }

            // Unlike the avatar this hierarchy has no rounding; it only sets focus-crop scaling
            // and its own placeholder.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                    .setPlaceholderImage(context.getResources().getDrawable(R.drawable.placeholder_quatro), ScalingUtils.ScaleType.FOCUS_CROP)
                    .build();
            viewHolder.cape.setHierarchy(hierarchy);
            viewHolder.cape.setController(dc);
        }

    }

    /**
     * Shows the title with carriage returns and line feeds removed and trimmed; a null title
     * throws inside the try and leaves the view empty.
     */
    private void prepareTitulo(final ViewHolder viewHolder, final Iten iten)
    {
        try {
            viewHolder.titulo.setText(iten.getTitulo().replace("\n","").replace("\r","").trim());
        }
        catch(Exception e)
        {
            viewHolder.titulo.setText("");
        }
    }

    /**
     * Binds nothing, so cards that reach it keep the content their layout inflated with.
     */
    private void prepare(final ViewHolder viewHolder, final Iten iten)
    {

    }

    /**
     * Writes the item's title only when it is non-empty; otherwise the view keeps its current
     * text.
     */
    private void preparealert(final ViewHolder viewHolder, final Iten iten) {
        if (iten.getTitle() != null && !iten.getTitle().isEmpty()) {
            viewHolder.title.setText(iten.getTitle());
        }
    }

    /**
     * Holds every view any card layout may contain; fields whose id is missing in the inflated
     * layout stay null, and only some binders check for that.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView link;
        TextView titlecard;
        SimpleDraweeView cape;
        SimpleDraweeView avatarimage;
        TextView hour;
        TextView title;
        ViewPager pager;
        ViewPager pagerBotton;
        CircleIndicator defaultIndicator;
        CircleIndicator indicatorBottom;
        TextView from;
        CircleImageView avatar;
        TextView atividade;
        TextView alimentacaoobs;
        TextView saudedescription;
        TextView evacuacaoobs;
        TextView humorobs;
        TextView descansoduracao;
        TextView descansoperiodo;
        TextView obsgeral;
        TextView titulo;
        TextView local;
        TextView description;
        TextView endereco;
        ImageView imagehumorstar;
        ImageView imageevacuacaorstar;
        ImageView imagealimentacaostar;
        LinearLayout linearLayoutObservacao;
        LinearLayout linearLayoutSliderBottom;
        RelativeLayout layoutSlider;
        LinearLayout routineIsFundamental;
        TextView remetente;
        TextView subtitulo;
        ImageButton buttomchat;
        ImageButton buttonLembrete;

        /**
         * Each lookup runs once per holder, and recycled holders reuse these references, so the
         * binders must reset every view they change.
         */
        public ViewHolder(View view) {
            super(view);
            link = (TextView) itemView.findViewById(R.id.link);
            titlecard = (TextView) itemView.findViewById(R.id.titlecard);
            cape = (SimpleDraweeView) itemView.findViewById(R.id.cape);
            avatarimage = (SimpleDraweeView) itemView.findViewById(R.id.avatarimage);
            hour = (TextView) itemView.findViewById(R.id.hour);
            title = (TextView) itemView.findViewById(R.id.title);
            pager = (ViewPager)itemView.findViewById(R.id.viewPager);
            pagerBotton = (ViewPager)itemView.findViewById(R.id.viewPagerBottom);
            defaultIndicator = (CircleIndicator) itemView.findViewById(R.id.indicator);
            indicatorBottom = (CircleIndicator) itemView.findViewById(R.id.indicatorBottom);
            from = (TextView) itemView.findViewById(R.id.from);
            avatar = (CircleImageView)itemView.findViewById(R.id.avatar);
            atividade = (TextView) itemView.findViewById(R.id.atividade);
            alimentacaoobs = (TextView) itemView.findViewById(R.id.alimentacaoobs);
            saudedescription = (TextView) itemView.findViewById(R.id.saudedescription);
            evacuacaoobs = (TextView) itemView.findViewById(R.id.evacuacaoobs);
            humorobs = (TextView) itemView.findViewById(R.id.humorobs);
            descansoduracao = (TextView) itemView.findViewById(R.id.descansoduracao);
            descansoperiodo = (TextView) itemView.findViewById(R.id.descansoperiodo);
            obsgeral = (TextView) itemView.findViewById(R.id.obsgeral);
            // Same id as title, so titulo and title are the same view.
            titulo = (TextView) itemView.findViewById(R.id.title);
            local = (TextView) itemView.findViewById(R.id.local);
            description = (TextView) itemView.findViewById(R.id.description);
            endereco = (TextView) itemView.findViewById(R.id.endereco);
            imagehumorstar = (ImageView) itemView.findViewById(R.id.imagehumorstar);
            imageevacuacaorstar = (ImageView) itemView.findViewById(R.id.imageevacuacaorstar);
            imagealimentacaostar = (ImageView) itemView.findViewById(R.id.imagealimentacaostar);
            linearLayoutObservacao = (LinearLayout) itemView.findViewById(R.id.linearLayoutObservacao);
            linearLayoutSliderBottom = (LinearLayout) itemView.findViewById(R.id.linearLayoutSliderBottom);
            layoutSlider = (RelativeLayout) itemView.findViewById(R.id.layoutSlider);
            routineIsFundamental = (LinearLayout) itemView.findViewById(R.id.routineIsFundamental);
            remetente = (TextView) itemView.findViewById(R.id.remetente);
            subtitulo = (TextView) itemView.findViewById(R.id.subtitulo);
            buttomchat = (ImageButton)itemView.findViewById(R.id.buttomchat);
            buttonLembrete = (ImageButton)itemView.findViewById(R.id.buttonLembrete);
            // The whole card is clickable; child buttons with their own listeners handle their own
            // clicks.
            itemView.setOnClickListener(this);
        }

        /**
         * The adapter's listener field is read at click time, so a listener set after the holders
         * were created still gets the clicks.
         */
        @Override
        public void onClick(View v) {
            if(recyclerViewOnClickListenerHack != null)
                recyclerViewOnClickListenerHack.onClickListener(v, getPosition());
        }
    }

    /**
     * Setar listener click
     * @param r listener
     */
    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r)
    {
        // Passing null turns off row clicks without touching any holder.
        recyclerViewOnClickListenerHack = r;
    }

    /**
     * Re-reads the local user so later avatar binds use its current children; cards already on
     * screen change only when they are bound again.
     */
    public void updateUser()
    {
        user = new LocalDbImplement<User>(context).getDefault(User.class);
    }

    /**
     * Sends the pin toggle for one card to the web service and, on success, flips the item's
     * lembrete between "1" and "0" and redraws the given pin button. The item is changed in place,
     * so the next bind shows the new state.
     */
    protected void setLembrete(final Iten iten, final String tipo, final String id, final ImageButton pin)
    {

        // The positive action calls this method again with the same arguments, sending the same
        // request once more; the negative action does nothing.
        OnDialogButtonClick dialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                setLembrete(iten, tipo, id, pin);
            }

            @Override
            public void onNegativeClick() {

            }
        };

        // The CallListener gets the context, a status text and the dialog callbacks; this subclass
        // adds the handling of the reply.
        CallListener<BaseRequest> itenCallListener = new CallListener<BaseRequest>(context, "Buscando dados", dialogButtonClick) {
            @Override
            public void onResponse(BaseRequest response) {
                // The base handling runs before the success check, so whatever it does also
                // happens on failed replies.
                super.onResponse(response);
                if (response.success())
                {
                    // The new state is computed from the item's value when the reply arrives, not
                    // when the button was tapped. Example: lembrete "1" becomes "0" with the plain
                    // pin and a removal toast.
                    if("1".equalsIgnoreCase(iten.getLembrete())) {
                        iten.setLembrete("0");
                        pin.setImageResource(R.drawable.pin);
                        Toast.makeText(context,"Removido com sucesso",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        iten.setLembrete("1");
                        pin.setImageResource(R.drawable.ic_pin_on);
                        Toast.makeText(context,"Adicionado com sucesso", Toast.LENGTH_SHORT).show();
                    }

                }
                else{
                    // On failure the item and the button stay as they were, and the reply's error
                    // text is shown in a long toast.
                    Toast.makeText(context,response.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };

        // The call returns at once; the pin changes only in onResponse.
        new ItenDao(context).setLembrete(itenCallListener, tipo, id);
    }
}
