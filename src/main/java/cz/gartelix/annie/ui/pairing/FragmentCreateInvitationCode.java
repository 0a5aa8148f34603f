/*
 * Shows an invitation code both as a QR image and as grouped text, and lets it be sent by email.
 * On first creation the code is fetched with RestApi.getOtp; a nonzero response code or a network
 * failure hides the spinner and shows an error instead. The fetched code is kept in otpCode,
 * copied to the host ActivityPairingManual, and saved in instance state. A recreated fragment
 * therefore shows it again without a new request.
 */
package cz.gartelix.annie.ui.pairing;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.annie.ui.dialogs.AlertDialogFragment;
import cz.gartelix.lois.R;

public class FragmentCreateInvitationCode extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FragmentCreateInvitationCode.class.getSimpleName();

    @BindView(R.id.pair_man_qrcode)        ImageView qrCode;
    @BindView(R.id.pair_man_progress)      ProgressBar progress;
    @BindView(R.id.pair_man_error)         TextView errorView;
    @BindView(R.id.pair_man_otp)           TextView otpCodeView;
    @BindView(R.id.pair_man_send_via_email) Button sendEmailButton;

    /**
     * Null until fetched or restored; the email dialog is prefilled with it.
     */
    private String otpCode;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if(!DeviceUtils.isTablet(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        View view = inflater.inflate(R.layout.fragment_create_invitation_code, container, false);
        ButterKnife.bind(this, view);
        sendEmailButton.setOnClickListener(this);

        // Present only if the code had been fetched before recreation; see onSaveInstanceState.
        if(savedInstanceState != null) {
            otpCode = savedInstanceState.getString("otpCode");
            ((ActivityPairingManual) getActivity()).otpCode = otpCode;
        }

        //download the otp if we do not have it stored
        if(otpCode != null) {
            showOtp(otpCode);
        } else {
            RestApi.getOtp(new Response.Listener<DefaultResponse>() {
                @Override
                public void onResponse(DefaultResponse response) {
                    // Code 0 marks success, with the invitation code in the data field; any other
                    // value is treated as an error.
                    if(response.getCode() != 0) {
                        Log.w(TAG, "getOtp ERROR: CODE " + response.getCode() + ", " + response.getData());
                        progress.setVisibility(View.GONE);
                        String message = RestApi.getErrorMessage(response.getCode());
                        // Falls back to the server's data text when RestApi has no message for the
                        // code.
                        errorView.setText(message==null?response.getData():message);
                        errorView.setVisibility(View.VISIBLE);
                        return;
                    }

                    otpCode = response.getData();
                    ActivityPairingManual activityPairingManual = (ActivityPairingManual) getActivity();
                    // The activity is null when the response arrives after the fragment has
                    // detached; the code then stays only in this fragment and is not displayed.
                    if(activityPairingManual != null) {
                        activityPairingManual.otpCode = otpCode; //store the otp in the activity
                        showOtp(otpCode);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures show a generic connection message; the Volley message is
                    // only logged.
                    String errorMessage = error.getMessage();
                    Log.w(TAG, "getOtp Volley Error: " + errorMessage);
                    progress.setVisibility(View.GONE);
                    errorView.setText(R.string.could_not_connect);
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pair_man_send_via_email:
                AlertDialogFragment d = AlertDialogFragment.newInstance(17,
                        getResources().getString(R.string.send_invitation),
                        getResources().getString(R.string.enter_email),
                        getResources().getString(R.string.send),
                        getResources().getString(R.string.cancel));
                // Prefills the dialog with the raw code, not the dashed form, or with null if the
                // fetch has not finished.
                d.setInitialText(otpCode);
                d.show(getFragmentManager(), "SendInvitation");
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Skipped while the fetch is pending or after it failed, so a recreated fragment requests
        // a fresh code.
        if(otpCode != null) {
            state.putString("otpCode", otpCode);
        }
    }

    /**
     * Splits the first nine characters into groups of three, e.g. 123456789 becomes 123-456-789.
     * Characters after the ninth are dropped, and a shorter input throws
     * StringIndexOutOfBoundsException.
     */
    public static String formatOtp(String otpCode) {
        StringBuilder builder = new StringBuilder();
        builder.append(otpCode.substring(0, 3)).append("-");
        builder.append(otpCode.substring(3, 6)).append("-");
        builder.append(otpCode.substring(6, 9));
        return builder.toString();
    }

    private void showOtp(String otpCode) {
        progress.setVisibility(View.GONE);
        // The QR image encodes the unformatted code, while the text view shows the dashed form.
        qrCode.setImageBitmap(DeviceUtils.createQrCode(otpCode));
        otpCodeView.setText(formatOtp(otpCode));
    }
}
