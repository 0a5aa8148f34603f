/*
 * Shows a live camera preview behind a circular cut-out, takes one still, and returns it as a
 * centred square turned to match the sensor. The mask over the preview is a screen snapshot that
 * the calling activity leaves in AppController.appIcon. Once layout has run, the snapshot is
 * darkened and a transparent circle the size of the circle view is cleared out of it. Taking a
 * shot stops the preview and shows confirm and discard buttons: discard restarts the preview,
 * while confirm crops and rotates the image, puts it back into appIcon and finishes with
 * RESULT_OK.
 */
package cz.gartelix.annie.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.ui.view.CameraSurfaceView;
import cz.gartelix.annie.ui.view.CircularFrameLayout;
import cz.gartelix.lois.R;

import java.io.ByteArrayInputStream;

public class ActivityCamera extends BaseActivity {

	private static final String TAG = ActivityCamera.class.getSimpleName();

	@BindView(R.id.csv) CameraSurfaceView cameraSurfaceView;
	@BindView(R.id.cfl) CircularFrameLayout circle;
	@BindView(R.id.mask) ImageView maskView;
	@BindView(R.id.button_confirm_photo) ImageView buttonConfirmPhoto;
	@BindView(R.id.button_discard_photo) ImageView buttonDiscardPhoto;
	@BindView(R.id.take_picture) ImageView shutter;

	/**
	 * Last decoded shot, set by the picture callback; cropAndReturnPhoto replaces it first with
	 * the crop and then with the rotated copy.
	 */
	private Bitmap capturedBitmap;
	/**
	 * Camera instance handed to the picture callback, kept so restartPreview can resume its
	 * stopped preview after a discard.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DeviceUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// status bar color, on API 21+
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.BLACK);
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		setContentView(R.layout.activity_camera);
		ButterKnife.bind(this);
		updateCameraOrientation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateCircleSize();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// this way we have layout ready and we can get measures
			Bitmap screenBitmap = ((AppController) getApplication()).appIcon;
			// appIcon is cleared right after it is read, so the mask is built once per snapshot
			// and later focus gains skip this block.
			if (screenBitmap != null) {
				((AppController) getApplication()).appIcon = null; // potential memory leak avoidance
				Canvas screenCanvas = new Canvas(screenBitmap);
				Paint screenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				screenPaint.setColor(0xc0000000);
				// Covers the whole snapshot, one pixel past each edge, with the overlay colour
				// before the hole is cut.
				screenCanvas.drawRect(-1, -1, screenCanvas.getWidth() + 1, screenCanvas.getHeight() + 1, screenPaint);
				// TODO is this +1 really the magic button for everything?
				Rect area = new Rect();
				circle.getGlobalVisibleRect(area);
				// because we use global coords that include status bar height,
				// we need to find out the status bar height and remap global rect to local
				int xOffset = area.width() / 2;
				int yOffset = area.height() / 2;

				int statusBarHeight = 0;
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
					Log.d(TAG, String.valueOf(statusBarHeight));
				}
				// Moves the rect into snapshot coordinates; for example, a centre at y=700 with a
				// 72 px status bar ends up at y=628.
				area.offset(0, -statusBarHeight);
				// With CLEAR the circle drawn next becomes fully transparent, so the preview shows
				// through the mask there.
				screenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				screenCanvas.drawCircle(area.centerX(), area.centerY(), Math.min(xOffset, yOffset), screenPaint);
				maskView.setImageBitmap(screenBitmap);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@OnClick void confirmPhoto() {
		cropAndReturnPhoto();
	}

	/**
	 * Resumes the stopped preview, hides both decision buttons and turns the shutter back on after
	 * takePicture disabled it.
	 */
	@OnClick void discardPhoto() {
		restartPreview();
		buttonConfirmPhoto.setVisibility(View.GONE);
		buttonDiscardPhoto.setVisibility(View.GONE);
		shutter.setEnabled(true);
	}

	private void updateCircleSize() {
		// The circle side is the first getScreenSize value minus 80 dp; if that value is 1080 and
		// dpToPx(80) gives 240, the circle is 840×840.
		int heightDp = DeviceUtils.getScreenSize(this)[0];
		ViewGroup.LayoutParams maskLp = circle.getLayoutParams();
		maskLp.height = heightDp - (int) DeviceUtils.dpToPx(80);
		maskLp.width = heightDp - (int) DeviceUtils.dpToPx(80);
		circle.setLayoutParams(maskLp);
	}

	@OnClick public void switchCamera(View view) {
		buttonConfirmPhoto.setVisibility(View.GONE);
		buttonDiscardPhoto.setVisibility(View.GONE);

		// Switch camera button was clicked. Switch cameras on the CSV.
		Log.d(TAG, "Switch camera button clicked");
		cameraSurfaceView.switchCamera();
		// The surface view now holds another camera, so the display rotation has to be computed
		// again for the new camera id.
		updateCameraOrientation();
		shutter.setEnabled(true);
	}

	private void updateCameraOrientation() {
		if (cameraSurfaceView.getCamera() != null) {
			cameraSurfaceView.getCamera().setDisplayOrientation(
					DeviceUtils.getCameraDisplayOrientation(this, cameraSurfaceView.getCameraId()));
		}
	}

	@OnClick public void takePicture() {
		// With no open camera the tap is ignored and the shutter stays enabled.
		if (cameraSurfaceView.getCamera() == null) {
			return;
		}
		// The shutter stays off until discardPhoto or switchCamera turns it back on, so only one
		// capture runs at a time.
		shutter.setEnabled(false);
		Log.d(TAG, "Take picture button clicked");
		cameraSurfaceView.getCamera().takePicture(null, null, new Camera.PictureCallback() {
			@Override public void onPictureTaken(byte[] data, Camera camera) {
				ActivityCamera.this.capturedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
				ActivityCamera.this.camera = camera;
				// Stopping the preview freezes the screen on the captured frame while the user
				// decides.
				camera.stopPreview();
				buttonConfirmPhoto.setVisibility(View.VISIBLE);
				buttonDiscardPhoto.setVisibility(View.VISIBLE);
			}
		});
	}

	private void cropAndReturnPhoto() {
		// crop square
		if (capturedBitmap.getWidth() > capturedBitmap.getHeight()) {
			capturedBitmap = Bitmap
					.createBitmap(capturedBitmap, capturedBitmap.getWidth() / 2 - capturedBitmap.getHeight() / 2, 0,
							capturedBitmap.getHeight(), capturedBitmap.getHeight());
		} else if (capturedBitmap.getWidth() < capturedBitmap.getHeight()) {
			capturedBitmap = Bitmap
					.createBitmap(capturedBitmap, 0, capturedBitmap.getHeight() / 2 - capturedBitmap.getWidth() / 2,
							capturedBitmap.getWidth(), capturedBitmap.getWidth());
		}
		// flip/rotate according to camera
		Camera.CameraInfo info = cameraSurfaceView.getCameraInfo();
		Matrix matrix = new Matrix();
		// Rotates by the sensor orientation; for the front camera a horizontal mirror is then
		// applied after the rotation.
		matrix.setRotate(info.orientation);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			matrix.postScale(-1, 1);
		}
		capturedBitmap = Bitmap.createBitmap(
				capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, false
		);
		// store the captured bitmap temporarily
		((AppController) getApplication()).appIcon = capturedBitmap;
		// set the result for calling activity
		setResult(RESULT_OK);
		// close activity
		finish();
	}

	private void restartPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}
}
