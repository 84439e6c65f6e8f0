package br.com.cymero.binoculo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.webservice.UserDao;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.UserRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.SchoolServer;

/**
 * Runs a test against the stub school server on 127.0.0.1, its state fresh from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseServerTest {

    /** Parent with one child (isFundamental "1"). */
    protected static final String CPF_ONE_CHILD = "111.111.111-11";
    /** Parent with two children (isFundamental "1" and "0"). */
    protected static final String CPF_TWO_CHILDREN = "222.222.222-22";
    protected static final String PASSWORD = "senha123";

    protected static SchoolServer server;

    @Before
    public void startServer() {
        // Started once per JVM on a free port (0) and then reused. The reset below restores the
        // seed state for every test.
        if (server == null) {
            server = SchoolServer.start(0);
        }
        server.reset();
        // The tests point the app's base URL through this property. FeedTest swaps it for a closed
        // port to force connection failures.
        System.setProperty("binoculo.server", server.url());
    }

    /** Idles the main looper, where Volley delivers its answers, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A ten-second limit, checked after each try, so a condition that already holds returns
        // without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // A short sleep lets Volley's network threads progress between idles of the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through UserDao as LoginActivity does and stores the user the server answers. */
    protected static User loginAs(String cpf) {
        final AtomicReference<UserRequest> answer = new AtomicReference<>();
        new UserDao(RuntimeEnvironment.getApplication()).login(new CallListener<UserRequest>(RuntimeEnvironment.getApplication(), null, null) {
            @Override
            public void onResponse(UserRequest response) {
                answer.set(response);
            }
        }, cpf, PASSWORD);
        waitUntil(() -> answer.get() != null);
        // The first user in "content" is the logged-in one. A failed login leaves no list here and
        // throws.
        User user = answer.get().getUsers().get(0);
        // Saved so that later reads of the default User see this login.
        new LocalDbImplement<User>(RuntimeEnvironment.getApplication()).save(user);
        return user;
    }
}
