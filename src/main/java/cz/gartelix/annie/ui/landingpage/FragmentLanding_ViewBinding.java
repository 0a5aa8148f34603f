/*
 * Connects FragmentLanding to its inflated layout. The constructor fills the button and banner
 * fields from views found by id and sends taps on the three buttons to parent, child and full;
 * unbind undoes all of this.
 */
package cz.gartelix.annie.ui.landingpage;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import cz.gartelix.annie.ui.view.CircularImageButton;
import cz.gartelix.lois.R;

public class FragmentLanding_ViewBinding implements Unbinder {

	/**
	 * Cleared in unbind, where null marks bindings that are already released.
	 */
	private FragmentLanding target;
	private View parentView;
	private View childView;
	private View fullView;

	public FragmentLanding_ViewBinding(FragmentLanding target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails when the id is absent from the layout; the description string
		// names the field and method in that error.
		view = Utils.findRequiredView(source, R.id.btn_parent, "field 'parentButton' and method 'parent'");
		target.parentButton = Utils.c(view, R.id.btn_parent, "field 'parentButton'", CircularImageButton.class);
		parentView = view;
		// DebouncingOnClickListener drops a tap that comes right after another, so a quick double
		// tap gives one call.
		parentView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.parent();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_child, "field 'childButton' and method 'child'");
		target.childButton = Utils.c(view, R.id.btn_child, "field 'childButton'", CircularImageButton.class);
		childView = view;
		childView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.child();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_get_full, "field 'getFullButton' and method 'full'");
		target.getFullButton = Utils.c(view, R.id.btn_get_full, "field 'getFullButton'", Button.class);
		fullView = view;
		fullView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.full();
			}
		});
		// The banner has no click handler, so its view is not kept for unbind.
		target.banner = Utils.a(source, R.id.banner_ad, "field 'banner'", AdView.class);
	}

	@Override
	public void unbind() {
		FragmentLanding target = this.target;
		// A second unbind throws instead of doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.parentButton = null;
		target.childButton = null;
		target.getFullButton = null;
		target.banner = null;

		// Removing the listeners stops the views from holding references to the fragment.
		parentView.setOnClickListener(null);
		parentView = null;
		childView.setOnClickListener(null);
		childView = null;
		fullView.setOnClickListener(null);
		fullView = null;
	}
}
