/*
 * Binds the fragment_host layout, whose root is itself a FragmentContainerView. The binding
 * therefore holds one view under two names, getRoot and fragmentContainer. No child lookup
 * happens, and bind only checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import cz.talsator.monitoring.R;

public final class FragmentHostBinding implements ViewBinding {
	@NonNull
	private final FragmentContainerView rootView;

	@NonNull
	public final FragmentContainerView fragmentContainer;

	private FragmentHostBinding(@NonNull FragmentContainerView rootView,
			@NonNull FragmentContainerView fragmentContainer) {
		this.rootView = rootView;
		this.fragmentContainer = fragmentContainer;
	}

	@Override
	@NonNull
	public FragmentContainerView getRoot() {
		return rootView;
	}

	@NonNull
	public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with false keeps the returned view the container itself, which bind then
		// casts.
		View root = inflater.inflate(R.layout.fragment_host, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FragmentHostBinding bind(@NonNull View rootView) {
		// Without this check a null view would pass both casts and yield a binding whose fields
		// are null. A non-null view of another class still throws ClassCastException at the cast.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// The root view itself is the fragment container.
		FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

		// Both constructor arguments are the same object.
		return new FragmentHostBinding((FragmentContainerView) rootView, fragmentContainer);
	}
}
