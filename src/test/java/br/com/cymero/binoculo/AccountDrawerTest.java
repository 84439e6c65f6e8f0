/*
 * Robolectric tests of the drawer's last row: logging out through a confirm dialog, and the four
 * notification switches that mirror and update the stub server's config. Each test logs in, opens
 * MainActivity, waits for the feed to load and takes the footer view from the drawer adapter's
 * last position.
 */
package br.com.cymero.binoculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListAdapter;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.model.User;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The drawer's footer: logout and the four notification switches.
 */
public class AccountDrawerTest extends BaseServerTest {

    /**
     * Reads the user LocalDbImplement holds as default, which is null once logout has cleared it.
     */
    private static User storedUser() {
        return new LocalDbImplement<User>(RuntimeEnvironment.getApplication()).getDefault(User.class);
    }

    /** Opens the feed for a logged-in user, waits for its loads and returns the drawer's footer. */
    private static View footer() {
        loginAs(CPF_ONE_CHILD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The footer is taken only after the feed shows cards, so the startup loads have ended
        // before any click.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount() > 0);
        ListAdapter adapter = main.drawerListView.getAdapter();
        // With a null convertView the adapter builds a fresh footer view wired to this activity.
        return adapter.getView(adapter.getCount() - 1, null, main.drawerListView);
    }

    @Test
    public void logoutAsksAndSimClearsUserAndOpensLogin() {
        View logout = footer().findViewById(R.id.buttonlogout);
        // Stores a selected student so the test can check that logout removes it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("AlunoId", "101").apply();

        logout.performClick();
        // Answering No must leave the stored user in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so the work posted by the dialog click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(storedUser());

        logout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sim", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes clears the stored user, removes AlunoId and starts LoginActivity, as the next three
        // asserts check.
        assertNull(storedUser());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("AlunoId"));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesShowStoredConfigAndSendEachChange() {
        View footer = footer();
        // The live JSON of the first user's config on the server; the server changes it in place,
        // so rereading it shows each update.
        JsonObject config = server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("config");
        int[] ids = {R.id.novidades, R.id.recados, R.id.notas, R.id.lembrete};
        String[] keys = {"isNovidades", "isRecados", "isNotas", "isLembretes"};
        // Each switch id pairs with the key at the same index, so the two arrays must keep the
        // same order.
        for (int i = 0; i < ids.length; i++) {
            SwitchCompat flag = footer.findViewById(ids[i]);
            String key = keys[i];
            String before = config.get(key).getAsString();
            // A switch is on only when its stored value is "1"; the key is the assert's message,
            // so a failure names the switch.
            assertEquals(key, "1".equals(before), flag.isChecked());
            flag.toggle();
            // Waits until the server's value differs, which shows each toggle sent a request.
            waitUntil(() -> !before.equals(config.get(key).getAsString()));
        }
        // Finally the locally stored config must equal the server's, compared as Gson JSON trees.
        waitUntil(() -> new Gson().toJsonTree(storedUser().getConfig()).equals(config));
    }
}
