/*
 * Covers the login screen, reached the way a user reaches it from the launcher, and the password
 * recovery screen it opens, both talking to the fake server from BaseServerTest. The tests type
 * keystroke by keystroke, tap the buttons and then check the toasts, the user saved on the device,
 * the next activity started and the services launched.
 */
package br.com.cymero.binoculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in and password recovery, as a new user meets them from the launcher.
 */
public class LoginActivityTest extends BaseServerTest {

    private static Activity launch() throws Exception {
        // The launcher activity is resolved from the package's launch intent instead of by class
        // name, so the tests also check that this screen is the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent is handed to the built activity so it starts just as it would from the
        // launcher.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Appending one character at a time makes the field receive each keystroke as typing
        // would, so any reformatting the field does while text is entered also runs.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static User storedUser() {
        return new LocalDbImplement<User>(RuntimeEnvironment.getApplication()).getDefault(User.class);
    }

    @Test
    public void launcherActivityRefusesEmptyFields() throws Exception {
        Activity login = launch();

        login.findViewById(R.id.buttonlogin).performClick();
        // The empty CPF is refused first; with a CPF but no password, the password is refused
        // next, so the order of the toasts follows the order of the checks.
        assertEquals("Informe CPF do responsável legal", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.cpf)).setText(CPF_ONE_CHILD);
        login.findViewById(R.id.buttonlogin).performClick();
        assertEquals("Informe senha", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSavesUserStartsPushRegistrationAndOpensMain() throws Exception {
        Activity login = launch();
        type(login, R.id.cpf, "11111111111");
        // After typing eleven plain digits, the field's text must equal CPF_ONE_CHILD, which
        // checks the form the field gives the typed CPF.
        assertEquals(CPF_ONE_CHILD, ((EditText) login.findViewById(R.id.cpf)).getText().toString());
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.buttonlogin).performClick();

        // The login post is answered on another thread, so the test waits until the next screen
        // has been started before reading it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login saves the server's user with id "1" on the device and starts
        // RegistrationIntentService for push registration.
        assertEquals("1", storedUser().getId());
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordToastsServerMessage() throws Exception {
        Activity login = launch();
        type(login, R.id.cpf, "11111111111");
        type(login, R.id.password, "errada");
        login.findViewById(R.id.buttonlogin).performClick();

        // A wrong password shows the server's own message; no user is saved and no screen is
        // started.
        waitUntil(() -> "CPF ou senha inválidos".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(storedUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static Activity openRecover() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.buttonrecover).performClick();
        // The recovery button starts RecoverPasswordActivity, whose intent is then used to build
        // that screen so it gets what the login screen passed.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RecoverPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecoverPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void recoverPasswordOfKnownEmail() throws Exception {
        Activity recover = openRecover();
        type(recover, R.id.email, "ana@example.com");
        recover.findViewById(R.id.buttonrecover).performClick();

        // A known e-mail closes the recovery screen once the server answers, and the server's
        // confirmation is toasted.
        waitUntil(recover::isFinishing);
        assertEquals("Uma nova senha foi enviada para o seu e-mail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoverPasswordRefusesEmptyAndUnknownEmail() throws Exception {
        Activity recover = openRecover();
        recover.findViewById(R.id.buttonrecover).performClick();
        assertEquals("Informe e-mail", ShadowToast.getTextOfLatestToast());

        type(recover, R.id.email, "ninguem@example.com");
        recover.findViewById(R.id.buttonrecover).performClick();
        // An unknown e-mail is refused by the server and the screen stays open for another try.
        waitUntil(() -> "E-mail não cadastrado".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!recover.isFinishing());
    }
}
