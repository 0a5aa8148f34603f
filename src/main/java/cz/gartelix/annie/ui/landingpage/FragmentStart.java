/*
 * Start page with a start button, a login button and a pointer image. After locking rotation on
 * phones and binding the views, it runs the start button's pulse animation. It also loops the
 * pointer between fade-in and fade-out animations, unless the flavor check excludes them. Start
 * hands off to AppState.launch, and login opens ActivityJoinAccount.
 */
package cz.gartelix.annie.ui.landingpage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.gartelix.annie.app.AppState;
import cz.gartelix.annie.ui.pairing.PairingBaseFragment;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.lois.R;

public class FragmentStart extends PairingBaseFragment {

	private static final String logTag = FragmentStart.class.getSimpleName();
	@BindView(R.id.landing_start)
	Button startButton;
	@BindView(R.id.landing_login)
	Button loginButton;
	@BindView(R.id.landing_pointer)
	ImageView pointerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!DeviceUtils.isTablet(getHostActivity())) {
			getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		View startPage = inflater.inflate(R.layout.fragment_start, container, false);
		// Must come before the animation calls, which use startButton and pointerView.
		ButterKnife.bind(this, startPage);

		// The cindy and penny flavors show a static start page
		if (!"lois".equals("cindy") && !"lois".equals("penny")) {
			animateStartButton();
			animatePointer();
		}
		return startPage;
	}

	private void animateStartButton() {
		Animation startPulse = AnimationUtils.loadAnimation(getHostActivity(), R.anim.pulse);
		// The interpolator set here replaces any interpolator given in the pulse resource.
		startPulse.setInterpolator(new DecelerateInterpolator());
		startButton.startAnimation(startPulse);
	}

	// Fades the pointer in and out in an endless loop
	private void animatePointer() {
		// Two separate Animation objects are needed, so each can carry its own end listener.
		final Animation pulseIn = AnimationUtils.loadAnimation(getHostActivity(), R.anim.pointer_fade_in);
		final Animation pulseOut = AnimationUtils.loadAnimation(getHostActivity(), R.anim.pointer_fade_out);

		pulseIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each end starts the other animation, which gives the endless loop; nothing in
				// this class stops it.
				pointerView.startAnimation(pulseOut);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		pulseOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pointerView.startAnimation(pulseIn);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		pointerView.startAnimation(pulseIn);

	}

	@OnClick(R.id.landing_start)
	void start() {
		// AppState.launch receives the application context, not the host activity.
		AppState.launch(getAppContext());
	}

	@OnClick(R.id.landing_login)
	void login() {
		startActivity(new Intent(getHostActivity(), ActivityJoinAccount.class));
	}
}
