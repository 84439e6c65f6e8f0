/*
 * Login screen that checks the CPF and password fields are not empty and sends them to the web
 * service through UserDao. On a successful reply with at least one user, it stores the first user
 * locally, starts RegistrationIntentService and opens MainActivity while closing the login
 * screens. A failed reply shows the server's message, and the dialog callback can repeat the same
 * request. A separate link opens RecoverPasswordActivity.
 */
package br.com.cymero.binoculo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.UserDao;
import br.com.cymero.binoculo.extras.CpfEditText;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.UserRequest;

public class LoginActivity extends BaseAppActivity {



    EditText password;
    CpfEditText cpf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        setContentView(R.layout.activity_login);
        password = (EditText) findViewById(R.id.password);

        cpf = (CpfEditText) findViewById(R.id.cpf);
        RelativeLayout buttonlogin = (RelativeLayout) findViewById(R.id.buttonlogin);

        buttonlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CPF is checked before password, so only the first empty field is reported.
                if(cpf.getText().toString().length() ==0)
                {
                    Toast.makeText(getBaseContext(), "Informe CPF do responsável legal", Toast.LENGTH_LONG).show();
                } else
                if(password.getText().toString().length() ==0)
                {
                    Toast.makeText(getBaseContext(), "Informe senha", Toast.LENGTH_LONG).show();
                } else {
                    getData(cpf.getText().toString(), password.getText().toString());
                }
            }
        });
        TextView buttonrecover = (TextView) findViewById(R.id.buttonrecover);
        buttonrecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), RecoverPasswordActivity.class);
                // CLEAR_TOP reuses an existing RecoverPasswordActivity in the task and removes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * The positive dialog button calls getData again with the same login and password, repeating
     * the request.
     */
    protected void getData(final String login, final String password) {

        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                getData(login, password);
            }

            @Override
            public void onNegativeClick() {

            }
        };
        CallListener<UserRequest> callListener = new CallListener<UserRequest>(this, "Buscando dados", onDialogButtonClick) {
            @Override
            public void onResponse(UserRequest usuario) {
                super.onResponse(usuario);
                // A successful reply with no users does nothing: nothing is stored and the screen
                // stays open.
                if (usuario.success()) {
                    if(usuario!=null && usuario.users!=null && usuario.users.size()>0) {
                        // The user is saved first: the registration service reads it.
                        new LocalDbImplement<User>(getBaseContext()).save(usuario.users.get(0));
                        Intent intentservice = new Intent(getApplication(), RegistrationIntentService.class);
                        startService(intentservice);
                        Intent intent = new Intent(getApplication(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back cannot return to the login.
                        finishAffinity();
                    }
                }else {
                    // Shows the exception text carried in the reply.
                    Toast.makeText(getBaseContext(), usuario.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };
        new UserDao(getBaseContext()).login(callListener, login, password);
    }


}
