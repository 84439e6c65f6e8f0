package br.com.cymero.binoculo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.UserDao;
import br.com.cymero.binoculo.extras.BitmapUtil;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.AvatarRequest;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows the name, class and avatar of the stored user's child given by ALUNOID, and uploads a new
 * avatar picked from the gallery.
 */
public class PersonNameActivity extends BaseAppActivity {

    private static final int PICK_IMAGE = 1;

    User user;
    Filho filho;
    SimpleDraweeView avatarimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = new LocalDbImplement<User>(this).getDefault(User.class);
        String idAluno = getIntent().getStringExtra("ALUNOID");
        for (Filho f : user.getFilhos()) {
            if (f.getIdAluno() != null && f.getIdAluno().equalsIgnoreCase(idAluno)) {
                filho = f;
            }
        }
        // Only the user's own children can be shown; any other id closes the screen.
        if (filho == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_person_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.voltar);
        setSupportActionBar(toolbar);

        ((TextView) findViewById(R.id.name)).setText(filho.getAlunoNome());
        ((TextView) findViewById(R.id.turma)).setText(filho.getAlunoSerie() + " - " + filho.getAlunoTurma());

        avatarimage = (SimpleDraweeView) findViewById(R.id.avatarimage);
        avatarimage.getHierarchy().setPlaceholderImage(R.drawable.placeholder_um);
        showAvatar();

        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Selecionar imagem"), PICK_IMAGE);
            }
        };
        avatarimage.setOnClickListener(pick);
        findViewById(R.id.buttonavatar).setOnClickListener(pick);
    }

    private void showAvatar() {
        if (filho.getAlunoAvatar() != null && !filho.getAlunoAvatar().trim().isEmpty()) {
            avatarimage.setImageURI(Uri.parse(filho.getAlunoAvatar()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                sendData(BitmapUtil.getBase64FromBitmap(bitmap));
                bitmap.recycle();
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

    /**
     * On success the child's avatar becomes the URL the server returns, and the user is saved so
     * the other screens show it.
     */
    protected void sendData(final String image) {
        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                sendData(image);
            }

            @Override
            public void onNegativeClick() {
            }
        };

        CallListener<AvatarRequest> callListener = new CallListener<AvatarRequest>(this, "Enviando dados", onDialogButtonClick) {
            @Override
            public void onResponse(AvatarRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    filho.setAlunoAvatar(response.getAvatar());
                    new LocalDbImplement<User>(getBaseContext()).save(user);
                    // The server may keep the same URL for the new picture, so the cached one is
                    // dropped first.
                    Fresco.getImagePipeline().evictFromCache(Uri.parse(response.getAvatar()));
                    showAvatar();
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };
        new UserDao(getBaseContext()).addAvatarMobile(callListener, filho.getIdAluno(), image);
    }
}
