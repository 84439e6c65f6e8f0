/*
 * Checks three ItenListActivity screens opened from MainActivity's drawer. Each must mark its
 * drawer row active, title its toolbar and list the cards of the child in AlunoId. After AlunoId
 * becomes "-1" and the screen restarts, it must list every child's cards, and it must open the
 * drawer from the toolbar. shown waits for the "Buscando dados" progress to close, checks that
 * each loaded item has a view and returns the ids in order, such as "[207, 211, 215]".
 */
package br.com.cymero.binoculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import br.com.cymero.binoculo.model.Iten;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Agenda, Informe and Calendário: opened from the drawer, they list the seed's cards of the chosen
 * child and, with AlunoId "-1", of all the children.
 */
public class SectionListTest extends BaseServerTest {

    @Test
    public void agendaListsTheRoutinesAndNotes() {
        // Row 2 is Agenda. Child 102 has card 207, and all children together have 207, 211 and
        // 215.
        opensFromDrawerAndLists(2, AgendaActivity.class, "AGENDA", "[207]", "[207, 211, 215]");
    }

    @Test
    public void informeListsTheNoticesAndCommuniques() {
        opensFromDrawerAndLists(4, InformeActivity.class, "INFORME", "[208, 210]", "[208, 210, 212, 214]");
    }

    @Test
    public void calendarioListsTheEvents() {
        opensFromDrawerAndLists(7, CalendarioActivity.class, "CALENDÁRIO", "[209]", "[209, 213]");
    }

    @Test
    public void aFailedReplyIsToastedAndALostConnectionOffersRetry() {
        loginAs(CPF_ONE_CHILD);
        // With the logged-in user removed from the server, the load is refused with the not-found
        // toast and an empty list.
        JsonElement user = server.state().getAsJsonArray("users").remove(0);
        ActivityController<AgendaActivity> controller = Robolectric.buildActivity(AgendaActivity.class,
                new Intent().putExtra("position", 2)).setup();
        assertEquals("[]", shown(controller.get()));
        assertEquals("Usuário não encontrado", ShadowToast.getTextOfLatestToast());

        // The user goes back at the end of users. The url is saved before the property is pointed
        // at port 1, which refuses connections, so the server can be restored later.
        server.state().getAsJsonArray("users").add(user);
        String url = server.url();
        System.setProperty("binoculo.server", "http://127.0.0.1:1/");
        controller.pause().stop().restart().resume();
        // Restarting loads again and fails, and this dialog's message tells a lost connection
        // apart from the earlier refusal.
        waitUntil(() -> "Problema de conexão".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        System.setProperty("binoculo.server", url);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry uses the restored url and lists the agenda cards 201 and 205.
        assertEquals("[201, 205]", shown(controller.get()));
    }

    /**
     * row is the 1-based drawer row, so the click and leftMenus use row - 1.
     */
    private void opensFromDrawerAndLists(int row, Class<? extends ItenListActivity> screen, String title,
                                         String marinaCards, String allCards) {
        loginAs(CPF_TWO_CHILDREN);
        // Child 102 is chosen before MainActivity starts, and each screen reads AlunoId again on
        // restart.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("AlunoId", "102").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.drawerListView.performItemClick(null, row - 1, row - 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());

        ActivityController<? extends ItenListActivity> controller = Robolectric.buildActivity(screen, intent).setup();
        ItenListActivity activity = controller.get();
        assertTrue(activity.leftMenus.get(row - 1).isActive());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(title, toolbar.getTitle());
        assertEquals(marinaCards, shown(activity));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("AlunoId", "-1").commit();
        controller.pause().stop().restart().resume();
        assertEquals(allCards, shown(activity));

        // Every ImageButton in the toolbar is clicked, including the navigation button that opens
        // the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Runs a second of looper time for the drawer's opening animation. computeScroll then
        // applies the last scroll step, which a drawn frame would otherwise do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll(); // as the next frame's draw does
        assertTrue(activity.drawerLayout.isDrawerVisible(Gravity.LEFT));
    }

    /** Waits out the "Buscando dados" progress, lays the list out and gives the ids of its cards. */
    private static String shown(ItenListActivity activity) {
        // Idling the main looper first lets the screen show its progress dialog, which must be the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buscando dados", shadowOf(progress).getMessage());
        waitUntil(() -> !progress.isShowing());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // A 20000-pixel height gives every loaded card a child view, so the child count can be
        // checked against the items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> ids = new ArrayList<>();
        // The ids come from the activity's itens in their order, not from the views.
        for (Iten iten : activity.itens) {
            ids.add(iten.getId());
        }
        assertEquals(ids.size(), list.getChildCount());
        return ids.toString();
    }
}
