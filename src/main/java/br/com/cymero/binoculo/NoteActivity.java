/*
 * Shows a child's grades as an expandable list. The child arrives as a serializable Filho extra
 * under CHILD. onCreate sets up the toolbar, the adapter and the list listeners, then getData asks
 * ItenDao for the grades. On success it appends the returned Fase groups, plus an optional Geral
 * entry, to the itens list that the adapter also reads. Tapping a subject inside a Fase group
 * opens NoteDetailActivity in its period mode, and onStart rebuilds the round avatar, which opens
 * PersonNameActivity for the same student when tapped.
 */
package br.com.cymero.binoculo;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import br.com.cymero.binoculo.adapter.ExpandableListNoteAdapter;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.ItenDao;
import br.com.cymero.binoculo.model.Fase;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.Geral;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.NotaRequest;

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
import java.io.Serializable;
import java.util.ArrayList;

public class NoteActivity extends BaseActivity {
	Toolbar toolbar;
	SimpleDraweeView avatarimage;
	ExpandableListNoteAdapter adapter;
	ExpandableListView expandable;
	Filho filho;
	/**
	 * Intent extra key for the Filho; onCreate closes the screen when it is absent.
	 */
	public static final String CHILD = "br.com.devmaker.seb.NoteActivity.CHILD";
	/**
	 * Backing list the adapter reads from: Fase objects in server order, then at most one Geral
	 * appended after them, so a group position indexes straight into this list.
	 */
	ArrayList<Object> itens = new ArrayList<Object>();
	Geral geral = new Geral();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without the child extra the activity finishes before inflating any view, and Android
		// then skips onStart, so prepareAvatar never runs against an unassigned avatarimage.
		if (!getIntent().hasExtra(CHILD)) {
			finish();
		} else {

			filho = (Filho) getIntent().getSerializableExtra(CHILD);
			setContentView(R.layout.activity_note);
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			if (toolbar != null) {
				toolbar.setTitleTextColor(getResources().getColor(R.color.white));
				toolbar.setTitle("");
				toolbar.setNavigationIcon(R.drawable.voltar);
				setSupportActionBar(toolbar);
			}
			avatarimage = (SimpleDraweeView) findViewById(R.id.avatarimage);
			// The adapter is built over the same itens list, so getData only has to append to it
			// and call notifyDataSetChanged.
			adapter = new ExpandableListNoteAdapter(this, itens);
			expandable = (ExpandableListView) findViewById(R.id.expandable);
			expandable.setAdapter(adapter);
			// The listener does the toggle itself and returns true, so the list's default handling
			// does not toggle the group a second time; passing true to expandGroup animates the
			// opening.
			expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView expandablelist, View view, int groupPosition, long id) {
					try {
						if (expandable.isGroupExpanded(groupPosition)) {
							expandable.collapseGroup(groupPosition);
						} else {
							expandable.expandGroup(groupPosition, true);
						}
						synchronized (expandable) {
							expandable.notifyAll();
						}
					} catch (Exception e) {
						if (expandable.isGroupExpanded(groupPosition)) {
							expandable.collapseGroup(groupPosition);
						} else {
							expandable.expandGroup(groupPosition, true);
						}
						synchronized (expandable) {
							expandable.notifyAll();
						}
					}
					return true;
				}
			});
			expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// Only Fase groups open details; a child tap in the trailing Geral group is
					// consumed and does nothing. For example, with four phases and a Geral, groups
					// 0 to 3 open a subject and group 4 does not.
					if (itens.get(groupPosition) instanceof Fase) {
						Intent intent = new Intent(getApplication(), NoteDetailActivity.class);
						// The child position picks the Materia from the phase's subject list; TYPE
						// "period" makes NoteDetailActivity read DISCIPLINE as a Materia rather
						// than a DisciplinasGeral.
						intent.putExtra(NoteDetailActivity.DISCIPLINE, (Serializable) ((Fase) itens.get(groupPosition)).getMaterias().get(childPosition));
						intent.putExtra(NoteDetailActivity.PERIOD, ((Fase) itens.get(groupPosition)).getDescricao());
						intent.putExtra(NoteDetailActivity.TYPE, "period");
						intent.putExtra(NoteDetailActivity.CHILD, filho);
						// If a NoteDetailActivity is already in the task, CLEAR_TOP clears the
						// activities above it before it is shown.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					return true;
				}
			});
			// Loading starts only after the adapter is attached, so the response can refresh the
			// list immediately.
			getData();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only after creation, so returning from another screen rebuilds
		// the avatar and looks up the local image path again.
		prepareAvatar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reads the stored default User to count its children; either count inflates menu_main,
		// and returning true shows the menu.
		final User user = new LocalDbImplement<User>(this).getDefault(User.class);
		if (user.getFilhos().size() == 1) {
			getMenuInflater().inflate(R.menu.menu_main, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_main, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			finish();
			onBackPressed();
		}

		// The chat item opens MessageWriteActivity; every item, handled here or not, is then
		// passed on to the superclass.
		if (id == R.id.chat) {
			Intent mainIntent = new Intent(getApplication(), MessageWriteActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requests grades for filho through ItenDao; the CallListener receives the reply and is given
	 * the progress text and the dialog handler.
	 */
	protected void getData() {

		// The positive button of CallListener's dialog repeats the whole request by calling
		// getData again; the negative button does nothing.
		OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
			@Override
			public void onPositiveClick() {
				getData();
			}

			@Override
			public void onNegativeClick() {

			}
		};

		final CallListener<NotaRequest> callListener = new CallListener<NotaRequest>(this, "Buscando dados", onDialogButtonClick) {
			@Override
			public void onResponse(final NotaRequest notaRequest) {
				super.onResponse(notaRequest);
				// On a failed reply the exception text from the reply is shown as a long toast,
				// and the list is left as it was.
				if (notaRequest.success()) {
					// Only a reply with at least one Fase changes the list; a Geral without phases
					// is ignored. New items are appended after whatever itens already holds.
					if (notaRequest != null && notaRequest.getNotaContent() != null && notaRequest.getNotaContent().getFase().size() > 0) {
						itens.addAll(notaRequest.getNotaContent().getFase());
						if (notaRequest.getNotaContent().getGeral() != null)
							itens.add(notaRequest.getNotaContent().getGeral());
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(NoteActivity.this.getBaseContext(), notaRequest.getException(), Toast.LENGTH_LONG).show();
				}
			}
		};
		new ItenDao(getBaseContext()).getNotas(callListener, filho);

	}

	/**
	 * Builds the circular avatar for filho and does nothing when the student id is null or blank.
	 */
	private void prepareAvatar() {

		avatarimage.destroyDrawingCache();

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

			// Filho.localFile maps the student id to a local file path; an empty result means no
			// stored picture, so the controller is given an empty URI instead of a file URI.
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
				// setOldController hands over the view's current controller so Fresco can reuse it
				// across the repeated onStart calls.
				controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.fromFile(new File(filename))).setOldController(avatarimage.getController()).build();
			}

			// setRoundAsCircle makes the image a circle and takes over from the 5f corner radius.
			RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
			roundingParams.setRoundAsCircle(true);
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
			// FOCUS_CROP scales both the image and the placeholder to fill the view, cropping
			// around the focus point.
			GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP).setPlaceholderImage(getResources().getDrawable(R.drawable.placeholder_um), ScalingUtils.ScaleType.FOCUS_CROP).setRoundingParams(roundingParams).build();
			avatarimage.setHierarchy(hierarchy);
			avatarimage.setController(controller);
			avatarimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), PersonNameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The target screen receives only the student id under "ALUNOID", not the
					// whole Filho.
					intent.putExtra("ALUNOID", filho.getIdAluno());
					startActivity(intent);
				}
			});
		}
	}
}
