/*
 * Shows the breakdown of one subject's grades, opened with four intent extras: the child, the
 * subject, a period label and a type string. onCreate picks one of two modes from TYPE. "geral"
 * expects a DisciplinasGeral and uses NoteDetailGeneralAdapter. Any other value expects a Materia,
 * whose summary marks and individual notes become NotaPeriodoDetalhe rows for
 * NoteDetailPeriodAdapter. Both modes share the notelist field and finish by calling
 * prepareAvatar, which builds the same round avatar as the grades list screen.
 */
package br.com.cymero.binoculo;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.cymero.binoculo.adapter.NoteDetailGeneralAdapter;
import br.com.cymero.binoculo.adapter.NoteDetailPeriodAdapter;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.extras.ExpandableHeightListView;
import br.com.cymero.binoculo.model.DisciplinasGeral;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.Materia;
import br.com.cymero.binoculo.model.Nota;
import br.com.cymero.binoculo.model.NotaPeriodoDetalhe;
import br.com.cymero.binoculo.model.User;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteDetailActivity extends AppCompatActivity {

	Toolbar toolbar;
	SimpleDraweeView avatarimage;
	NoteDetailPeriodAdapter adapterperiod;
	NoteDetailGeneralAdapter adaptergeneral;
	ExpandableHeightListView list;
	TextView discipline, period;
	Filho filho;
	/**
	 * Keys for the four extras; the screen finishes unless all of them are present, and the type
	 * behind DISCIPLINE depends on TYPE.
	 */
	public static final String DISCIPLINE = "br.com.devmaker.seb.NoteDetailActivity.DISCIPLINE";
	public static final String PERIOD = "br.com.devmaker.seb.NoteDetailActivity.PERIOD";
	public static final String TYPE = "br.com.devmaker.seb.NoteDetailActivity.TYPE";
	public static final String CHILD = "br.com.devmaker.seb.NoteDetailActivity.CHILD";
	/**
	 * Rows handed to whichever adapter is active; filled only in the period mode.
	 */
	private List<NotaPeriodoDetalhe> notelist = new ArrayList<NotaPeriodoDetalhe>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the extra checks, so a screen that finishes early has still
		// inflated its views.
		setContentView(R.layout.activity_note_detail);
		if (!getIntent().hasExtra(TYPE)) {
			finish();
		} else {

			// All three remaining extras are required; a missing one finishes the activity before
			// filho is set, so none of the code that reads it runs.
			if (!getIntent().hasExtra(CHILD) || !getIntent().hasExtra(DISCIPLINE) || !getIntent().hasExtra(PERIOD)) {
				finish();
			} else {
				filho = (Filho) getIntent().getSerializableExtra(CHILD);
				ImageButton fechar = (ImageButton) findViewById(R.id.fechar);
				// The close button ends the activity directly.
				fechar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				toolbar = (Toolbar) findViewById(R.id.toolbar);
				if (toolbar != null) {
					toolbar.setTitleTextColor(getResources().getColor(R.color.white));
					toolbar.setTitle("");
					toolbar.setNavigationIcon(R.drawable.voltar);
					setSupportActionBar(toolbar);
				}
				discipline = (TextView) findViewById(R.id.discipline);
				period = (TextView) findViewById(R.id.period);
				list = (ExpandableHeightListView) findViewById(R.id.list);
				// A case-insensitive match on "geral" selects the general mode; NoteActivity sends
				// "period", which falls to the else branch.
				if (getIntent().getStringExtra(TYPE).equalsIgnoreCase("geral")) {
					DisciplinasGeral disciplinas = (DisciplinasGeral) getIntent().getSerializableExtra(DISCIPLINE);
					adaptergeneral = new NoteDetailGeneralAdapter(this);
					list.setAdapter(adaptergeneral);
					// The general adapter gets the shared notelist, which this branch leaves
					// empty.
					adaptergeneral.setData(notelist);
					// In this mode the labels swap roles: the PERIOD string fills the discipline
					// view, and the subject description, in bold, fills the period view.
					// Html.fromHtml interprets any markup in both strings.
					discipline.setText(Html.fromHtml(getIntent().getStringExtra(PERIOD)));
					period.setText(Html.fromHtml("<strong>" + disciplinas.getDescricao() + "</strong>"));
				} else {
					Materia materia = (Materia) getIntent().getSerializableExtra(DISCIPLINE);
					// Four fixed summary rows come first, each with its own icon, followed by one
					// row per Nota in the Materia's order; a Materia with three notes thus yields
					// seven rows.
					notelist.add(new NotaPeriodoDetalhe("Média Bimestral", materia.getMedia(), R.drawable.ic_dois));
					notelist.add(new NotaPeriodoDetalhe("Recuperação Bimestral", materia.getRecuperacaoBimestral(), R.drawable.ic_tres));
					notelist.add(new NotaPeriodoDetalhe("Avaliação Discursiva", materia.getAvaliacaoDiscursiva(), R.drawable.ic_quatro));
					notelist.add(new NotaPeriodoDetalhe("Pontuação Parcial", materia.getPontuacaoParcial(), R.drawable.ic_cinco));

					for (Nota nota : materia.getNotas()) {
						// getValor is converted with toString, so every Nota here needs a non-null
						// value.
						notelist.add(new NotaPeriodoDetalhe(nota.getDescricao(), nota.getValor().toString(), R.drawable.atividade_radius));
					}

					adapterperiod = new NoteDetailPeriodAdapter(this);
					list.setAdapter(adapterperiod);
					// setData runs after notelist is filled, so all rows are already in place when
					// the adapter is handed the list.
					adapterperiod.setData(notelist);
					period.setText(Html.fromHtml("<strong>" + getIntent().getStringExtra(PERIOD) + "</strong>"));
					discipline.setText(materia.getDescricao());
				}

				// avatarimage must be looked up before prepareAvatar, which reads it straight
				// away.
				avatarimage = (SimpleDraweeView) findViewById(R.id.avatarimage);
				prepareAvatar();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Loads the stored default User; both branches inflate menu_main, and returning true shows
		// the menu.
		final User user = new LocalDbImplement<User>(this).getDefault(User.class);
		if (user.getFilhos().size() == 1) {
			getMenuInflater().inflate(R.menu.menu_main, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_main, menu);
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar's navigation icon is routed through onBackPressed.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		// Chat opens MessageWriteActivity; with CLEAR_TOP, an instance already in the task is
		// brought forward and the activities above it are cleared.
		if (id == R.id.chat) {
			Intent mainIntent = new Intent(getApplication(), MessageWriteActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Same avatar construction as in NoteActivity, but run once from onCreate and without clearing
	 * the drawing cache first; skipped when the student id is null or blank.
	 */
	private void prepareAvatar() {

		if (filho.getIdAluno() != null && !filho.getIdAluno().trim().isEmpty()) {

			// The listener only logs each Fresco lifecycle event with the controller id.
			ControllerListener listener = new ControllerListener() {
				@Override
				public void onSubmit(String id, Object callerContext) {
					Log.e("onFinalImageSet", id);
				}

				@Override
				public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
					Log.e("onFinalImageSet", id);
				}

				@Override
				public void onIntermediateImageSet(String id, Object imageInfo) {
					Log.e("onIntermediateImageSet", id);
				}

				@Override
				public void onIntermediateImageFailed(String id, Throwable throwable) {
					Log.e("onFailure", id);
				}

				@Override
				public void onFailure(String id, Throwable throwable) {
					Log.e("onFailure", id);
				}

				@Override
				public void onRelease(String id) {
					Log.e("onRelease", id);
				}
			};

			// An empty path from Filho.localFile means no stored picture, so the controller is
			// given an empty URI; otherwise the file is loaded through a file URI.
			String filename = Filho.localFile(filho.getIdAluno());
			DraweeController controller = null;
			if (filename.isEmpty()) {

				Uri imageUri = null;
				if (imageUri != null) {
					ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).build();
					controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener)
							.setImageRequest(request).setOldController(avatarimage.getController()).build();
				} else {
					controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri("").setOldController(avatarimage.getController()).build();
				}
			} else {
				// setOldController passes the view's existing controller to Fresco for reuse.
				controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.fromFile(new File(filename))).setOldController(avatarimage.getController()).build();
			}

			// The circle setting takes over from the 5f corner radius; FOCUS_CROP fills the view
			// for both the image and the placeholder_um placeholder.
			RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
			roundingParams.setRoundAsCircle(true);
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
			GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP).setPlaceholderImage(getResources().getDrawable(R.drawable.placeholder_um), ScalingUtils.ScaleType.FOCUS_CROP).setRoundingParams(roundingParams).build();
			avatarimage.setHierarchy(hierarchy);
			avatarimage.setController(controller);
			avatarimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens PersonNameActivity for this student, passing only the id under
					// "ALUNOID".
					Intent intent = new Intent(getBaseContext(), PersonNameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ALUNOID", filho.getIdAluno());
					startActivity(intent);
				}
			});
		}
	}
}
