/*
 * Robolectric tests that log in against the stub school server, open MainActivity and drive its
 * feed cards, drawer, toolbar and the screens they open, checking both the views and the server's
 * JSON state. open() logs in and waits until the feed has cards; card() binds a fresh view holder
 * for one position, so a card can be checked without layout. Intents the app starts are read back
 * in order with next() or opened(), and server failures are made by pointing "binoculo.server" at
 * a closed port and then restoring the saved URL.
 */
package br.com.cymero.binoculo;

import static android.support.design.R.id.snackbar_action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.Message;
import br.com.cymero.binoculo.model.User;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

/** The feed (MainActivity) and what opens from it. */
public class FeedTest extends BaseServerTest {

    /**
     * Set by open(); the helpers below read the activity and list from the latest call.
     */
    MainActivity feed;
    RecyclerView list;

    /**
     * A null cpf skips the login, for tests that log in first and change the server state before
     * the feed loads.
     */
    ActivityController<MainActivity> open(String cpf) {
        if (cpf != null) loginAs(cpf);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        feed = controller.get();
        list = feed.findViewById(R.id.list);
        // setup() only starts the loads; their answers arrive on the main looper, so this waits
        // for the first card.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return controller;
    }

    /**
     * Creates a holder for the position's view type and binds it, so any card can be inspected
     * without the RecyclerView laying it out; the view is never attached to the list.
     */
    View card(int i) {
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(h, i);
        return h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Lists each card's view type followed by a space, e.g. "99 98 2 " for three cards, for
     * comparison with expected strings.
     */
    String types() {
        String types = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types += list.getAdapter().getItemViewType(i) + " ";
        return types;
    }

    /**
     * Takes the oldest activity intent the app started that no earlier call has read yet.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The short class name of that intent's target, e.g. ".MessageActivity".
     */
    static String opened() {
        return next().getComponent().getShortClassName();
    }

    /** Points the app at a closed port; returns the server's address. */
    static String closePort() throws Exception {
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so calls to it fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            // System.setProperty returns the previous value, the stub server's URL, which the
            // caller puts back later.
            return System.setProperty("binoculo.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    static void toast(String text) {
        // Waits for the latest toast to have exactly this text, then resets so a later call cannot
        // match an older toast.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * The server's live JSON for the first child of the first user; editing it changes what the
     * server answers.
     */
    static JsonObject lucas() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("filhos").get(0).getAsJsonObject();
    }

    @Test
    public void feedReloadsUserMaterialsAndCardsAndSwipeRetriesAfterConnectionFailure() throws Exception {
        // Logs in first so the stored user keeps the old name, then renames the child on the
        // server before the feed opens.
        loginAs(CPF_ONE_CHILD);
        lucas().addProperty("alunoNome", "Lucas S. Souza");
        open(null);
        // The feed refreshes the stored user from the server, so the new name must show up
        // locally.
        assertEquals("Lucas S. Souza", new LocalDbImplement<User>(feed).getDefault(User.class).getFilhos().get(0).getAlunoNome());
        // The view type of each card, in order, for the seeded one-child feed; card(i) below
        // indexes into this sequence.
        assertEquals("99 98 97 1 8 10 14 11 12 ", types());
        // Six texts from chosen cards are joined with "|" so one assert reports them all.
        assertEquals("1 NOVO RECADO|10 de março|www.example.com/rematricula|12 de abril 09:00|07-03-2025 11:30|14 de março 19:00",
                String.join("|", text(card(0), R.id.title), text(card(3), R.id.title), text(card(4), R.id.link),
                text(card(5), R.id.hour), text(card(7), R.id.hour), text(card(8), R.id.hour)));

        // From here the server is unreachable; the saved URL is put back before the retry.
        String url = closePort();
        ShadowChoreographer.setPaused(true); // else the spinner's endless animation times the snackbar out
        SwipeRefreshLayout swipe = feed.findViewById(R.id.swipe);
        for (int y = 0; y <= 800; y += 100) { // a pull down: DOWN, MOVEs, UP
            // Action codes are 0 DOWN, 1 UP and 2 MOVE: y runs 0 to 800 in steps of 100, giving
            // DOWN at y 100, seven MOVEs and UP at y 900.
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? 0 : y == 800 ? 1 : 2, 100, 100 + y, 0));
        }
        Method end = View.class.getDeclaredMethod("onAnimationEnd"); // Robolectric draws no spinner to end
        end.setAccessible(true);
        // Called on every child of the layout, since the spinner is one of them.
        for (int i = 0; i < swipe.getChildCount(); i++) end.invoke(swipe.getChildAt(i));
        // The snackbar's action button exists only once the failed refresh has shown it.
        waitFrames(() -> feed.findViewById(snackbar_action) != null);
        assertEquals("Problema de conexão", text(feed.findViewById(android.R.id.content), android.support.design.R.id.snackbar_text));
        // The spinner must be off after the failure.
        assertEquals(false, swipe.isRefreshing());
        System.setProperty("binoculo.server", url);
        // Marks the first message read on the server, so the retried feed should no longer start
        // with type 99.
        server.state().getAsJsonArray("recados").get(0).getAsJsonObject().addProperty("lido", "1");
        // The snackbar's action retries the load, now against the restored URL.
        feed.findViewById(snackbar_action).performClick();
        waitFrames(() -> types().startsWith("98 "));
    }

    /**
     * Like waitUntil, but each round also moves the main looper's clock 16 ms, about one frame, so
     * delayed posts such as the snackbar's animation can run.
     */
    static void waitFrames(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void alertCardsOpenMessagesMaterialsAndTheReviewOrAChildChoice() {
        // In the one-child feed, cards 0, 1 and 2 open messages, materials and the child's review
        // directly.
        open(CPF_ONE_CHILD);
        card(0).performClick();
        assertEquals(".MessageActivity", opened());
        card(1).performClick();
        assertEquals(".MaterialActivity", opened());
        card(2).performClick();
        // The review intent carries the child as a Serializable Filho under this key; 101 is the
        // only child's id.
        assertEquals("101", ((Filho) next().getSerializableExtra("br.com.devmaker.seb.ParecerActivity.FILHO")).getIdAluno());

        // With two children the review card first asks which child.
        open(CPF_TWO_CHILDREN);
        for (int child = 0; child < 2; child++) { // Marina "1", Pedro "0"
            card(2).performClick();
            // The feed starts PersonActivity for a result; the test runs it, clicks a row and
            // hands the result back itself.
            Intent choose = shadowOf(feed).getNextStartedActivityForResult().intent;
            PersonActivity person = Robolectric.buildActivity(PersonActivity.class, choose).setup().get();
            ((RecyclerView) person.findViewById(R.id.list)).getChildAt(child).performClick();
            shadowOf(feed).receiveResult(choose, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());
            // Marina's isFundamental "1" leads to ParecerActivity and Pedro's "0" to NoteActivity.
            assertEquals(child == 0 ? ".ParecerActivity" : ".NoteActivity", opened());
        }
    }

    @Test
    public void reminderPinTogglesOnServerAndRetriesAfterError() throws Exception {
        open(CPF_ONE_CHILD);
        // Card 6 has the reminder pin; the checks below read the server's fourth item, index 3.
        ImageButton pin = card(6).findViewById(R.id.buttonLembrete);
        JsonObject item = server.state().getAsJsonArray("itens").get(3).getAsJsonObject();
        pin.performClick();
        toast("Adicionado com sucesso");
        // The server item now has lembrete "1" and the pin shows the on drawable.
        assertEquals("1", item.get("lembrete").getAsString());
        assertEquals(R.drawable.ic_pin_on, shadowOf(pin.getDrawable()).getCreatedFromResId());

        String url = closePort();
        // With the port closed this click fails; the wait below skips the progress dialog until
        // the error dialog with its retry button is showing.
        pin.performClick();
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        System.setProperty("binoculo.server", url);
        // The retry runs after the URL is restored, so it removes the reminder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Removido com sucesso");
        assertEquals("0", item.get("lembrete").getAsString());
        assertEquals(R.drawable.pin, shadowOf(pin.getDrawable()).getCreatedFromResId());

        assertNotNull(card(5).findViewById(R.id.buttonLembrete)); // an event keeps its pin
        assertNull(card(4).findViewById(R.id.buttonLembrete)); // informe and note cards send no reminder id
        assertNull(card(7).findViewById(R.id.buttonLembrete));
    }

    @Test
    public void chatButtonWritesToTheCardsSender() {
        // Removes the titles of items 2 and 5 before the feed loads, to exercise the cards'
        // fallbacks.
        server.state().getAsJsonArray("itens").get(2).getAsJsonObject().remove("titulo");
        server.state().getAsJsonArray("itens").get(5).getAsJsonObject().remove("titulo");
        open(CPF_ONE_CHILD);
        card(4).findViewById(R.id.buttomchat).performClick();
        // The write screen gets a prefilled Message: the card's subject, its author's id and name
        // as sender, and student 101 as recipient.
        Message m = (Message) next().getSerializableExtra("br.com.devmaker.seb.MessageWriteActivity.Message");
        assertEquals("Rematrículas abertas|32|Secretaria|101",
                String.join("|", m.getAssunto(), m.getIdCriador(), m.getNomeCriador(), m.getIdDestinatario()));
        card(8).findViewById(R.id.buttomchat).performClick(); // no title: the subtitle is the subject
        assertEquals("1º bimestre", ((Message) next().getSerializableExtra("br.com.devmaker.seb.MessageWriteActivity.Message")).getAssunto());
        assertEquals("Feira de Ciências", text(card(5), R.id.title)); // an event without one shows its own
    }

    @Test
    public void drawerRowsOpenTheirSectionsAndHelp() {
        open(CPF_ONE_CHILD);
        ListView drawer = feed.findViewById(R.id.left_drawer);
        String names = "", screens = "";
        // Clicks each of the eight rows, passing position i and id i + 1.
        for (int i = 0; i < 8; i++) {
            drawer.performItemClick(drawer.getChildAt(i), i, i + 1);
            screens += opened() + " ";
            for (int row = 0; row < 8; row++) { // the clicked row is filled with its colour
                View view = drawer.getAdapter().getView(row, null, drawer);
                int color = ((ColorDrawable) view.findViewById(R.id.menu_color).getBackground()).getColor();
                // Every other row must be white, 0xFFFFFFFF; the clicked row takes the colour of
                // its own menu_color view.
                assertEquals(row == i ? color : 0xFFFFFFFF, ((ColorDrawable) view.getBackground()).getColor());
                // Names are gathered only on the first pass, when i is 0.
                names += i > 0 ? "" : text(view, R.id.menu_name) + ",";
            }
        }
        assertEquals("INÍCIO,AGENDA,RECADOS,INFORME,LÁ VEM,NOTAS,CALENDÁRIO,LISTA DE MATERIAIS,", names);
        assertEquals(".MainActivity .AgendaActivity .MessageActivity .InformeActivity .LaVemActivity "
                + ".ParecerActivity .CalendarioActivity .MaterialActivity ", screens);
        LocalDbImplement<User> store = new LocalDbImplement<>(feed);
        User user = store.getDefault(User.class);
        // With isFundamental "0" the notes row opens NoteActivity; with "" it shows a toast and
        // starts nothing, so NoteActivity is the last screen started.
        for (String fundamental : new String[]{"0", ""}) {
            user.getFilhos().get(0).setIsFundamental(fundamental);
            // Saved before each click so the drawer sees the changed child.
            store.save(user);
            drawer.performItemClick(drawer.getChildAt(5), 5, 6);
        }
        assertEquals(".NoteActivity", opened());
        assertEquals("Não é possível exibir notas", ShadowToast.getTextOfLatestToast());

        feed.findViewById(R.id.buttonajuda).performClick();
        // The help intent starts a real AjudaActivity, which must show the Lá Vem help text
        // exactly once.
        AjudaActivity help = Robolectric.buildActivity(AjudaActivity.class, next()).setup().get();
        ArrayList<View> found = new ArrayList<>();
        help.getWindow().getDecorView().findViewsWithText(found, "Lá Vem: avise a escola", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The home action finishes the help screen.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    @Test
    public void choosingAChildOrTodosReloadsTheFeedForIt() {
        // The controller is kept to take the feed through pause, stop, restart, start and resume
        // after each choice.
        ActivityController<MainActivity> main = open(CPF_TWO_CHILDREN);
        ArrayList<View> words = new ArrayList<>(); // the toolbar's actions show their titles
        // Both toolbar actions show their titles, so the two searches together must find exactly
        // two views.
        for (String title : new String[]{"Filhos", "Escrever recado"}) feed.getWindow().getDecorView().findViewsWithText(words, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, words.size());
        shadowOf(feed).clickMenuItem(R.id.person);
        Intent choose = next();
        String[] ids = {"103", "-1"}, feeds = {"99 98 2 7 10 15 11 ", "99 98 97 16 7 9 13 2 7 10 15 11 "};
        for (int i = 0; i < 2; i++) { // Pedro, then Todos
            PersonActivity person = Robolectric.buildActivity(PersonActivity.class, choose).setup().get();
            RecyclerView rows = person.findViewById(R.id.list);
            assertEquals("Todos", text(rows.getChildAt(2), R.id.name));
            RecyclerView.ViewHolder todos = rows.getChildViewHolder(rows.getChildAt(2));
            rows.getAdapter().bindViewHolder(todos, 2); // bound again: still one thumbnail a child
            assertEquals(2, ((ViewGroup) todos.itemView.findViewById(R.id.imageslayout)).getChildCount());
            rows.getChildAt(i + 1).performClick();
            assertEquals(ids[i], PreferenceManager.getDefaultSharedPreferences(person).getString("AlunoId", null));
            // After this lifecycle pass the feed must show the cards for the chosen id.
            main.pause().stop().restart().start().resume();
            // Copied into a local for the lambda, which can only capture effectively final
            // variables.
            String expected = feeds[i];
            waitUntil(() -> types().equals(expected));
        }
        assertEquals("Olimpíada de Matemática", text(card(5), R.id.title)); // an event without a title shows its own
    }

    @Test
    public void childPageShowsTheChildAndSendsANewAvatar() throws Exception {
        open(CPF_ONE_CHILD);
        // Card 3's avatar opens the child's page.
        card(3).findViewById(R.id.avatarimage).performClick();
        PersonNameActivity page = Robolectric.buildActivity(PersonNameActivity.class, next()).setup().get();
        View content = page.findViewById(android.R.id.content);
        assertEquals("Lucas Souza|3º ano do Ensino Fundamental - 3º A", text(content, R.id.name) + "|" + text(content, R.id.turma));
        SimpleDraweeView avatar = page.findViewById(R.id.avatarimage);
        assertTrue(avatar.getController().toString().contains("images/avatar1.png"));

        File picture = new File(page.getCacheDir(), "nova.png"); // (Robolectric's MediaStore reads any Uri as 100x100)
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 12x8 PNG in the cache gives the picker a real file to return.
            Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.findViewById(R.id.buttonavatar).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // Hands the pick result back as if the gallery had returned this file's Uri.
        shadowOf(page).receiveResult(pick, -1 /* RESULT_OK */, new Intent().setData(Uri.fromFile(picture)));
        LocalDbImplement<User> store = new LocalDbImplement<>(page);
        // Waits until the stored child's avatar points at the server's uploads folder, meaning the
        // upload answered and the local user was updated.
        waitUntil(() -> store.getDefault(User.class).getFilhos().get(0).getAlunoAvatar().startsWith(server.url() + "uploads/"));
        String url = lucas().get("alunoAvatar").getAsString();
        // The stored URL must match the one the server saved, and the on-screen avatar must now
        // load it.
        assertEquals(url, store.getDefault(User.class).getFilhos().get(0).getAlunoAvatar());
        assertTrue(avatar.getController().toString().contains("uri=" + url));
    }

    @Test
    public void sliderPageOpensThePictureToShareOrClose() throws Exception {
        // Blanks the fourth item's second slider image before the feed loads.
        server.state().getAsJsonArray("itens").get(3).getAsJsonObject().getAsJsonArray("Slider").set(1, JsonNull.INSTANCE);
        open(CPF_ONE_CHILD);
        // Robolectric lays nothing out by itself, so the list is measured and laid out by hand
        // before getChildAt(6) is used.
        list.measure(0, View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000); // tall enough to attach the slider card
        ViewPager pager = list.getChildAt(6).findViewById(R.id.viewPager);
        assertFalse(pager.getChildAt(1).hasOnClickListeners()); // an empty entry shows the placeholder
        // Tapping the first picture opens it full screen; that intent then starts a real
        // ImageFullscreenActivity.
        pager.getChildAt(0).performClick();
        String url = server.url() + "images/slide1.png";
        ImageFullscreenActivity full = Robolectric.buildActivity(ImageFullscreenActivity.class, next()).setup().get();
        assertTrue(((SimpleDraweeView) full.findViewById(R.id.image)).getController().toString().contains("uri=" + url));

        // A plain file is created where the app's picture folder would go.
        File folder = new File(Environment.getExternalStorageDirectory(), full.getPackageName());
        assertTrue(folder.createNewFile()); // no folder for the picture: the URL goes as text
        full.findViewById(R.id.share).performClick();
        // The share chooser wraps the real intent in EXTRA_INTENT; here it carries only the URL as
        // text.
        assertEquals(url, next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // Once that file is gone, the picture is saved and shared as a stream pointing to a
        // non-empty file.
        assertTrue(folder.delete());
        full.findViewById(R.id.share).performClick();
        Uri shared = next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shared.getPath()).length() > 0);
        full.findViewById(R.id.fechar).performClick();
        assertTrue(full.isFinishing());
    }
}
