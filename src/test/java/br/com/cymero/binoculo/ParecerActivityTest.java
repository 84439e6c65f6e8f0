/*
 * Covers ParecerActivity, which loads a child's performance reviews from the test server into a
 * RecyclerView of cards. It also covers the drawer's NOTAS entry in MainActivity, which sends a
 * child to that screen, to NoteActivity or to a chooser. open builds the screen for a child and
 * waits for the card count, and card lays the list out and asks the layout manager for a
 * position's view. parecer finds a review in the server's state by idNotasAluno, and the tests
 * both poll and edit what it returns to steer the server. The layout and text helpers come from
 * NoteActivityTest.
 */
package br.com.cymero.binoculo;

import static br.com.cymero.binoculo.NoteActivityTest.layout;
import static br.com.cymero.binoculo.NoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.Message;
import br.com.cymero.binoculo.model.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Parecer: a child's performance reviews as cards, and the drawer's NOTAS that leads there.
 */
public class ParecerActivityTest extends BaseServerTest {

    /**
     * Holds the screen opened last by open. The lambdas and the LocalDbImplement call below read
     * it.
     */
    private ParecerActivity activity;

    @Test
    public void cardsShowAndAreSeenWithPinAndChat() {
        RecyclerView list = open(loginAs(CPF_ONE_CHILD).getFilhos().get(0), 2);
        // Just opening the list marks review 401 as seen on the server, in the background, hence
        // the wait.
        waitUntil(() -> "1".equals(parecer("401").get("visto").getAsString()));
        View card = card(list, 0);
        assertEquals("Carla Mendes, Rui Alves", text(card, R.id.from));
        assertEquals("15/03/2025", text(card, R.id.hour));
        assertEquals("Lucas participa das aulas e tem boa leitura; precisa de atenção à caligrafia.", text(card, R.id.description));
        assertEquals(1, ((ViewPager) card.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The second card has no pictures, so its slider is hidden.
        assertEquals(View.GONE, card(list, 1).findViewById(R.id.layoutSlider).getVisibility());

        // Each tap flips the reminder. From an unpinned start, the icon goes to ic_pin_on and the
        // server's lembrete to "1", then back to pin and "0".
        ImageButton pin = card.findViewById(R.id.buttonLembrete);
        pin.performClick();
        waitUntil(() -> icon(pin) == R.drawable.ic_pin_on);
        assertEquals("1", parecer("401").get("lembrete").getAsString());
        pin.performClick();
        waitUntil(() -> icon(pin) == R.drawable.pin);
        assertEquals("0", parecer("401").get("lembrete").getAsString());

        card.findViewById(R.id.buttomchat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageWriteActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries a Message under the MessageWriteActivity key, prefilled with the
        // review's subject, creator 33 and addressee 101.
        Message message = (Message) chat.getSerializableExtra("br.com.devmaker.seb.MessageWriteActivity.Message");
        assertEquals("Parecer de desempenho 33 101", message.getAssunto() + " " + message.getIdCriador() + " " + message.getIdDestinatario());
    }

    @Test
    public void refusalsAreToastedAndNoChildCloses() {
        User user = loginAs(CPF_ONE_CHILD);
        // A ParecerActivity with no child extra finishes during setup.
        assertTrue(Robolectric.buildActivity(ParecerActivity.class, new Intent()).setup().get().isFinishing());
        RecyclerView list = open(user.getFilhos().get(0), 2);
        // Changing tipo on the server's review makes the server refuse the pin request. The toast
        // appears and the icon stays unpinned.
        parecer("401").addProperty("tipo", "0");
        card(list, 0).findViewById(R.id.buttonLembrete).performClick();
        waitUntil(() -> "Item não encontrado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.pin, icon(card(list, 0).findViewById(R.id.buttonLembrete)));

        // The Filho edited here is the one inside user, so saving user stores both unknown ids
        // locally. Opening then gets both not-found toasts and zero cards.
        Filho unknown = user.getFilhos().get(0);
        unknown.setIdAluno("999");
        user.setId("77");
        new LocalDbImplement<User>(activity).save(user);
        open(unknown, 0);
        waitUntil(() -> ShadowToast.showedToast("Usuário não encontrado") && ShadowToast.showedToast("Aluno não encontrado"));
    }

    @Test
    public void drawerNotasRoutesTheOnlyChildByItsStage() {
        User user = loginAs(CPF_ONE_CHILD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Each stage is saved before its own click on drawer row 5. One stage is refused with the
        // toast, and the other two start ParecerActivity and NoteActivity, as the two
        // getNextStartedActivity checks below assert.
        for (String stage : new String[]{"?", "0", "1"}) {
            user.getFilhos().get(0).setIsFundamental(stage);
            new LocalDbImplement<User>(main).save(user);
            drawer.performItemClick(null, 5, 5);
        }
        assertEquals("Não é possível exibir notas", ShadowToast.getTextOfLatestToast());
        Intent parecer = shadowOf(main).getNextStartedActivity();
        assertEquals(ParecerActivity.class.getName(), parecer.getComponent().getClassName());
        assertEquals(NoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The child handed to ParecerActivity loads the same two cards.
        open((Filho) parecer.getSerializableExtra(ParecerActivity.FILHO), 2);
    }

    @Test
    public void drawerNotasForTwoChildrenOpensTheChosenChildsNotes() {
        loginAs(CPF_TWO_CHILDREN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
        Intent choose = shadowOf(main).getNextStartedActivity();
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, choose).setup().get();
        RecyclerView children = person.findViewById(R.id.list);
        card(children, 1).performClick();
        // Robolectric does not deliver the chooser's result on its own, so it is handed to
        // MainActivity here. MainActivity then starts NoteActivity for the chosen second child, id
        // 103.
        shadowOf(main).receiveResult(choose, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());
        Intent notes = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("103", ((Filho) notes.getSerializableExtra(NoteActivity.CHILD)).getIdAluno());
    }

    /**
     * With cards set to 0, the wait can end before the server answers.
     */
    private RecyclerView open(Filho filho, int cards) {
        activity = Robolectric.buildActivity(ParecerActivity.class, new Intent().putExtra(ParecerActivity.FILHO, filho)).setup().get();
        waitUntil(() -> activity.adapter.getItemCount() == cards);
        return activity.findViewById(R.id.list);
    }

    /**
     * A RecyclerView binds no views before layout, so the list is laid out first. A position that
     * is off screen gives null.
     */
    private static View card(RecyclerView list, int position) {
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Compares the resource the current drawable was created from, so the check sees which icon
     * was set.
     */
    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the matching review, or null when no review has that id. Tests call addProperty on
     * the result to change later server answers.
     */
    private static JsonObject parecer(String id) {
        for (JsonElement e : server.state().getAsJsonArray("pareceres")) {
            if (id.equals(e.getAsJsonObject().get("idNotasAluno").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
