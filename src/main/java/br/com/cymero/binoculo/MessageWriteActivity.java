package br.com.cymero.binoculo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cymero.binoculo.adapter.SliderAnexoAdapter;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.RecadoDao;
import br.com.cymero.binoculo.extras.BitmapUtil;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.Group;
import br.com.cymero.binoculo.model.Message;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.model.request.GroupRequest;
import br.com.cymero.binoculo.model.request.MessageRequest;

/**
 * Writes a message (recado): a reply to the Message passed in the Intent, or a new one to a group
 * about one of the user's children, with an optional picture from the gallery.
 */
public class MessageWriteActivity extends BaseAppActivity {

    private static final int PICK_IMAGE = 1;

    Toolbar toolbar;
    Message message;
    Spinner grupo, filho;
    EditText assunto, mensagem;
    ImageView imageanexo;
    String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_write);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("RECADO");
        toolbar.setNavigationIcon(R.drawable.voltar);
        setSupportActionBar(toolbar);

        assunto = (EditText) findViewById(R.id.assunto);
        mensagem = (EditText) findViewById(R.id.mensagem);
        imageanexo = (ImageView) findViewById(R.id.imageanexo);

        message = (Message) getIntent().getSerializableExtra("br.com.devmaker.seb.MessageWriteActivity.Message");
        if (message != null) {
            findViewById(R.id.layoutrecado).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.destinatario)).setText(message.getNomeCriador());
            TextView textorecado = (TextView) findViewById(R.id.textorecado);
            if (message.getMensagem() == null || message.getMensagem().trim().isEmpty()) {
                textorecado.setVisibility(View.GONE);
            } else {
                textorecado.setText(message.getMensagem());
            }
            ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
            if (message.getAnexos() == null || message.getAnexos().isEmpty()) {
                pager.setVisibility(View.GONE);
            } else {
                pager.setAdapter(new SliderAnexoAdapter(this, message.getAnexos()));
            }
            assunto.setText(message.getAssunto());
        } else {
            findViewById(R.id.layoutnovo).setVisibility(View.VISIBLE);
            grupo = (Spinner) findViewById(R.id.grupo);
            filho = (Spinner) findViewById(R.id.filho);
            User user = new LocalDbImplement<User>(this).getDefault(User.class);
            ArrayAdapter<Filho> filhoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, user.getFilhos());
            filhoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            filho.setAdapter(filhoAdapter);
            getGrupos();
        }

        Button buttonanexo = (Button) findViewById(R.id.buttonanexo);
        buttonanexo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Selecionar imagem"), PICK_IMAGE);
            }
        });

        Button buttonenviar = (Button) findViewById(R.id.buttonenviar);
        buttonenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assunto.getText().toString().trim().length() == 0) {
                    Toast.makeText(getBaseContext(), "Informe o assunto", Toast.LENGTH_LONG).show();
                } else if (mensagem.getText().toString().trim().length() == 0) {
                    Toast.makeText(getBaseContext(), "Informe a mensagem", Toast.LENGTH_LONG).show();
                } else if (message == null && grupo.getSelectedItem() == null) {
                    Toast.makeText(getBaseContext(), "Informe o destinatário", Toast.LENGTH_LONG).show();
                } else {
                    sendData(buildMessage());
                }
            }
        });
    }

    /**
     * A reply keeps the received message's ids, so RecadoDao sends its id as IdRecado; a new
     * message is addressed to the chosen group about the chosen child.
     */
    private Message buildMessage() {
        Message send = message;
        if (send == null) {
            send = new Message();
            send.setIdCriador(((Group) grupo.getSelectedItem()).getId());
            send.setIdDestinatario(((Filho) filho.getSelectedItem()).getIdAluno());
        }
        send.setAssunto(assunto.getText().toString().trim());
        send.setMensagem(mensagem.getText().toString().trim());
        return send;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                image = BitmapUtil.getBase64FromBitmap(bitmap);
                imageanexo.setImageBitmap(bitmap);
                imageanexo.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), "Não foi possível abrir a imagem", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void getGrupos() {
        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                getGrupos();
            }

            @Override
            public void onNegativeClick() {
            }
        };

        CallListener<GroupRequest> callListener = new CallListener<GroupRequest>(this, "Buscando dados", onDialogButtonClick) {
            @Override
            public void onResponse(GroupRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    if (response.getItens() != null) {
                        ArrayAdapter<Group> grupoAdapter = new ArrayAdapter<>(MessageWriteActivity.this, android.R.layout.simple_spinner_item, response.getItens());
                        grupoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        grupo.setAdapter(grupoAdapter);
                    }
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };
        new RecadoDao(getBaseContext()).getGrupos(callListener);
    }

    protected void sendData(final Message send) {
        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                sendData(send);
            }

            @Override
            public void onNegativeClick() {
            }
        };

        CallListener<MessageRequest> callListener = new CallListener<MessageRequest>(this, "Enviando dados", onDialogButtonClick) {
            @Override
            public void onResponse(MessageRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    if (image == null) {
                        sent();
                    } else {
                        sendImage(response.getId());
                    }
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };
        new RecadoDao(getBaseContext()).addRecadoMobile(callListener, send);
    }

    /**
     * Uploads the picked picture to the message the server just created. A retry repeats only the
     * upload; giving up closes the screen, since the message itself was already sent.
     */
    protected void sendImage(final String idRecado) {
        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                sendImage(idRecado);
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        };

        CallListener<BaseRequest> callListener = new CallListener<BaseRequest>(this, "Enviando imagem", onDialogButtonClick) {
            @Override
            public void onResponse(BaseRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    sent();
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };
        new RecadoDao(getBaseContext()).anexoRecados(callListener, idRecado, image);
    }

    private void sent() {
        Toast.makeText(getBaseContext(), "Recado enviado", Toast.LENGTH_LONG).show();
        finish();
    }
}
