/*
 * Binds the icon_label layout, a ConstraintLayout with an icon image and a text label. inflate
 * creates the root detached, adds it to parent when asked, and calls bind. bind requires both
 * children and a ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.R;

public final class IconLabelBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final AppCompatImageView labelIconImageView;

	@NonNull
	public final MaterialTextView labelTextView;

	private IconLabelBinding(@NonNull ConstraintLayout rootView,
			@NonNull AppCompatImageView labelIconImageView,
			@NonNull MaterialTextView labelTextView) {
		this.rootView = rootView;
		this.labelIconImageView = labelIconImageView;
		this.labelTextView = labelTextView;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static IconLabelBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false keeps the returned view the new root instead of parent. A true
		// attachToParent with a null parent throws NullPointerException at addView.
		View root = inflater.inflate(R.layout.icon_label, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static IconLabelBinding bind(@NonNull View rootView) {
		// Look up each required child; break out with the ID of the first one missing.
		int id;
		missingId: {
			// The icon is checked first, so when both children are absent the message names
			// labelIconImageView.
			id = R.id.labelIconImageView;
			AppCompatImageView labelIconImageView = ViewBindings.findChildViewById(rootView, id);
			if (labelIconImageView == null) {
				break missingId;
			}

			id = R.id.labelTextView;
			MaterialTextView labelTextView = ViewBindings.findChildViewById(rootView, id);
			if (labelTextView == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the root is not a ConstraintLayout.
			return new IconLabelBinding((ConstraintLayout) rootView, labelIconImageView, labelTextView);
		}
		// Turns the failed ID into its package:type/entry resource name for the exception message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
