/*
 * Gives typed access to the views of the list_screen layout, whose root is a CoordinatorLayout
 * holding two RecyclerViews, a divider, and an empty-state image and text. Both inflate overloads
 * create the root and then hand it to bind. bind can also be called directly on a view already
 * inflated from that layout. bind resolves each child once and throws as soon as one is absent, so
 * every public field is non-null once a binding exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.R;

public final class CoordinatorListScreenBinding implements ViewBinding {
	/**
	 * Reachable only through getRoot, which is the view callers add to a parent or set as content.
	 */
	@NonNull
	private final CoordinatorLayout rootView;

	@NonNull
	public final RecyclerView contentRecyclerView;

	@NonNull
	public final View divider;

	@NonNull
	public final ImageView emptyImageView;

	@NonNull
	public final TextView emptyTextView;

	@NonNull
	public final RecyclerView secondaryContentRecyclerView;

	private CoordinatorListScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView contentRecyclerView,
			@NonNull View divider, @NonNull ImageView emptyImageView, @NonNull TextView emptyTextView,
			@NonNull RecyclerView secondaryContentRecyclerView) {
		this.rootView = rootView;
		this.contentRecyclerView = contentRecyclerView;
		this.divider = divider;
		this.emptyImageView = emptyImageView;
		this.emptyTextView = emptyTextView;
		this.secondaryContentRecyclerView = secondaryContentRecyclerView;
	}

	@Override
	@NonNull
	public CoordinatorLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static CoordinatorListScreenBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the root gets no layout params from a parent and stays detached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CoordinatorListScreenBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false makes inflate return the new root rather than parent, while parent, if
		// given, still supplies layout params. Attaching is then done by hand. A true
		// attachToParent with a null parent throws NullPointerException at addView.
		View root = inflater.inflate(R.layout.list_screen, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CoordinatorListScreenBinding bind(@NonNull View rootView) {
		// Look up each required child; break out with the ID of the first one missing.
		int id;
		missingId: {
			id = R.id.contentRecyclerView;
			RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
			if (contentRecyclerView == null) {
				break missingId;
			}

			id = R.id.divider;
			View divider = ViewBindings.findChildViewById(rootView, id);
			if (divider == null) {
				break missingId;
			}

			id = R.id.emptyImageView;
			ImageView emptyImageView = ViewBindings.findChildViewById(rootView, id);
			if (emptyImageView == null) {
				break missingId;
			}

			// emptyTextView is filled from the child with ID titleTextView, so the layout must
			// keep that ID for this lookup to succeed.
			id = R.id.titleTextView;
			TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
			if (emptyTextView == null) {
				break missingId;
			}

			id = R.id.secondaryContentRecyclerView;
			RecyclerView secondaryContentRecyclerView = ViewBindings.findChildViewById(rootView, id);
			if (secondaryContentRecyclerView == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the passed view is not a CoordinatorLayout.
			return new CoordinatorListScreenBinding((CoordinatorLayout) rootView, contentRecyclerView, divider,
					emptyImageView, emptyTextView, secondaryContentRecyclerView);
		}
		// id still holds the lookup that failed, so the message names it in package:type/entry
		// form. For example, if only divider is absent, id is R.id.divider here.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
