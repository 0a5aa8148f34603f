/*
 * Binds the info_card layout, a ConstraintLayout with a LinearLayout container, title, primary and
 * secondary texts, and two icons. It also holds a guideline. bind resolves the required children
 * in order and throws on the first one absent. The guideline is looked up without a check, so it
 * is the only field that can be null, and callers must handle that. Field declarations,
 * constructor parameters and bind use different orders, so adding a view means editing all three.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.R;

public final class InfoCardBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final LinearLayout container;

	/**
	 * Null when the inflated view has no child with ID guideline; every other field is non-null
	 * after bind returns.
	 */
	@Nullable
	public final Guideline guideline;

	@NonNull
	public final AppCompatImageView iconImageView;

	@NonNull
	public final AppCompatImageView iconImageView2;

	@NonNull
	public final MaterialTextView primaryTextView;

	@NonNull
	public final MaterialTextView secondaryTextView;

	@NonNull
	public final MaterialTextView titleTextView;

	/**
	 * Parameters follow bind's lookup order, with guideline third, not the order the fields are
	 * declared.
	 */
	private InfoCardBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout container,
			@NonNull MaterialTextView primaryTextView, @Nullable Guideline guideline,
			@NonNull AppCompatImageView iconImageView, @NonNull AppCompatImageView iconImageView2,
			@NonNull MaterialTextView secondaryTextView,
			@NonNull MaterialTextView titleTextView) {
		this.rootView = rootView;
		this.container = container;
		this.primaryTextView = primaryTextView;
		this.guideline = guideline;
		this.iconImageView = iconImageView;
		this.iconImageView2 = iconImageView2;
		this.secondaryTextView = secondaryTextView;
		this.titleTextView = titleTextView;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static InfoCardBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with false keeps the returned view the card root instead of parent. A true
		// attachToParent with a null parent throws NullPointerException at addView.
		View root = inflater.inflate(R.layout.info_card, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static InfoCardBinding bind(@NonNull View rootView) {
		// Look up each required child; break out with the ID of the first one missing.
		// The guideline is optional and is not checked.
		int id;
		missingId: {
			id = R.id.container;
			LinearLayout container = ViewBindings.findChildViewById(rootView, id);
			if (container == null) {
				break missingId;
			}

			id = R.id.primaryTextView;
			MaterialTextView primaryTextView = ViewBindings.findChildViewById(rootView, id);
			if (primaryTextView == null) {
				break missingId;
			}

			// This lookup leaves id untouched. If a later check fails, the message names that
			// failing view, never the guideline.
			Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);

			id = R.id.iconImageView;
			AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
			if (iconImageView == null) {
				break missingId;
			}

			id = R.id.iconImageView2;
			AppCompatImageView iconImageView2 = ViewBindings.findChildViewById(rootView, id);
			if (iconImageView2 == null) {
				break missingId;
			}

			id = R.id.secondaryTextView;
			MaterialTextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
			if (secondaryTextView == null) {
				break missingId;
			}

			id = R.id.titleTextView;
			MaterialTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
			if (titleTextView == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the root is not a ConstraintLayout.
			return new InfoCardBinding((ConstraintLayout) rootView, container, primaryTextView,
					guideline, iconImageView, iconImageView2, secondaryTextView, titleTextView);
		}
		// id is the last required ID assigned before the break, turned into a package:type/entry
		// name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
