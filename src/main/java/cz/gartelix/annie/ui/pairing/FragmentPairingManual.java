/*
 * Shows the manual pairing intro with two buttons and a looping phone illustration. The buttons
 * forward to the host ActivityPairingManual, which swaps in the create or redeem invitation
 * screen. The illustration alternates between two animation sets. The main set fades the phone in
 * and slides it left in two steps; its end starts a fade-out set, whose own end starts the main
 * set again.
 */
package cz.gartelix.annie.ui.pairing;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.lois.R;

public class FragmentPairingManual extends BaseFragment {

    private static final String TAG = FragmentPairingManual.class.getSimpleName();

    @BindView(R.id.pair_man_phone) ImageView phone;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if(!DeviceUtils.isTablet(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        View view = inflater.inflate(R.layout.fragment_pairing_manual, container, false);
        ButterKnife.bind(this, view);
        startPhoneAnimation();
        return view;
    }

    /**
     * The cast requires ActivityPairingManual as the host; redeem depends on it in the same way.
     */
    @OnClick(R.id.pair_man_create_inv_code)
    void create() {
        ((ActivityPairingManual) getActivity()).showCreateInvitation();
    }

    @OnClick(R.id.pair_man_redeem_inv_code)
    void redeem() {
        ((ActivityPairingManual) getActivity()).showRedeemInvitation();
    }

    private void startPhoneAnimation() {
        // false keeps each child's own interpolator instead of one shared by the whole set.
        final AnimationSet set = new AnimationSet(false);
        final AnimationSet resetSet = new AnimationSet(false);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each cycle resets the image to the first drawable, then swaps it after 4400 ms.
                // That falls between the end of the first slide (3000 + 600 = 3600 ms) and the
                // start of the second at 5200 ms.
                phone.setImageResource(R.drawable.tutorial_pair_man_redeem);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phone.setImageResource(R.drawable.tutorial_pair_man_redeemed);
                    }
                }, 4400);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains into the fade-out; resetSet's end restarts this set, so the loop keeps
                // running.
                phone.startAnimation(resetSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Held back for the first 2000 ms, then fades in over 1000 ms.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setStartOffset(2000);
        alpha.setDuration(1000);
        alpha.setInterpolator(new LinearInterpolator());
        set.addAnimation(alpha);

        // Offsets are given in dp and converted to pixels for the screen density, e.g. 73 dp is
        // 146 px at density 2.0.
        float px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73, getResources().getDisplayMetrics());
        // A negative x delta moves the image left.
        TranslateAnimation animation1 = new TranslateAnimation(0, -px1, 0, 0);
        animation1.setStartOffset(3000);
        animation1.setDuration(600);
        animation1.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(animation1);

        float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, getResources().getDisplayMetrics());
        TranslateAnimation animation2 = new TranslateAnimation(0, -px2, 0, 0);
        animation2.setStartOffset(5200);
        animation2.setDuration(800);
        animation2.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(animation2);

        resetSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished fade-out before restarting the main set.
                phone.clearAnimation();
                phone.startAnimation(set);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AlphaAnimation rAlpha = new AlphaAnimation(1, 0);
        rAlpha.setStartOffset(0);
        rAlpha.setDuration(1000);
        rAlpha.setInterpolator(new LinearInterpolator());
        resetSet.addAnimation(rAlpha);

        phone.startAnimation(set);
    }
}
