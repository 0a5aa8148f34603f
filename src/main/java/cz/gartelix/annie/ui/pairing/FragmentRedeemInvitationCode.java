/*
 * Lets the user redeem a 9-digit pairing code, either read from QR codes in a live camera preview
 * or typed into a field that reformats it as 123-456-789. Camera frames go through previewCallback
 * into a ZBar scanner. An accepted symbol stops the preview, shows the progress bar and calls
 * redeemCode; the pair button and the keyboard action do the same for a complete typed code.
 * redeemCode checks the code against the one held by ActivityPairingManual and checks for an
 * existing account, then sendOtpVerification posts it through RestApi. The rejection, cancel and
 * error paths call hideProgress, which hides the bar and restarts scanning; the camera and
 * previewRunning fields hold the camera state these methods share.
 */
package cz.gartelix.annie.ui.pairing;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.gartelix.annie.events.FamilyMemberEvent;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.utils.camera.CameraPreview;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.annie.ui.dialogs.AlertDialogFragment;
import cz.gartelix.lois.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Redeems an invitation code, either scanned as a QR code or typed by the user.
 */
public class FragmentRedeemInvitationCode extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    public static final String TAG = "FragmentRedeemInvitationCode";

    /**
     * Container for the camera preview.
     */
    @BindView(R.id.pair_man_camera_preview)
    FrameLayout cameraPreview;

    /**
     * Field for entering the 9-digit code.
     */
    @BindView(R.id.pair_man_enter_otp)
    EditText enterOtp;

    /**
     * Button that redeems the typed code.
     */
    @BindView(R.id.pair_man_pair)
    Button pairButton;

    @BindView(R.id.pair_man_progress)
    ProgressBar progress;

    @BindView(R.id.bottom_text_layout)
    LinearLayout bottomTextLayout;

    @BindView(R.id.pairing_description)
    TextView pairingDescription;

    /**
     * Built in onCreateView before openCamera, because the preview callback uses it for every
     * frame.
     */
    private ImageScanner scanner;
    private Camera camera;
    /**
     * Starts true, so the first stopPreview acts and resumePreview does nothing until a stop has
     * happened; stopPreview and resumePreview keep it in step with the camera.
     */
    private boolean previewRunning = true;
    private CameraPreview cameraView;
    /**
     * Set by adjustPreviewLayout so that the preview frame is sized at most once.
     */
    private boolean cameraLayoutDone = false;
    /**
     * Set in A() and never cleared; z() and the Volley error listener both read it.
     */
    private boolean wasPaused = false;
    /**
     * Guards the TextWatcher against its own setText: the reformat fires onTextChanged again, and
     * that nested call only clears this flag.
     */
    private boolean ignoreTextChange;

    /**
     * Runs for each preview frame while the callback is attached; stopPreview detaches it so that
     * no further frames are scanned while a code is being redeemed.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {

            Camera.Size size = camera.getParameters().getPreviewSize();

            // Y800 tells the scanner to read the frame data as 8-bit grayscale at the current
            // preview size.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = scanner.scanImage(barcode);

            // A nonzero result means the scanner found at least one symbol in this frame.
            if (result != 0) {

                // result contains scanned codes

                Log.d(TAG, "Something scanned");

                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
                    Log.d(TAG, "Scanned: " + sym.getData());

                    // Each symbol accepted by StringUtils.d stops the preview and is redeemed with
                    // source "qr"; symbols that are rejected are only logged.
                    if (StringUtils.d(sym.getData())) {
                        stopPreview();
                        progress.setVisibility(View.VISIBLE);
                        redeemCode(sym.getData(), "qr");
                    } else {
                        Log.d(TAG, "Not a number!");
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Phones are locked to SCREEN_ORIENTATION_NOSENSOR, while tablets keep their orientation.
        if (!DeviceUtils.isTablet(o())) {
            o().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        View view = inflater.inflate(R.layout.fragment_redeem_invitation_code, container, false);
        ButterKnife.bind(this, view);
        pairButton.setOnClickListener(this);
        enterOtp.setOnEditorActionListener(this);

        // Prefilled otp?

        if (k() != null && k().containsKey("initialOtp")) {

            String otp = k().getString("initialOtp");

            // A prefilled code is used only when it has exactly 9 characters; it is shown as
            // 3-3-3, and the pair button appears at once.
            if (otp != null && otp.length() == 9) {
                enterOtp.setText(otp.substring(0, 3) + "-" + otp.substring(3, 6) + "-" + otp.substring(6, 9));
                pairButton.setVisibility(View.VISIBLE);
            }
        }

        // Initialize barcode scanner

        scanner = new ImageScanner();
        // The scanner runs at density 3 on both axes, with QR code decoding enabled.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

        // The preview view is only built when a camera could be opened; otherwise a no-camera
        // message fills the preview frame.
        openCamera();

        if (camera != null) {

            cameraView = new CameraPreview(o(), camera, previewCallback);
            cameraPreview.addView(cameraView, 0);

            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the sizing runs once,
                    // after layout has given bottomTextLayout a measured height.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    if (!cameraLayoutDone) {
                        adjustPreviewLayout();
                    }
                }
            });

        } else {

            // There is no camera

            TextView noAccess = new TextView(o());
            noAccess.setText(R.string.no_camera_access_android);
            noAccess.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            cameraPreview.addView(noAccess);
        }

        // The watcher is added after the prefill above, so that the prefilled text is not
        // reformatted a second time.
        enterOtp.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!ignoreTextChange) {

                    ignoreTextChange = true;

                    // Reformat the code with dashes

                    String prefill = formatOtp(s.toString());

                    // Example: typing "1234" yields "123-4", and the cursor is moved to the end of
                    // the new text.
                    enterOtp.setText(prefill);
                    enterOtp.setSelection(prefill.length());

                    // Eleven characters means nine digits plus two dashes, so only a complete code
                    // shows the pair button.
                    if (prefill.length() == 11) {
                        pairButton.setVisibility(View.VISIBLE);
                    } else {
                        pairButton.setVisibility(View.GONE);
                    }
                } else {
                    ignoreTextChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On small screens the description text is shrunk.
        if ((p().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            pairingDescription.setTextSize((int) p().getDimension(R.dimen.pairing_text_small));
        }

        return  view;
    }

    /**
     * hideProgress runs first and restarts the preview; this reopens the camera that A() released,
     * since releaseCamera leaves previewRunning false whenever it stopped the preview.
     */
    @Override
    public void z() {
        super.z();
        hideProgress();

        // After a pause, the chain on q() is passed this fragment, and then
        // ActivityPairingManual.showRedeemInvitation is called.
        if (wasPaused) {
            q().a()
                    .a(this)
                    .c();
            q().b();

            ((ActivityPairingManual)o()).showRedeemInvitation();
        }
    }

    /**
     * The camera is released here and reopened through hideProgress in z().
     */
    @Override
    public void A() {

        super.A();
        releaseCamera();
        wasPaused = true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.pair_man_pair:
                // Dashes are stripped, so the server receives the bare 9 digits tagged as "typed".
                redeemCode(enterOtp.getText().toString().replace("-", ""), "typed");
                break;
        }
    }

    /**
     * A code equal to the activity's otpCode is refused with a local error dialog and never sent.
     * When an account of the app's type already exists, a confirm dialog decides between sending
     * and hideProgress; otherwise the code is sent at once.
     */
    private void redeemCode(final String otp, final String source) {

        if (((ActivityPairingManual)o()).otpCode != null &&
                ((ActivityPairingManual)o()).otpCode.equals(otp)) {

            new AlertDialog.Builder(o())
                    .b(R.string.error_code_51000)
                    .a(R.string.ok, (dialog, i) -> hideProgress())
                    .c();
        } else {

            AccountManager accountManager = AccountManager.get(o());

            if (accountManager.getAccountsByType(a(R.string.account_type)).length > 0) {

                AlertDialogFragment df = AlertDialogFragment.newConfirmDialog(
                        19,
                        null,
                        o().getResources().getString(R.string.device_is_already_paired),
                        o().getResources().getString(R.string.ok),
                        o().getResources().getString(R.string.cancel));

                df.setConfirmListener(new AlertDialogFragment.ConfirmDialogListener() {

                    @Override
                    public void onConfirm(int dialogId) {
                        sendOtpVerification(otp, source);
                    }

                    @Override
                    public void onCancel(int dialogId) {
                        hideProgress();
                    }
                });

                df.a(q(), "AlreadyPaired");

            } else {

                sendOtpVerification(otp, source);
            }
        }
    }

    /**
     * Send the otp verification.
     *
     * @param otp    One-time password.
     * @param source Code source (qr code, typed)
     */
    private void sendOtpVerification(final String otp, final String source) {

        // A response code of 0 is success and only logged; the progress bar stays up and the
        // preview stays stopped.
        Response.Listener<DefaultResponse> listener = new Response.Listener<DefaultResponse>() {

            @Override
            public void onResponse(DefaultResponse response) {

                if (response.getCode() != 0) {

                    Log.d(TAG, "ERROR: CODE " + response.getCode() + ", " + response.getData());

                    String errMessage;

                    // 51002 maps to the already-paired text, and any other code is looked up
                    // through RestApi.getErrorMessage.
                    if (response.getCode() == 51002) {
                        errMessage = p().getString(R.string.already_paired);
                    } else {
                        errMessage = RestApi.getErrorMessage(response.getCode());
                    }

                    // When no message is found for the code, the dialog shows the raw response
                    // data instead.
                    AlertDialogFragment df = AlertDialogFragment.newMessageDialog(
                            2,
                            null,
                            errMessage == null ? response.getData() : errMessage,
                            p().getString(R.string.ok));

                    // Dismissing the rejection dialog with OK hides the progress bar and resumes
                    // scanning.
                    df.setOkListener(new AlertDialogFragment.OkListener() {

                        @Override
                        public void onOk() {
                            hideProgress();
                        }
                    });

                    df.a(q(), "OtpVerificationRejected");
                } else {

                    Log.d(TAG, "OTP verification sent!");
                }
            }
        };

        RestApi.verifyOtp(o(), otp, source, listener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "verifyOtp Volley Error: " + error.getMessage());
                // A paused fragment must not reopen the camera; z() hides the progress on resume.
                if (!wasPaused) {
                    hideProgress();
                }
            }
        });
    }

    /**
     * The progress bar and the stopped preview go together, so hiding the bar always tries to
     * restart the scan.
     */
    private void hideProgress() {
        progress.setVisibility(View.GONE);
        resumePreview();
    }

    private void resumePreview() {

        // Only acts after stopPreview; openCamera reopens the camera if releaseCamera dropped it,
        // and the callback is reattached before the preview starts again.
        if (!previewRunning) {

            openCamera();

            if (camera != null) {
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
                previewRunning = true;
            }
        }
    }

    private void openCamera() {

        // When the camera permission is missing, a request is made with code 485 instead;
        // onRequestPermissionsResult then calls this method again.
        if (android.support.v4.a.b_2.a(m(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            if (camera == null) {

                try {

                    // Opens camera id 0; a RuntimeException from this or from the parameter calls
                    // leaves camera null, which callers treat as having no camera.
                    camera = Camera.open(0);

                    Camera.Parameters params = camera.getParameters();

                    // Prefers continuous-picture focus, then continuous-video focus, and leaves
                    // the default mode when neither is supported.
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }

                    camera.setParameters(params);

                } catch (RuntimeException e) {

                    camera = null;
                    Log.w(TAG, "Cannot initialize camera");
                }
            }

            // An existing preview view is handed the new camera, as happens after releaseCamera
            // and a later reopen.
            if (cameraView != null && camera != null) {
                cameraView.setCamera(camera);
            }

        } else {

            // Request correct permissions

            a(new String[]{android.Manifest.permission.CAMERA}, 485);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Make a collection of granted and denied permissions from the request.

        android.support.v4.h.a_2<String, Integer> perms = new android.support.v4.h.a_2<>(permissions.length);
        // Pairs each requested permission with its result in a map keyed by name.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        // Check if code has permission to access camera.

        switch (requestCode) {

            case 485:

                // Check accepted permissions

                boolean accessCameraKey = perms.containsKey(Manifest.permission.CAMERA);

                // Only a granted camera permission for request 485 retries openCamera; a denial
                // leaves things as they are.
                if (accessCameraKey && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    // We have access to camera and use it now

                    openCamera();
                }

                break;

            default:
                Log.w(TAG, "Unknown permissions result " + requestCode);
        }
    }

    private void releaseCamera() {

        Log.d(TAG, "Release camera");

        if (camera != null) {

            // The preview is stopped before release, and camera is set to null so that openCamera
            // opens a new one.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void stopPreview() {

        if (previewRunning) {

            // The callback is cleared before stopping so that no frame reaches the scanner after
            // this point.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewRunning = false;
        }
    }

    /**
     * Scales the preview frame to the display and fits the camera surface into it.
     */
    private void adjustPreviewLayout() {

        // Set first, so the layout listener does not size the frame again.
        cameraLayoutDone = true;

        Camera.Parameters parameters = camera.getParameters();
        FrameLayout.LayoutParams surfaceLP = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        LinearLayout.LayoutParams frameLP = (LinearLayout.LayoutParams) cameraPreview.getLayoutParams();

        Display display = o().getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();

        double ratioDisplay;

        // First scales the frame to the display width minus 20dp, keeping its aspect ratio.
        // Example: with a 1080 px wide display, dpToPx(20) at 60 px and a 510x510 frame, the ratio
        // is 1020/510 = 2 and the frame becomes 1020x1020.
        ratioDisplay = (double)(displayWidth - DeviceUtils.dpToPx(20.0F)) / frameLP.width;
        frameLP.width = (int) (displayWidth - DeviceUtils.dpToPx(20.0F));
        frameLP.height *= ratioDisplay;

        // If we're in portrait , display qr code too large and enter otp is off the screen,
        // resize QR code

        if (displayHeight / 2 < (frameLP.height + DeviceUtils.dpToPx(35.0F))) {

            // When the frame plus 35dp is taller than half the display, it is shrunk to fit.
            // Continuing the example at 1920 px high with 35dp at 105 px: 960 < 1125, so the ratio
            // is 855/1020 and the frame becomes about 855x855.
            ratioDisplay = (double) ((displayHeight / 2) - DeviceUtils.dpToPx(35.0F)) / frameLP.height;
            frameLP.height = (int) ((displayHeight / 2) - DeviceUtils.dpToPx(35.0F));
            frameLP.width *= ratioDisplay;
        }

        // Then it is shrunk again if the frame, the bottom text and 35dp together are taller than
        // the whole display.
        if (displayHeight < frameLP.height + bottomTextLayout.getHeight() + DeviceUtils.dpToPx(35.0F)) {

            ratioDisplay = (double) (displayHeight - bottomTextLayout.getHeight() - DeviceUtils.dpToPx(35.0F)) / frameLP.height;
            frameLP.height = (int) (displayHeight - bottomTextLayout.getHeight() - DeviceUtils.dpToPx(35.0F));
            frameLP.width *= ratioDisplay;
        }

        // If either side drops below 100 px, both sides are set to 100, so the frame becomes
        // square.
        if (frameLP.height < 100 || frameLP.width < 100) {

            frameLP.height = 100;
            frameLP.width = 100;
        }

        cameraPreview.setLayoutParams(frameLP);

        double ratioCamera;
        // The camera's width-to-height ratio, for example 1280/720 ≈ 1.78.
        ratioCamera = parameters.getPreviewSize().width / (double) parameters.getPreviewSize().height;

        // At 0 or 180 degrees of rotation the surface matches the frame's height and takes its
        // width from the camera ratio (855 × 1.78 ≈ 1520); otherwise it matches the frame's width
        // and takes its height from that width times the ratio.
        if (DeviceUtils.getDisplayRotation(o().getApplicationContext(), 0) % 180 == 0) {

            surfaceLP.height = frameLP.height;
            surfaceLP.width = (int) (surfaceLP.height * ratioCamera);
        } else {

            surfaceLP.width = frameLP.width;
            surfaceLP.height = (int) (surfaceLP.width * ratioCamera);
        }

        cameraView.setLayoutParams(surfaceLP);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Handles both the Done action and the app's own redeem action id; returning true consumes
        // the event whether or not the code is complete.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == p().getInteger(R.integer.action_id_redeem)) {

            // User has entered OTP code, check its format and redeem it

            if (enterOtp.getText().length() == 11) {
                // An 11-character text, such as "123-456-789", is redeemed without its dashes.
                redeemCode(enterOtp.getText().toString().replace("-", ""), "typed");
            } else {
                // For an incomplete code the keyboard is hidden so that the error toast can be
                // seen.
                InputMethodManager imm = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(enterOtp.getWindowToken(), 0);
                Toast.makeText(o(), R.string.error_code_51009, Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return false;
    }

    /**
     * Format the otp before entering.
     *
     * @param otp    One-time password
     * @return       Formatted otp
     */
    private String formatOtp(String otp) {

        // Existing dashes are removed first, so the same input always gives the same result
        // however it was typed.
        otp = otp.trim();
        String strWithoutDot = otp.replace("-", "");

        // Up to 3 digits stay unchanged, 4 to 6 digits get one dash and 7 to 9 get two. Example:
        // "12345" becomes "123-45" and "123456789" becomes "123-456-789".
        switch(strWithoutDot.length()) {

            case 4:
            case 5:
            case 6:

                // Add dash after first 3 numbers

                otp = strWithoutDot.substring(0, 3) + "-" + strWithoutDot.substring(3);
                break;

            case 7:
            case 8:
            case 9:

                // Add dashes after first 3 and second 3 numbers

                otp = strWithoutDot.substring(0, 3) + "-" + strWithoutDot.substring(3, 6) + "-" + strWithoutDot.substring(6);
                break;

            // Inputs longer than 9 characters fall here too, so they are shown without dashes.
            default:
                // No dashes
                otp = strWithoutDot;
                break;
        }

        return otp;
    }

    /**
     * A rejected pairing shows a toast and restarts scanning through hideProgress.
     */
    @Override
    protected void onPairingRejected(FamilyMemberEvent event) {

        super.onPairingRejected(event);

        Toast.makeText(o(), R.string.pairing_rejected, Toast.LENGTH_SHORT).show();
        hideProgress();
    }
}
