/*
 * Binds the radio_options layout, whose root is a ScrollView, and exposes six
 * SelectableImageRadioButton children as numbered fields. inflate builds the root detached,
 * attaches it on request, and calls bind. bind resolves radioOption1 through radioOption6 in
 * ascending order and throws at the first one absent. Nothing in this binding groups the six
 * buttons or tracks which one is selected; the class only holds references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.R;
import cz.talsator.monitoring.ui.views.SelectableImageRadioButton;

public final class RadioOptionsBinding implements ViewBinding {
	/**
	 * A ScrollView root, so getRoot returns the scrolling container rather than the buttons'
	 * direct parent.
	 */
	@NonNull
	private final ScrollView rootView;

	/**
	 * The number in each field name matches the number in the ID it is read from, for example
	 * radioOption3 from R.id.radioOption3.
	 */
	@NonNull
	public final SelectableImageRadioButton radioOption1;

	@NonNull
	public final SelectableImageRadioButton radioOption2;

	@NonNull
	public final SelectableImageRadioButton radioOption3;

	@NonNull
	public final SelectableImageRadioButton radioOption4;

	@NonNull
	public final SelectableImageRadioButton radioOption5;

	@NonNull
	public final SelectableImageRadioButton radioOption6;

	private RadioOptionsBinding(@NonNull ScrollView rootView,
			@NonNull SelectableImageRadioButton radioOption1,
			@NonNull SelectableImageRadioButton radioOption2,
			@NonNull SelectableImageRadioButton radioOption3,
			@NonNull SelectableImageRadioButton radioOption4,
			@NonNull SelectableImageRadioButton radioOption5,
			@NonNull SelectableImageRadioButton radioOption6) {
		this.rootView = rootView;
		this.radioOption1 = radioOption1;
		this.radioOption2 = radioOption2;
		this.radioOption3 = radioOption3;
		this.radioOption4 = radioOption4;
		this.radioOption5 = radioOption5;
		this.radioOption6 = radioOption6;
	}

	@Override
	@NonNull
	public ScrollView getRoot() {
		return rootView;
	}

	/**
	 * There is no single-argument overload; callers always pass the parent and flag, with null and
	 * false giving a detached root.
	 */
	@NonNull
	public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false keeps the returned view the ScrollView instead of parent. A true
		// attachToParent with a null parent throws NullPointerException at addView.
		View root = inflater.inflate(R.layout.radio_options, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static RadioOptionsBinding bind(@NonNull View rootView) {
		// Look up each required child; break out with the ID of the first one missing.
		int id;
		missingId: {
			// Checking in ascending order means a layout that defines only four options fails with
			// radioOption5 named in the message.
			id = R.id.radioOption1;
			SelectableImageRadioButton radioOption1 = ViewBindings.findChildViewById(rootView, id);
			if (radioOption1 == null) {
				break missingId;
			}

			id = R.id.radioOption2;
			SelectableImageRadioButton radioOption2 = ViewBindings.findChildViewById(rootView, id);
			if (radioOption2 == null) {
				break missingId;
			}

			id = R.id.radioOption3;
			SelectableImageRadioButton radioOption3 = ViewBindings.findChildViewById(rootView, id);
			if (radioOption3 == null) {
				break missingId;
			}

			id = R.id.radioOption4;
			SelectableImageRadioButton radioOption4 = ViewBindings.findChildViewById(rootView, id);
			if (radioOption4 == null) {
				break missingId;
			}

			id = R.id.radioOption5;
			SelectableImageRadioButton radioOption5 = ViewBindings.findChildViewById(rootView, id);
			if (radioOption5 == null) {
				break missingId;
			}

			id = R.id.radioOption6;
			SelectableImageRadioButton radioOption6 = ViewBindings.findChildViewById(rootView, id);
			if (radioOption6 == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the root is not a ScrollView.
			return new RadioOptionsBinding((ScrollView) rootView, radioOption1, radioOption2,
					radioOption3, radioOption4, radioOption5, radioOption6);
		}
		// Turns the failed ID into its package:type/entry resource name for the exception message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
