/*
 * Creates a new child or edits the single existing one: it sets a name and an avatar, then saves
 * both to the server. The avatar can be one of four bundled drawables, a gallery image cropped to
 * a square, or a camera shot. For the camera shot a screen snapshot goes to ActivityCamera through
 * AppController.appIcon, and the photo comes back the same way. Saving checks the name, sends a
 * create or edit request, and uploads the avatar only when it changed or the child is new. Leaving
 * with unsaved changes brings up a save or discard dialog; deleting uses a confirm dialog, and
 * both are told apart by dialog type 12 or 13.
 */
package cz.gartelix.annie.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.checks.Conditions;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.AvatarFiles;
import cz.gartelix.annie.app.CurrentPeerProvider;
import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.util.Analytics;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.util.PurchaseUtils;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.annie.ui.dialog.AlertDialogFragment;
import cz.gartelix.annie.ui.view.FadeInNetworkImageView;
import cz.gartelix.lois.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ActivityCreateEditChild extends BaseActivity implements View.OnClickListener, AlertDialogFragment.ConfirmDialogListener {

	private static final String TAG = ActivityCreateEditChild.class.getSimpleName();

	/**
	 * Becomes true through setDefaultAvatar or setAvatarBitmap; it decides both the
	 * unsaved-changes prompt and whether the avatar is uploaded.
	 */
	private boolean avatarChanged = false;
	/**
	 * Blocks overlapping save requests; only the failure paths clear it, because success finishes
	 * the activity.
	 */
	private boolean saveInProgress = false;
	/**
	 * Only reported to analytics; true after a camera or gallery image, false after a bundled
	 * avatar is picked.
	 */
	private boolean customPhoto = false;
	/**
	 * The child being edited; null while creating until saveChild builds a new Peer.
	 */
	private Peer peer;

	@BindView(R.id.et_child_name) EditText nameView;
	@BindView(R.id.avatar) ImageView avatarView;
	@BindView(R.id.ib_replacement_pic_1) ImageButton avatarPic1;
	@BindView(R.id.ib_replacement_pic_2) ImageButton avatarPic2;
	@BindView(R.id.ib_replacement_pic_3) ImageButton avatarPic3;
	@BindView(R.id.ib_replacement_pic_4) ImageButton avatarPic4;
	@BindView(R.id.ib_take_a_photo) ImageButton takePhoto;
	@BindView(R.id.ib_select_picture) ImageButton selectPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DeviceUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		// this screen handles at most one child
		Conditions.check(CurrentPeerProvider.getPeers().size() <= 1);
		setContentView(R.layout.activity_create_edit_child);
		ButterKnife.bind(this);

		avatarPic1.setOnClickListener(this);
		avatarPic2.setOnClickListener(this);
		avatarPic3.setOnClickListener(this);
		avatarPic4.setOnClickListener(this);
		takePhoto.setOnClickListener(this);
		selectPic.setOnClickListener(this);

		// show editing child
		if(CurrentPeerProvider.getPeers().size() == 1) {
			peer = (Peer) CurrentPeerProvider.getPeers().get(0);
			Log.d(TAG, "Opening child " + peer.getName() + " for edit");
			setTitle(getString(R.string.edit) + " " + peer.getName());
			nameView.setText(peer.getName());
			if (peer.getAvatar() != null) {
				Log.d(TAG, "Avatar is " + peer.getAvatar());
				((FadeInNetworkImageView)avatarView).setImageUrl(
						AvatarFiles.getAvatarUrl(PurchaseUtils.getServerUrl(this), peer.getAvatar()),
						AppController.getInstance().getImageLoader()
				);
			}
		}
		// creating new child
		else {
			Log.d(TAG, "Creating new child");
			setTitle(getString(R.string.add_child));
			setDefaultAvatar(R.drawable.default_avatar);
			// setDefaultAvatar sets the flag to true, so it is reset here; otherwise an untouched
			// new form would count as changed.
			avatarChanged = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_replacement_pic_1:
				// avatar set to first default picture
				customPhoto = false;
				setDefaultAvatar(R.drawable.default_avatar);
				break;
			case R.id.ib_replacement_pic_2:
				// avatar set to second default picture
				customPhoto = false;
				setDefaultAvatar(R.drawable.default_avatar2);
				break;
			case R.id.ib_replacement_pic_3:
				// avatar set to third default picture
				customPhoto = false;
				setDefaultAvatar(R.drawable.default_avatar3);
				break;
			case R.id.ib_replacement_pic_4:
				// avatar set to fourth default picture
				customPhoto = false;
				setDefaultAvatar(R.drawable.default_avatar4);
				break;
			case R.id.ib_take_a_photo:
				startCameraCapture();
				break;
			case R.id.ib_select_picture:
				// start picture picker activity
				Intent pictureIntent = new Intent(Intent.ACTION_PICK);
				pictureIntent.setType("image/*");
				// Request code 69 is matched in onActivityResult to decode the picked image.
				startActivityForResult(pictureIntent, 69);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menuInstance) {
		getMenuInflater().inflate(R.menu.menu_create_child, menuInstance);
		// hide the 'remove' button if there is more than one child or it's new child (ie nothing to remove)
		menuInstance.findItem(R.id.action_delete).setVisible(CurrentPeerProvider.getPeers().size() == 1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save:
				saveChild();
				return true;
			case R.id.action_delete:
				// Dialog type 13 is handled in onDialogPositive as the delete confirmation.
				AlertDialogFragment removeAlertDialog = AlertDialogFragment.newInstance(
						13, null,
						String.format(getString(R.string.want_remove), peer.getName()),
						getString(R.string.yes), getString(R.string.no)
				);
				removeAlertDialog.setCancelable(true);
				removeAlertDialog.setConfirmDialogListener((AlertDialogFragment.ConfirmDialogListener) this);
				removeAlertDialog.show(getSupportFragmentManager(), "RemoveChild");
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 42 is the ActivityCamera result; the photo comes from appIcon, which is
		// cleared after use.
		if (requestCode == 42) {
			switch (resultCode) {
				case RESULT_OK:
					customPhoto = true;
					Log.d(TAG, "Pic!");
					FrameLayout parentLayout = (FrameLayout) findViewById(R.id.avatar_layout);
					// Swapping in a plain ImageView means later setDefaultAvatar calls take the
					// setImageResource branch, and getCurrentAvatarBitmap finds a BitmapDrawable.
					parentLayout.removeView(avatarView);
					avatarView = new ImageView(avatarView.getContext());
					setAvatarBitmap(((AppController) getApplication()).appIcon);
					((AppController) getApplication()).appIcon = null;
					parentLayout.addView(avatarView);
					break;
				case RESULT_CANCELED:
					Log.d(TAG, "No pic");
					break;
			}
		} else if (requestCode == 69) {
			switch (resultCode) {
				case RESULT_OK:
					Bitmap bmap;
					customPhoto = true;
					Log.d(TAG, "Pic!");
					try {
						// The picker's result carries a content URI, which is read through the
						// content resolver.
						InputStream is = ActivityCreateEditChild.this.getContentResolver().openInputStream(data.getData());
						try {
							bmap = BitmapFactory.decodeStream(is);
						} finally {
							// Close errors are ignored, because the bitmap has already been
							// decoded or has failed by this point.
							try { if (is != null) is.close(); } catch (IOException ignored) { }
						}
					} catch (FileNotFoundException e) {
						Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
						break;
					}
					// decodeStream returns null for data it cannot decode, which gets the same
					// toast as a missing file.
					if (bmap == null) {
						Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
						break;
					}
					Bitmap bitmap = cropToSquare(bmap);
					FrameLayout parentLayout = (FrameLayout) findViewById(R.id.avatar_layout);
					parentLayout.removeView(avatarView);
					avatarView = new ImageView(avatarView.getContext());
					setAvatarBitmap(bitmap);
					parentLayout.addView(avatarView);
					break;
				case RESULT_CANCELED:
					Log.d(TAG, "No pic");
					break;
			}
		}
	}

	/**
	 * Recycles the input whenever it creates a cropped copy, so callers must only use the returned
	 * bitmap; a square input is returned as is. For example, 1200×1600 becomes a 1200×1200 crop
	 * starting at y = 800 − 600 = 200.
	 */
	private static Bitmap cropToSquare(Bitmap bitmap) {
		if (bitmap.getWidth() > bitmap.getHeight()) {
			Bitmap cbitmap = Bitmap
					.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0,
							bitmap.getHeight(), bitmap.getHeight());
			bitmap.recycle();
			return cbitmap;
		} else if (bitmap.getWidth() < bitmap.getHeight()) {
			Bitmap cbitmap = Bitmap
					.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
							bitmap.getWidth(), bitmap.getWidth());
			bitmap.recycle();
			return cbitmap;
		}
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		// pressing back shows alert if unsaved changes exist
		if (hasUnsavedChanges()) {
			// Dialog type 12 is the save-or-discard prompt, resolved in onDialogPositive and
			// onDialogNegative.
			AlertDialogFragment saveAlertDialog = AlertDialogFragment.newInstance(
					12, null,
					getString(R.string.want_save_changes),
					getString(R.string.save), getString(R.string.discard)
			);
			saveAlertDialog.setCancelable(true);
			saveAlertDialog.setConfirmDialogListener((AlertDialogFragment.ConfirmDialogListener) this);
			saveAlertDialog.show(getSupportFragmentManager(), "SaveChild");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDialogPositive(int id) {
		// handle primary button click in dialog fragments
		switch (getDialogType()) {
			case 12:
				Log.i(TAG, "Save changes");
				// dismiss current dialog
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof AlertDialogFragment) {
						((AlertDialogFragment) fragment).dismiss();
						saveChild();
					}
				}
				break;
			case 13:
				// The activity closes only when the response code is 0; any other code is logged
				// and the screen stays open.
				RestApi.deleteSubject(peer.getId().longValue(), new Response.Listener<DefaultResponse>() {
					@Override
					// called when response is delivered
					public void onResponse(DefaultResponse jsonResponse) {
						if (jsonResponse.getCode() == 0) {
							Log.d(TAG, "onResponse OK");
							finish();
						} else {
							Log.e(TAG, "onResponse Error: JSON CODE " + jsonResponse.getCode() + ", DATA " + jsonResponse.getData());
						}
					}
				});
				break;
		}
	}

	@Override
	public void onDialogNegative(int id) {
		switch (getDialogType()) {
			case 12:
				Log.i(TAG, "Discard changes");
				// 'discard' button was clicked to leave activity without saving
				super.onBackPressed();
				break;
		}
	}

	// utility method which starts ActivityCamera
	private void startCameraCapture() {
		// Check that we have permission to use the Camera
		int permissionCheck = ContextCompat.checkSelfPermission(ActivityCreateEditChild.this, Manifest.permission.CAMERA);
		// Without the permission, a request with code 42 is made, and onRequestPermissionsResult
		// calls this method again once it is granted.
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			// starting photo capture needs two steps, first take a screenshot
			DeviceUtils.hideKeyboard(this);
			// The snapshot is taken 300 ms after hideKeyboard has been called.
			new Handler().postDelayed(() -> {
				// render the current screen into a bitmap
				View avatarLayoutView = findViewById(R.id.decor_content_parent);
				Bitmap screenBitmap = Bitmap.createBitmap(
						avatarLayoutView.getWidth(), avatarLayoutView.getHeight(), Bitmap.Config.ARGB_8888
				);
				Canvas screenCanvas = new Canvas(screenBitmap);
				// The background drawable is painted first and the layout is drawn over it, so the
				// snapshot has the screen background behind the views.
				Drawable bgDrawable = getResources().getDrawable(R.drawable.background);
				bgDrawable.setBounds(0, 0, screenCanvas.getWidth(), screenCanvas.getHeight());
				bgDrawable.draw(screenCanvas);
				avatarLayoutView.draw(screenCanvas);
				// store the draw temporarily, then launch the activity
				((AppController) getApplication()).appIcon = screenBitmap;
				startActivityForResult(new Intent(getApplicationContext(), ActivityCamera.class), 42);
			}, 300);
		} else {
			ActivityCompat.requestPermissions(
					ActivityCreateEditChild.this, new String[]{Manifest.permission.CAMERA}, 42);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Pairs each permission with its result; if CAMERA is absent, for example when the arrays
		// are empty, the lookup gives null and nothing starts.
		android.support.v4.util.ArrayMap<String, Integer> pairs = new android.support.v4.util.ArrayMap<>(permissions.length);
		for (int i = 0; i < permissions.length; i++) {
			pairs.put(permissions[i], grantResults[i]);
		}
		if (requestCode == 42) {
			Integer cameraResult = pairs.get(Manifest.permission.CAMERA);
			if (cameraResult != null && cameraResult == PackageManager.PERMISSION_GRANTED) {
				startCameraCapture();
			}
		} else {
			Log.w(TAG, "Unknown permissions result " + requestCode);
		}
	}

	private boolean hasUnsavedChanges() {
		// unsaved changes exist when avatar was changed
		// or the subject loaded into this activity is not identical with content of nameView
		String peerName = peer != null ? peer.getName() : "";
		// A new child gives peerName ""; leaving the name empty with no avatar change returns
		// false, while typing "Ema" returns true.
		return avatarChanged || !peerName.equals(nameView.getText().toString());
	}

	/**
	 * Returns -1 when no AlertDialogFragment is attached, which matches no case in the dialog
	 * handlers.
	 */
	private int getDialogType() {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AlertDialogFragment) {
				return ((AlertDialogFragment) fragment).getDialogType();
			}
		}
		return -1;
	}

	private Bitmap getCurrentAvatarBitmap() {
		Bitmap avatarBitmap;
		// For a transition drawable, the bitmap is taken from layer 1, its second layer.
		if (avatarView.getDrawable() instanceof TransitionDrawable) {
			avatarBitmap = ((BitmapDrawable)((TransitionDrawable) avatarView.getDrawable()).getDrawable(1)).getBitmap();
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && avatarView.getDrawable() instanceof VectorDrawable) {
			Drawable svg = avatarView.getDrawable();
			avatarBitmap = Bitmap.createBitmap(svg.getIntrinsicWidth(), svg.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(avatarBitmap);
			svg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			svg.draw(canvas);
		} else {
			// Any other drawable is cast to BitmapDrawable, so this branch requires one.
			avatarBitmap = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
		}
		return avatarBitmap;
	}

	private void setDefaultAvatar(int resId) {
		if (avatarView instanceof FadeInNetworkImageView) {
			FadeInNetworkImageView img = (FadeInNetworkImageView) avatarView;
			img.setDefaultImageResId(resId);
			img.setImageUrl(null, null); // force deployment of the default image
		} else {
			avatarView.setImageResource(resId);
		}
		// Every avatar selection marks the form changed, so the avatar is uploaded on the next
		// successful save.
		avatarChanged = true;
	}

	private void setAvatarBitmap(Bitmap bitmap) {
		avatarView.setImageBitmap(bitmap);
		avatarChanged = true;
	}

	private void saveChild() {
		Log.d(TAG, "Saving child");

		String nameViewText = nameView.getText().toString();

		// sanity tests
		if (nameViewText.isEmpty()) {
			Toast.makeText(this, R.string.child_name_empty, Toast.LENGTH_SHORT).show();
			if (nameView.requestFocus()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(nameView, InputMethodManager.SHOW_IMPLICIT);
			}
			return;
		} else if (nameViewText.length() > 22) {
			Toast.makeText(this, R.string.name_too_long, Toast.LENGTH_SHORT).show();
			if (nameView.requestFocus()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(nameView, InputMethodManager.SHOW_IMPLICIT);
			}
			return;
		}


		// The guard comes after validation, so an invalid name never blocks a later save.
		if (saveInProgress) {
			return;
		}
		saveInProgress = true;
		// These are taken before the edit path renames peer, so an error can restore the old name;
		// for a new child savedPeer is null and nothing is restored.
		final Peer savedPeer = peer;
		final String savedName = peer != null ? peer.getName() : null;

		Response.Listener<DefaultResponse> saveSubjectListener = new Response.Listener<DefaultResponse>() {
			@Override
			public void onResponse(DefaultResponse jsonResponse) {
				if (jsonResponse.getCode() !=  0) {
					Log.e(TAG, "onResponse Error: JSON CODE " + jsonResponse.getCode() + ", DATA " + jsonResponse.getData());
					Toast.makeText(ActivityCreateEditChild.this, R.string.error_code_10001, Toast.LENGTH_SHORT).show();
					if (savedPeer != null && savedPeer == peer) {
						peer.setName(savedName);
					}
					saveInProgress = false;
				} else {
					Log.d(TAG, "Subject was created/edited");
					// oldId records whether the peer had an id before this response; when it was
					// null, the avatar is uploaded even if unchanged.
					Long oldId = peer.getId();
					if (jsonResponse.getData() != null) {
						// data will contain new ID (not previously provided)
						peer.setId(Long.valueOf(jsonResponse.getData()));
					}
					if (!avatarChanged && oldId != null) {
						// no post-processing necessary, close activity
						finish();
					} else {
						// save avatar only if changed or it's new child
						RestApi.uploadAvatar(
								getCurrentAvatarBitmap(),
								peer,
								new Response.Listener<byte[]>() {
									@Override
									public void onResponse(byte[] response) {
										Log.d(TAG, "Avatar was saved on server");
										finish();
									}
								}
						);
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.w(TAG, "create/edit Subject Volley Error: " + volleyError.getMessage());
				Toast.makeText(ActivityCreateEditChild.this, R.string.could_not_connect, Toast.LENGTH_SHORT).show();
				if (savedPeer != null && savedPeer == peer) {
					peer.setName(savedName);
				}
				saveInProgress = false;
			}
		};

		// Records whether a camera or gallery image was used, for both create and edit.
		Analytics.logEvent("new_child_custom_photo", customPhoto, null);

		// With no peers a new child of type "child" is created; otherwise the loaded peer is
		// renamed in place and sent as an edit.
		if (CurrentPeerProvider.getPeers().size() < 1) {
			// save a NEW child
			peer = new Peer(nameViewText);
			peer.setSubjectType("child");
			RestApi.createSubject(peer, saveSubjectListener, errorListener);
		} else {
			// edit child
			peer.setName(nameViewText);
			RestApi.editSubject(peer, saveSubjectListener, errorListener);
		}
	}
}
