/*
 * Drives NoteActivity and NoteDetailActivity against the test server from BaseServerTest, using a
 * child taken from a logged-in user. open builds the notes screen for that child and waits for its
 * group count. tap and row then work on flat list positions, where each expanded group's children
 * come right after its header. layout gives views a fixed 1080×1920 pass so that rows exist before
 * they are read. layout and text are package-visible because ParecerActivityTest imports them.
 */
package br.com.cymero.binoculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cymero.binoculo.model.Filho;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Notas: a child's phases and general part, and a subject's detail.
 */
public class NoteActivityTest extends BaseServerTest {

    /**
     * Set by open and read by the tests and by the waitUntil lambdas, so assertions always refer
     * to the screen opened last.
     */
    private NoteActivity activity;

    @Test
    public void phasesAndGeneralOpenAndCloseOnTap() {
        ExpandableListView list = open(loginAs(CPF_TWO_CHILDREN).getFilhos().get(1), 3);
        assertEquals("1º Bimestre", text(row(list, 0), R.id.note_group_title));
        assertEquals("Geral", text(row(list, 2), R.id.note_group_title));

        // Expanding group 0 puts its children right after its header, so flat position 2 becomes
        // its second child.
        tap(list, 0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("Matemática", text(row(list, 2), R.id.note_child_discipline));
        assertEquals("7.0", text(row(list, 2), R.id.note_child_media));
        // With group 0 open, flat position 5 is Geral's header: 0 is the first header, 1 to 3 are
        // its three children and 4 is the second header. Row 6 is then Geral's first line.
        tap(list, 5);
        View general = row(list, 6);
        assertEquals("Linguagem 17.5 2 Cursando", text(general, R.id.note_general_discipline) + " " + text(general, R.id.note_general_score)
                + " " + text(general, R.id.note_general_absences) + " " + text(general, R.id.note_general_result));
        // Collapsing group 0 leaves group 2 open, because groups open and close independently.
        tap(list, 0);
        assertTrue(!list.isGroupExpanded(0) && list.isGroupExpanded(2));
    }

    @Test
    public void subjectTapShowsEveryGradeAndClosesOrGoesBack() {
        Filho pedro = loginAs(CPF_TWO_CHILDREN).getFilhos().get(1);
        ExpandableListView list = open(pedro, 3);
        // Tap 1 expands 2º Bimestre, and flat position 3 is then its second child, Matemática,
        // whose tap starts the detail screen.
        tap(list, 1);
        tap(list, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());

        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        layout(detail.getWindow().getDecorView());
        Spanned period = (Spanned) ((TextView) detail.findViewById(R.id.period)).getText();
        assertEquals("2º Bimestre", period.toString());
        // The period text carries a bold StyleSpan, and only the first span is checked.
        assertEquals(Typeface.BOLD, period.getSpans(0, period.length(), StyleSpan.class)[0].getStyle());
        assertEquals("Matemática", text(detail.getWindow().getDecorView(), R.id.discipline));
        ListView grades = detail.findViewById(R.id.list);
        assertEquals(7, grades.getChildCount());
        assertEquals("Média Bimestral 5.5", text(grades.getChildAt(0), R.id.note_detail_description) + " " + text(grades.getChildAt(0), R.id.note_detail_value));
        assertEquals("Recuperação 7.0", text(grades.getChildAt(6), R.id.note_detail_description) + " " + text(grades.getChildAt(6), R.id.note_detail_value));

        detail.findViewById(R.id.fechar).performClick();
        assertTrue(detail.isFinishing());
        detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Fechar and the back key both finish the screen, and a detail intent with no extras
        // finishes it at once.
        assertTrue(Robolectric.buildActivity(NoteDetailActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void failuresLeaveTheListEmptyOrRetry() {
        Filho pedro = loginAs(CPF_TWO_CHILDREN).getFilhos().get(1);
        // Without the child extra, the notes screen finishes during create.
        assertTrue(Robolectric.buildActivity(NoteActivity.class, new Intent()).create().get().isFinishing());

        // Port 1 on loopback refuses the connection, so the load fails and the error dialog
        // appears. The property is set back to the real server before the positive button, so the
        // retry loads the three groups.
        System.setProperty("binoculo.server", "http://127.0.0.1:1/");
        open(pedro, 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.setProperty("binoculo.server", server.url());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> activity.adapter.getGroupCount() == 3);

        // Pedro is not among the one-child user's children, so the server answers with the
        // not-found toast and the list stays empty.
        loginAs(CPF_ONE_CHILD);
        open(pedro, 0);
        waitUntil(() -> "Aluno não encontrado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.adapter.getGroupCount());
    }

    /**
     * Waits for exactly groups. With 0 it may return before the server answers, so callers then
     * wait for a toast or dialog themselves.
     */
    private ExpandableListView open(Filho filho, int groups) {
        activity = Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra(NoteActivity.CHILD, filho)).setup().get();
        waitUntil(() -> activity.adapter.getGroupCount() == groups);
        return activity.findViewById(R.id.expandable);
    }

    /**
     * Passes the flat position as both position and id. The row view is looked up first, so the
     * tapped row has to be on screen.
     */
    private static void tap(ExpandableListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /**
     * A ListView's children are only its visible rows, so the flat position is shifted by the
     * first visible position. A row scrolled off screen gives null.
     */
    private static View row(ListView list, int position) {
        layout(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Exact specs force a full measure and layout without a real window.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
