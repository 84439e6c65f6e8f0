/*
 * Exercises MessageActivity, the recado list, and MessageWriteActivity, which both shows an
 * existing recado and writes a new one or a reply, against the test server. openList starts the
 * list and waits for rows. reload runs the pause–stop–restart–resume cycle that makes the list
 * fetch again, then waits for the expected first row. next opens the write screen from the intent
 * the list started last, and send fills subject and message and taps send. recado looks up a
 * recado in the server's state, which tests read after a send and edit before a load.
 */
package br.com.cymero.binoculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cymero.binoculo.model.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Recados: the list, reading one, writing one or a reply, and a picture sent with it.
 */
public class RecadoTest extends BaseServerTest {

    /**
     * EXTRA carries the Message into MessageWriteActivity, and URL carries the picture address
     * into ImageFullscreenActivity.
     */
    private static final String EXTRA = "br.com.devmaker.seb.MessageWriteActivity.Message";
    private static final String URL = "br.com.devmaker.seb.ImageFullscreenActivity.URL";

    private static ActivityController<MessageActivity> openList(Intent intent) {
        ActivityController<MessageActivity> list = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        // Waiting for at least one row keeps rows from being read before the first load ends.
        waitUntil(() -> rows(list.get()).getAdapter().getItemCount() > 0);
        return list;
    }

    private static void reload(ActivityController<MessageActivity> list, String firstName) {
        // The restart cycle starts a fresh load, and the wait on the first row's name tells the
        // new data from the old rows.
        list.pause().stop().restart().resume();
        waitUntil(() -> firstName.equals(text(first(list), R.id.name)));
    }

    private static View first(ActivityController<MessageActivity> list) {
        // Child 0 of the laid-out list, which is the top row only while the list is not scrolled.
        return rows(list.get()).getChildAt(0);
    }

    /** The list after a layout pass, so that its rows exist. */
    private static RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(Object view, int id) {
        // Accepts an Activity or a View, so one helper reads both whole screens and single list
        // rows. An Activity is searched from its decor view.
        View root = view instanceof Activity ? ((Activity) view).getWindow().getDecorView() : (View) view;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Matches the first recado whose field, read as a string, equals value, and gives null when
     * none does. Recados sent through the app are found this way by subject or message text.
     */
    private static JsonObject recado(String field, String value) {
        for (JsonElement e : server.state().getAsJsonArray("recados")) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Opens the MessageWriteActivity that the activity started last. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Reading an existing recado also opens MessageWriteActivity, so this helper serves both
        // reading and writing.
        assertEquals(MessageWriteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageWriteActivity.class, intent).setup().get();
    }

    private static void send(Activity write, String assunto, String mensagem) {
        ((EditText) write.findViewById(R.id.assunto)).setText(assunto);
        ((EditText) write.findViewById(R.id.mensagem)).setText(mensagem);
        // Send is tapped even with blank fields. The screen then toasts which field is missing and
        // stays open.
        write.findViewById(R.id.buttonenviar).performClick();
    }

    @Test
    public void listShowsTheChosenChildsRecados() {
        loginAs(CPF_TWO_CHILDREN);
        // AlunoId 103 in the default preferences picks whose recados the feed shows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("AlunoId", "103").commit();
        LocalDate twoDaysAgo = LocalDate.now().minusDays(2);
        // Dating recado 306 two days back makes a date column show a weekday name.
        recado("id", "306").addProperty("ultimaEdicao", twoDaysAgo + " 08:30:00");
        ActivityController<MessageActivity> list = openList(new Intent().putExtra("feed", true));
        RecyclerView rows = rows(list.get());

        assertEquals(2, rows.getAdapter().getItemCount());
        View read = rows.getChildAt(0);
        // A read row hides the unread marker with INVISIBLE, and the unread row below shows it.
        assertEquals(View.INVISIBLE, read.findViewById(R.id.layoutrecent).getVisibility());
        assertEquals("Secretaria", text(read, R.id.name));
        // A date two days back shows as its pt-BR weekday name, for example "segunda-feira" when
        // that day was a Monday. The older row below shows dd/MM/yyyy instead.
        assertEquals(twoDaysAgo.getDayOfWeek().getDisplayName(TextStyle.FULL, new Locale("pt", "BR")), text(read, R.id.date));
        View unread = rows.getChildAt(1);
        assertEquals(View.VISIBLE, unread.findViewById(R.id.layoutrecent).getVisibility());
        assertEquals("Desenho do Pedro", text(unread, R.id.title));
        assertEquals("08/03/2025", text(unread, R.id.date));

        // Today's date then shows only the time with an AM/PM marker, so noon-thirty reads "12:30
        // PM".
        recado("id", "306").addProperty("ultimaEdicao", LocalDate.now() + " 12:30:00"); // today, at noon
        list.pause().stop().restart().resume();
        // Waits on the prefix first, because the old weekday text stays on screen until the reload
        // finishes.
        waitUntil(() -> text(first(list), R.id.date).startsWith("12:30"));
        assertEquals("12:30 PM", text(first(list), R.id.date));
    }

    @Test
    public void tappingARecadoMarksItReadAndShowsItWithItsAttachments() {
        loginAs(CPF_ONE_CHILD);
        // A null entry in anexos becomes a second page that shows a placeholder and has no click
        // listener.
        recado("id", "301").getAsJsonArray("anexos").add(JsonNull.INSTANCE); // an empty entry shows the placeholder
        ActivityController<MessageActivity> list = openList(new Intent());

        first(list).performClick();
        Activity reading = next(list.get());
        // Opening the recado marks it read on the server in the background. The later reload then
        // shows the row without the unread marker.
        waitUntil(() -> "1".equals(recado("id", "301").get("lido").getAsString()));
        list.pause().stop().restart().resume();
        waitUntil(() -> first(list).findViewById(R.id.layoutrecent).getVisibility() == View.INVISIBLE);

        assertEquals("Professores", text(reading, R.id.destinatario));
        assertEquals("Lucas não entregou a tarefa de matemática.", text(reading, R.id.textorecado));
        assertEquals("Tarefa de casa", text(reading, R.id.assunto));
        ViewPager pager = reading.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(pager.getChildAt(1).hasOnClickListeners());
        // Tapping the real attachment page opens it full screen, with the server's base URL
        // followed by the image path.
        pager.getChildAt(0).performClick();
        Intent full = shadowOf(reading).getNextStartedActivity();
        assertEquals(ImageFullscreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(server.url() + "images/anexo1.png", full.getStringExtra(URL));
    }

    @Test
    public void newRecadoGoesToTheChosenGroupAboutTheChosenChild() {
        loginAs(CPF_TWO_CHILDREN);
        ActivityController<MessageActivity> list = openList(new Intent());
        // The chat menu item starts a blank write screen.
        shadowOf(list.get()).clickMenuItem(R.id.chat);
        Activity write = next(list.get());
        Spinner grupo = write.findViewById(R.id.grupo);
        // The group spinner's adapter is filled by its own load, so the selections below wait for
        // it.
        waitUntil(() -> grupo.getAdapter() != null);
        assertEquals(3, grupo.getAdapter().getCount());
        grupo.setSelection(1);
        ((Spinner) write.findViewById(R.id.filho)).setSelection(1);

        // A subject of one space counts as empty and gets the subject toast. An empty message then
        // gets its own toast.
        send(write, " ", "Pedro vai sair mais cedo.");
        assertEquals("Informe o assunto", ShadowToast.getTextOfLatestToast());
        send(write, "Saída", "");
        assertEquals("Informe a mensagem", ShadowToast.getTextOfLatestToast());
        send(write, "Saída", "Pedro vai sair mais cedo.");
        waitUntil(write::isFinishing);
        assertEquals("Recado enviado", ShadowToast.getTextOfLatestToast());

        JsonObject sent = recado("assunto", "Saída");
        // The child picked in the filho spinner, index 1, is sent as addressee 103, and a new
        // recado carries no idRecadoPai.
        assertEquals("32", sent.get("idCriador").getAsString());
        assertEquals("103", sent.get("idDestinatario").getAsString());
        assertFalse(sent.has("idRecadoPai"));
        reload(list, "Secretaria");
        assertEquals("Saída", text(first(list), R.id.title));
        // A recado sent today shows its time in the list, for example "09:15 AM".
        assertTrue(text(first(list), R.id.date).matches("\\d\\d:\\d\\d .+"));
    }

    @Test
    public void writingFromACardOrAsAReplyTakesSubjectAndAddresseeFromTheMessage() {
        loginAs(CPF_ONE_CHILD);
        Message card = new Message();
        card.setAssunto("Parecer de desempenho");
        card.setIdCriador("33");
        card.setNomeCriador("Carla Mendes");
        card.setIdDestinatario("101");
        // A Message handed in from a review card prefills the screen with the creator's name as
        // addressee and with the subject. The original text and pictures stay hidden.
        Activity write = Robolectric.buildActivity(MessageWriteActivity.class, new Intent().putExtra(EXTRA, card)).setup().get();
        assertEquals("Carla Mendes", text(write, R.id.destinatario));
        assertEquals(View.GONE, write.findViewById(R.id.textorecado).getVisibility());
        assertEquals(View.GONE, write.findViewById(R.id.viewPager).getVisibility());
        // The subject is reused from the prefilled field. The server receives it with addressee
        // 101 and no parent id.
        send(write, text(write, R.id.assunto), "Podemos conversar?");
        waitUntil(write::isFinishing);
        JsonObject sent = recado("mensagem", "Podemos conversar?");
        assertEquals("Parecer de desempenho", sent.get("assunto").getAsString());
        assertEquals("101", sent.get("idDestinatario").getAsString());
        assertFalse(sent.has("idRecadoPai"));

        ActivityController<MessageActivity> list = openList(new Intent());
        // Row 2 is the Secretaria thread, whose name carries its count of 1. Tapping it opens a
        // reply screen.
        View secretaria = rows(list.get()).getChildAt(2);
        assertEquals("Secretaria (1)", text(secretaria, R.id.name));
        secretaria.performClick();
        write = next(list.get());
        send(write, text(write, R.id.assunto), "Segue o comprovante.");
        waitUntil(write::isFinishing);
        // A reply carries the tapped recado's id, 302, as idRecadoPai. The thread then leads the
        // list with its count raised to 2.
        assertEquals("302", recado("mensagem", "Segue o comprovante.").get("idRecadoPai").getAsString());
        reload(list, "Secretaria (2)");
    }

    @Test
    public void pickedPictureIsSentWithTheRecado() throws Exception {
        loginAs(CPF_ONE_CHILD);
        // Without an extra, the screen opens for a new recado.
        Activity write = Robolectric.buildActivity(MessageWriteActivity.class).setup().get();
        waitUntil(() -> ((Spinner) write.findViewById(R.id.grupo)).getAdapter() != null);
        write.findViewById(R.id.buttonanexo).performClick();
        // The attach button starts a picker for a result, and the test answers it itself with a
        // file URI.
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        File file = new File(write.getCacheDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8×8 PNG is written so that the screen can decode the picked file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(View.VISIBLE, write.findViewById(R.id.imageanexo).getVisibility());

        send(write, "Foto", "Trabalho pronto.");
        waitUntil(write::isFinishing);
        JsonObject sent = recado("assunto", "Foto");
        // The picture goes up with the recado and is stored on the server as one attachment with a
        // url.
        assertEquals(1, sent.getAsJsonArray("anexos").size());
        String url = sent.getAsJsonArray("anexos").get(0).getAsJsonObject().get("url").getAsString();

        ActivityController<MessageActivity> list = openList(new Intent());
        first(list).performClick();
        Activity reading = next(list.get());
        ViewPager pager = reading.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // The reading screen's single page opens the same url the server stored.
        assertEquals(url, shadowOf(reading).getNextStartedActivity().getStringExtra(URL));
    }

    @Test
    public void listOffersARetryWhenTheServerCannotBeReached() {
        loginAs(CPF_ONE_CHILD);
        // Port 1 on loopback refuses the connection, so loading fails and a retry dialog appears.
        // The real address is restored before the positive button, so the retry loads both
        // recados.
        System.setProperty("binoculo.server", "http://127.0.0.1:1/");
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.setProperty("binoculo.server", server.url());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 2);
    }
}
