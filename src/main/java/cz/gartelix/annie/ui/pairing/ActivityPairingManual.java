/*
 * Hosts the manual pairing flow, showing one fragment at a time under the tag "pairingManual": the
 * manual pairing intro, creating an invitation code, redeeming one, or the tutorial. The active
 * kind is held in fragmentType, which onCreate reads from the launching intent or saved state and
 * onSaveInstanceState writes back. Before each fragment is placed, showScrollFrame or
 * showStaticFrame picks the container and sets containerId, so every replace must follow one of
 * them. Child fragments call the public show* methods to switch screens, and
 * FragmentCreateInvitationCode stores its fetched code in otpCode.
 */
package cz.gartelix.annie.ui.pairing;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.ui.BaseActivity;
import cz.gartelix.annie.ui.tutorial.TutorialFragment;
import cz.gartelix.lois.R;

public class ActivityPairingManual extends BaseActivity {

    private static final String TAG = "ActivityPairingManual";

    /**
     * Both containers are bound by ButterKnife.bind in onCreate; the frame methods make one
     * visible and hide the other.
     */
    @BindView(R.id.pair_man_frame_scroll) ScrollView scrollView;
    @BindView(R.id.pair_man_frame_static) FrameLayout frameLayout;

    /**
     * Id of the view that fragments are placed into; zero until showScrollFrame or showStaticFrame
     * runs.
     */
    private int containerId;
    private Fragment currentFragment;
    // 1 = manual pairing, 2 = create invitation code, 3 = redeem invitation code, 4 = tutorial
    private byte fragmentType = 1;

    /**
     * Invitation code written by FragmentCreateInvitationCode after it fetches or restores it;
     * null until then.
     */
    public String otpCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        setContentView(R.layout.activity_pairing_manual);
        ButterKnife.bind(this);

        // An initialOtp extra goes straight to the redeem screen with the code passed along, and
        // the rest of onCreate is skipped.
        if(getIntent() != null) {
            fragmentType = getIntent().getByteExtra("actualFragmentType", (byte) 4);
            String initialOtp = getIntent().getStringExtra("initialOtp");
            if(initialOtp != null) {
                showRedeemWithOtp(initialOtp);
                return;
            }
        }

        //required before the fragment creation
        if(savedInstanceState != null) {
            // Saved state overrides the intent value, so a recreated activity keeps its screen;
            // the key matches the one written in onSaveInstanceState.
            fragmentType = savedInstanceState.getByte("actualFragmentType", (byte) 4);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if(fragmentType == 4 && !preferences.getBoolean("showVideoManual", true)) {
            fragmentType = 1;
        }
        if(fragmentType == 4) {
            fragmentType = 1;
        }
        if (fragmentType == 4) {
            showStaticFrame();
        } else {
            showScrollFrame();
        }

        // After recreation the fragment manager restores the tagged fragment, so a new one is
        // created only when none exists; sharing one tag lets every show* method find the current
        // fragment.
        currentFragment = getSupportFragmentManager().findFragmentByTag("pairingManual");
        if(currentFragment == null) {
            currentFragment = createFragment(fragmentType);
            getSupportFragmentManager().beginTransaction().replace(containerId, currentFragment, "pairingManual").commit();
        }
    }

    /**
     * Builds the fragment for a type and, as a side effect, switches frames so containerId matches
     * it. For example, 4 selects the static frame and a TutorialFragment, while 1 to 3 use the
     * scroll frame; any other value returns null without touching the frames.
     */
    private Fragment createFragment(int fragmentType) {
        switch (fragmentType) {
            case 1:
                showScrollFrame();
                return new FragmentPairingManual();
            case 2:
                showScrollFrame();
                return new FragmentCreateInvitationCode();
            case 3:
                showScrollFrame();
                return new FragmentRedeemInvitationCode();
            case 4:
                showStaticFrame();
                return new TutorialFragment();
        }
        return null;
    }

    public void showCreateInvitation() {
        this.fragmentType = 2;
        currentFragment = createFragment(fragmentType);
        // Added to the back stack so Back returns to the previous screen; showRedeemInvitation
        // does the same.
        getSupportFragmentManager().beginTransaction().replace(containerId, currentFragment, "pairingManual").addToBackStack(null).commit();
    }

    public void showRedeemInvitation() {
        fragmentType = 3;
        currentFragment = createFragment(fragmentType);
        getSupportFragmentManager().beginTransaction().replace(containerId, currentFragment, "pairingManual").addToBackStack(null).commit();
    }

    public void showRedeemWithOtp(String initialOtp) {
        fragmentType = 3;
        // If a restored fragment already holds the tag, it is kept as is and the otp argument is
        // not applied again.
        currentFragment = getSupportFragmentManager().findFragmentByTag("pairingManual");
        if(currentFragment == null) {
            currentFragment = createFragment(fragmentType);
            Bundle args = new Bundle();
            // Passed as a fragment argument under the same key as the intent extra.
            args.putString("initialOtp", initialOtp);
            currentFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(containerId, currentFragment, "pairingManual").commit();
        }
    }

    public void showManualPairing() {
        // The tagged fragment is removed in its own transaction before the new one is added;
        // unlike the invitation screens, this replace is not put on the back stack.
        removeCurrentFragment();
        fragmentType = 1;
        currentFragment = createFragment(fragmentType);
        getSupportFragmentManager().beginTransaction().replace(containerId, currentFragment, "pairingManual").commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, under the same key that the intent extra uses.
        outState.putByte("actualFragmentType", fragmentType);
    }

    /**
     * Show frame with no scroll, used by the tutorial
     */
    private void showStaticFrame() {
        containerId = R.id.pair_man_frame_static;
        frameLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Show frame with scroll
     */
    private void showScrollFrame() {
        // Fragments in the scroll frame go into its inner container, not into the ScrollView
        // itself.
        containerId = R.id.pair_man_frame_scroll_inner;
        scrollView.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
    }

    private void removeCurrentFragment() {
        // Also refreshes currentFragment; does nothing if no fragment holds the tag.
        currentFragment = getSupportFragmentManager().findFragmentByTag("pairingManual");
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
        }
    }

}
