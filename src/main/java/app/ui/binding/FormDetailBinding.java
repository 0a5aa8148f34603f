/*
 * Gives typed access to the eleven children of the form_detail layout, whose root is a
 * ConstraintLayout. The children are text views, two image buttons, an action button, a nested
 * ConstraintLayout, and the Barrier and Guideline helpers. inflate always takes an explicit parent
 * and flag, builds the root detached, and passes it to bind. bind looks the children up by ID in a
 * fixed order and throws on the first absent one. Because each lookup result is assigned to a
 * typed local, a child with the right ID but a different class fails with ClassCastException, not
 * with the missing-view message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.R;

public final class FormDetailBinding implements ViewBinding {
	/**
	 * Exposed only through getRoot; it is a separate view from contentContainer.
	 */
	@NonNull
	private final ConstraintLayout rootView;

	/**
	 * Barrier and Guideline are ConstraintLayout positioning helpers. They are checked like the
	 * visible views, so removing either from the layout makes bind throw.
	 */
	@NonNull
	public final Barrier barrier;

	@NonNull
	public final MaterialTextView captionTextView;

	@NonNull
	public final AppCompatImageButton closeImageButton;

	@NonNull
	public final Guideline guideline;

	@NonNull
	public final MaterialTextView headlineTextView;

	@NonNull
	public final MaterialTextView supportingTextView;

	/**
	 * A nested ConstraintLayout found by its own ID beneath the root, distinct from the object
	 * getRoot returns.
	 */
	@NonNull
	public final ConstraintLayout contentContainer;

	@NonNull
	public final MaterialTextView messageTextView;

	@NonNull
	public final MaterialButton actionButton;

	@NonNull
	public final MaterialTextView detailTextView;

	@NonNull
	public final AppCompatImageButton headlineToggleImageButton;

	/**
	 * Parameters follow the order bind resolves the views. Adding a view means adding a field, a
	 * parameter here, an assignment and a lookup in bind.
	 */
	private FormDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
			@NonNull MaterialTextView captionTextView,
			@NonNull AppCompatImageButton closeImageButton, @NonNull Guideline guideline,
			@NonNull MaterialTextView headlineTextView,
			@NonNull MaterialTextView supportingTextView,
			@NonNull ConstraintLayout contentContainer, @NonNull MaterialTextView messageTextView,
			@NonNull MaterialButton actionButton, @NonNull MaterialTextView detailTextView,
			@NonNull AppCompatImageButton headlineToggleImageButton) {
		this.rootView = rootView;
		this.barrier = barrier;
		this.captionTextView = captionTextView;
		this.closeImageButton = closeImageButton;
		this.guideline = guideline;
		this.headlineTextView = headlineTextView;
		this.supportingTextView = supportingTextView;
		this.contentContainer = contentContainer;
		this.messageTextView = messageTextView;
		this.actionButton = actionButton;
		this.detailTextView = detailTextView;
		this.headlineToggleImageButton = headlineToggleImageButton;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	/**
	 * There is no single-argument overload, so callers always state the parent and flag. Passing
	 * null and false gives a detached root.
	 */
	@NonNull
	public static FormDetailBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with false keeps the return value the new root instead of parent, so bind
		// receives the form's own root. A true flag with a null parent throws NullPointerException
		// at addView.
		View root = inflater.inflate(R.layout.form_detail, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FormDetailBinding bind(@NonNull View rootView) {
		// Look up each required child; break out with the ID of the first one missing.
		int id;
		missingId: {
			// Lookup order decides which ID is reported when several are absent. If both
			// captionTextView and actionButton are missing, the block exits at captionTextView, so
			// that ID is named.
			id = R.id.barrier;
			Barrier barrier = ViewBindings.findChildViewById(rootView, id);
			if (barrier == null) {
				break missingId;
			}

			id = R.id.captionTextView;
			MaterialTextView captionTextView = ViewBindings.findChildViewById(rootView, id);
			if (captionTextView == null) {
				break missingId;
			}

			id = R.id.closeImageButton;
			AppCompatImageButton closeImageButton = ViewBindings.findChildViewById(rootView, id);
			if (closeImageButton == null) {
				break missingId;
			}

			id = R.id.guideline;
			Guideline guideline = ViewBindings.findChildViewById(rootView, id);
			if (guideline == null) {
				break missingId;
			}

			id = R.id.headlineTextView;
			MaterialTextView headlineTextView = ViewBindings.findChildViewById(rootView, id);
			if (headlineTextView == null) {
				break missingId;
			}

			id = R.id.supportingTextView;
			MaterialTextView supportingTextView = ViewBindings.findChildViewById(rootView, id);
			if (supportingTextView == null) {
				break missingId;
			}

			id = R.id.contentContainer;
			ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
			if (contentContainer == null) {
				break missingId;
			}

			id = R.id.messageTextView;
			MaterialTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
			if (messageTextView == null) {
				break missingId;
			}

			id = R.id.actionButton;
			MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
			if (actionButton == null) {
				break missingId;
			}

			id = R.id.detailTextView;
			MaterialTextView detailTextView = ViewBindings.findChildViewById(rootView, id);
			if (detailTextView == null) {
				break missingId;
			}

			id = R.id.headlineToggleImageButton;
			AppCompatImageButton headlineToggleImageButton = ViewBindings.findChildViewById(rootView, id);
			if (headlineToggleImageButton == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the root is not a ConstraintLayout.
			return new FormDetailBinding((ConstraintLayout) rootView, barrier, captionTextView,
					closeImageButton, guideline, headlineTextView, supportingTextView,
					contentContainer, messageTextView, actionButton, detailTextView,
					headlineToggleImageButton);
		}
		// id still holds the failed lookup, turned into its package:type/entry resource name for
		// the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
