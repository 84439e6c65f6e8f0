/*
 * Covers the materials list: MainActivity's drawer opens MaterialActivity, which loads each
 * child's first list from the fake server, lets rows be ticked, sends the ticks and reloads them.
 * shown reads the laid-out rows, child names bare and materials prefixed "x " when ticked and "- "
 * when not, while marcados reads the ticks the server holds, so each test compares screen and
 * server. Leaving with unsent ticks asks for confirmation first, and a failed reply is toasted.
 */
package br.com.cymero.binoculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de materiais: tick the materials of each child's first list, send them and see them kept.
 */
public class MaterialActivityTest extends BaseServerTest {

    @Test
    public void ticksAreSentReloadedAndKept() {
        loginAs(CPF_TWO_CHILDREN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer entry at position 7 opens the materials screen; the intent it starts is then
        // used to build that screen.
        main.drawerListView.performItemClick(null, 7, 7);
        MaterialActivity activity = Robolectric.buildActivity(MaterialActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String seed = "[Marina Lima, - Dicionário de português, x Calculadora simples, - Régua de 30 cm, "
                + "Pedro Lima, x Muda de roupa, - Pacote de fraldas, x Massinha de modelar, - Garrafinha de água]";
        // The seed is two children, each name followed by that child's list, and the send button
        // stays hidden until a tick changes.
        assertEquals(seed, shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.send).getVisibility());

        list(activity).getChildAt(1).performClick();
        list(activity).getChildAt(5).performClick();
        // Row 1 is Marina's dictionary and row 5 Pedro's change of clothes, so the two clicks flip
        // just those ticks: the first from "-" to "x", the second from "x" to "-".
        String ticked = seed.replace("- Dicionário", "x Dicionário").replace("x Muda", "- Muda");
        assertEquals(ticked, shown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send).getVisibility());

        activity.findViewById(R.id.send).performClick();
        assertEquals("Enviando dados", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Sending shows "Enviando dados" and, once the server accepts, the screen reloads under
        // "Buscando dados"; the reloaded rows must show the same ticks.
        waitUntil(() -> "Buscando dados".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(ticked, shown(activity));
        // The server keeps "1" for ticked and "0" for not: Marina now has dictionary and
        // calculator ticked and ruler not, [1, 1, 0], while Pedro has only the modelling clay, [0,
        // 0, 1, 0].
        assertEquals("[1, 1, 0]", marcados("102"));
        assertEquals("[0, 0, 1, 0]", marcados("103"));

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        activity.onBackPressed();
        // With every tick sent, going back opens no new dialog and the screen finishes at once.
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithUnsentTicksAsksForConfirmation() {
        loginAs(CPF_ONE_CHILD);
        // The screen is built here straight from an intent carrying "position" 8, not through the
        // drawer.
        MaterialActivity activity = Robolectric.buildActivity(MaterialActivity.class, new Intent().putExtra("position", 8)).setup().get();
        shown(activity);
        // The call to shown waits for the load and lays out the rows before one is clicked,
        // leaving a tick not yet sent.
        list(activity).getChildAt(3).performClick();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Each ImageButton in the toolbar is clicked, which reaches the back arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Você não salvou suas alterações. Confima sair?", shadowOf(dialog).getMessage());
        // The negative button closes the dialog and keeps the screen open; idling the main looper
        // lets the dismissal take effect.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The positive button confirms leaving, so the screen finishes; the server's ticks for
        // child 101 are then read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("[1, 1, 0, 0]", marcados("101"));
    }

    @Test
    public void aFailedReplyIsToasted() {
        loginAs(CPF_ONE_CHILD);
        // Removing the first user from the server's state makes the load fail; the list stays
        // empty and the server's message is toasted.
        server.state().getAsJsonArray("users").remove(0);
        MaterialActivity activity = Robolectric.buildActivity(MaterialActivity.class, new Intent().putExtra("position", 8)).setup().get();
        assertEquals("[]", shown(activity));
        assertEquals("Usuário não encontrado", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView list(MaterialActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    /** Waits out the progress, lays the list out and gives its rows: names, and materials with their ticks. */
    private static String shown(MaterialActivity activity) {
        // The latest dialog is the load's progress dialog, taken before waiting so the wait
        // watches that same dialog.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil(() -> !progress.isShowing());
        RecyclerView list = list(activity);
        // The list is measured 1080 wide and 20000 tall, exactly, so the RecyclerView lays out
        // every row at once and getChildCount covers the whole list, not only a screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox check = (CheckBox) list.getChildAt(i).findViewById(R.id.material_check);
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.material_name)).getText().toString();
            // A row with no check box is a child's name and is kept bare; a material row is
            // prefixed by its tick.
            rows.add(check == null ? name : (check.isChecked() ? "x " : "- ") + name);
        }
        return rows.toString();
    }

    /** The ticks the server holds for the child's first list. */
    private static String marcados(String idAluno) {
        List<String> marcados = new ArrayList<>();
        // Only the first list in the server's "listas" for that child is read, in the order the
        // server holds its materials.
        for (JsonElement m : server.state().getAsJsonObject("listas").getAsJsonArray(idAluno).get(0).getAsJsonObject().getAsJsonArray("materiais")) {
            marcados.add(m.getAsJsonObject().get("marcado").getAsString());
        }
        return marcados.toString();
    }
}
