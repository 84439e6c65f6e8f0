package br.com.cymero.binoculo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.UserDao;
import br.com.cymero.binoculo.model.request.BaseRequest;

/**
 * Asks the server to send a new password to the e-mail the user types.
 */
public class RecoverPasswordActivity extends BaseAppActivity {

    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("RECUPERAR SENHA");
        toolbar.setNavigationIcon(R.drawable.voltar);
        setSupportActionBar(toolbar);

        email = (EditText) findViewById(R.id.email);
        Button buttonrecover = (Button) findViewById(R.id.buttonrecover);
        buttonrecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (email.getText().toString().trim().length() == 0) {
                    Toast.makeText(getBaseContext(), "Informe e-mail", Toast.LENGTH_LONG).show();
                } else {
                    getData(email.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void getData(final String email) {
        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                getData(email);
            }

            @Override
            public void onNegativeClick() {
            }
        };

        CallListener<BaseRequest> callListener = new CallListener<BaseRequest>(this, "Enviando dados", onDialogButtonClick) {
            @Override
            public void onResponse(BaseRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    Toast.makeText(getBaseContext(), "Uma nova senha foi enviada para o seu e-mail", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };
        new UserDao(getBaseContext()).recover(callListener, email);
    }
}
