package br.com.cymero.binoculo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in, as a new user meets it from the launcher.
 */
public class LoginActivityTest extends BaseServerTest {

    @Test
    public void launcherActivityRefusesEmptyFields() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity login = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        login.findViewById(R.id.buttonlogin).performClick();
        assertEquals("Informe CPF do responsável legal", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.cpf)).setText(CPF_ONE_CHILD);
        login.findViewById(R.id.buttonlogin).performClick();
        assertEquals("Informe senha", ShadowToast.getTextOfLatestToast());
    }
}
