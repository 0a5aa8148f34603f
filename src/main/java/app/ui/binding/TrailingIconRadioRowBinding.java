/*
 * Binds the radio_row layout, a ConstraintLayout row with a back button, an icon button, an icon,
 * a RadioButton, title and subtitle texts, a trailing icon and a divider. inflate creates the root
 * detached, adds it to parent when asked, and calls bind. bind resolves all eight children by ID
 * and throws on the first one absent. The binding only stores references; it does not connect the
 * radio button's checked state to any other view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.R;

public final class TrailingIconRadioRowBinding implements ViewBinding {
	/**
	 * Exposed only through getRoot, the row view callers add to a list or parent.
	 */
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final AppCompatImageButton backButton;

	@NonNull
	public final View divider;

	@NonNull
	public final AppCompatImageButton iconButton;

	@NonNull
	public final AppCompatImageView iconView;

	/**
	 * Declared as the framework RadioButton, so any view of that class or a subclass carrying this
	 * ID binds here.
	 */
	@NonNull
	public final RadioButton radioButton;

	@NonNull
	public final MaterialTextView subtitleText;

	@NonNull
	public final MaterialTextView titleText;

	@NonNull
	public final AppCompatImageView trailingIcon;

	/**
	 * Parameters follow bind's lookup order, with radioButton before iconView, not field
	 * declaration order. A new view must be added to the fields, this signature and bind together.
	 */
	private TrailingIconRadioRowBinding(@NonNull ConstraintLayout rootView,
			@NonNull AppCompatImageButton backButton, @NonNull View divider,
			@NonNull AppCompatImageButton iconButton, @NonNull RadioButton radioButton,
			@NonNull AppCompatImageView iconView, @NonNull MaterialTextView subtitleText,
			@NonNull MaterialTextView titleText, @NonNull AppCompatImageView trailingIcon) {
		this.rootView = rootView;
		this.backButton = backButton;
		this.divider = divider;
		this.iconButton = iconButton;
		this.radioButton = radioButton;
		this.iconView = iconView;
		this.subtitleText = subtitleText;
		this.titleText = titleText;
		this.trailingIcon = trailingIcon;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static TrailingIconRadioRowBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false keeps the returned view the row root instead of parent. A true
		// attachToParent with a null parent throws NullPointerException at addView.
		View root = inflater.inflate(R.layout.radio_row, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static TrailingIconRadioRowBinding bind(@NonNull View rootView) {
		// Look up each required child; break out with the ID of the first one missing.
		int id;
		missingId: {
			// Lookup order decides what is reported. If both backButton and trailingIcon are
			// absent, the block exits at backButton and that ID is named.
			id = R.id.backButton;
			AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
			if (backButton == null) {
				break missingId;
			}

			id = R.id.divider;
			View divider = ViewBindings.findChildViewById(rootView, id);
			if (divider == null) {
				break missingId;
			}

			id = R.id.iconButton;
			AppCompatImageButton iconButton = ViewBindings.findChildViewById(rootView, id);
			if (iconButton == null) {
				break missingId;
			}

			id = R.id.radioButton;
			RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
			if (radioButton == null) {
				break missingId;
			}

			id = R.id.iconView;
			AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
			if (iconView == null) {
				break missingId;
			}

			id = R.id.subtitleText;
			MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
			if (subtitleText == null) {
				break missingId;
			}

			id = R.id.titleText;
			MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			id = R.id.trailingIcon;
			AppCompatImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
			if (trailingIcon == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the root is not a ConstraintLayout.
			return new TrailingIconRadioRowBinding((ConstraintLayout) rootView, backButton, divider,
					iconButton, radioButton, iconView, subtitleText, titleText, trailingIcon);
		}
		// id holds the last required ID assigned before the break, turned into its
		// package:type/entry name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
