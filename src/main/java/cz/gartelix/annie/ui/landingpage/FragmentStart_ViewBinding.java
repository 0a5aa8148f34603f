/*
 * Connects FragmentStart to its layout. The start and login buttons are looked up as required
 * views, stored on the fragment and given debouncing listeners that call start and login. The
 * pointer image is stored without a listener, and unbind clears all of these.
 */
package cz.gartelix.annie.ui.landingpage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentStart_ViewBinding implements Unbinder {

	private FragmentStart target;
	/**
	 * Kept only so unbind can remove the click listeners.
	 */
	private View startView;
	private View loginView;

	public FragmentStart_ViewBinding(FragmentStart target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.landing_start, "field 'startButton' and method 'start'");
		target.startButton = Utils.c(view, R.id.landing_start, "field 'startButton'", Button.class);
		startView = view;
		startView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.start();
			}
		});
		view = Utils.findRequiredView(source, R.id.landing_login, "field 'loginButton' and method 'login'");
		target.loginButton = Utils.c(view, R.id.landing_login, "field 'loginButton'", Button.class);
		loginView = view;
		loginView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.login();
			}
		});
		target.pointerView = Utils.a(source, R.id.landing_pointer, "field 'pointerView'", ImageView.class);
	}

	@Override
	public void unbind() {
		// The target is copied to a local before the field is nulled, so its view fields can still
		// be cleared.
		FragmentStart target = this.target;
		this.target = null;
		target.startButton = null;
		target.loginButton = null;
		target.pointerView = null;
		// Removing the listeners stops the views from holding references to the fragment.
		startView.setOnClickListener(null);
		startView = null;
		loginView.setOnClickListener(null);
		loginView = null;
	}
}
