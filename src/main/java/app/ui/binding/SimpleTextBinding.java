/*
 * Binds the simple_text layout, a ConstraintLayout around one MaterialTextView. inflate passes the
 * detached or attached root to bind, which requires that single child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.R;

public final class SimpleTextBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	/**
	 * Named textView, but bind fills it from the child with ID labelTextView.
	 */
	@NonNull
	public final MaterialTextView textView;

	private SimpleTextBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView textView) {
		this.rootView = rootView;
		this.textView = textView;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static SimpleTextBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false keeps the returned view the new root instead of parent. A true
		// attachToParent with a null parent throws NullPointerException at addView.
		View root = inflater.inflate(R.layout.simple_text, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static SimpleTextBinding bind(@NonNull View rootView) {
		// Look up the required child; break out with its ID if it is missing.
		int id;
		missingId: {
			id = R.id.labelTextView;
			MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
			if (textView == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the root is not a ConstraintLayout.
			return new SimpleTextBinding((ConstraintLayout) rootView, textView);
		}
		// Only one lookup exists, so a failure always names labelTextView here.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
