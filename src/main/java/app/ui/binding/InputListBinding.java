/*
 * Binds the input_list layout, a ConstraintLayout with a TextInputLayout, a TextInputEditText, an
 * add button, a divider and a RecyclerView for the list. Both inflate overloads create the root
 * detached and end in bind. bind requires all five children and a ConstraintLayout root, and
 * throws on the first child absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.talsator.monitoring.R;

public final class InputListBinding implements ViewBinding {
	/**
	 * Exposed only through getRoot, the view callers place in their hierarchy.
	 */
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final AppCompatImageButton addImageButton;

	@NonNull
	public final View contentDivider;

	@NonNull
	public final RecyclerView listRecyclerView;

	@NonNull
	public final TextInputEditText inputEditText;

	@NonNull
	public final TextInputLayout inputTextInputLayout;

	/**
	 * Parameters follow bind's lookup order, not field declaration order. A new view must be added
	 * consistently to the field list, this signature and bind.
	 */
	private InputListBinding(@NonNull ConstraintLayout rootView, @NonNull View contentDivider,
			@NonNull TextInputLayout inputTextInputLayout, @NonNull TextInputEditText inputEditText,
			@NonNull RecyclerView listRecyclerView, @NonNull AppCompatImageButton addImageButton) {
		this.rootView = rootView;
		this.contentDivider = contentDivider;
		this.inputTextInputLayout = inputTextInputLayout;
		this.inputEditText = inputEditText;
		this.listRecyclerView = listRecyclerView;
		this.addImageButton = addImageButton;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static InputListBinding inflate(@NonNull LayoutInflater inflater) {
		// A null parent leaves the root without parent layout params and unattached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static InputListBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false keeps the returned view the new root instead of parent. A true
		// attachToParent with a null parent throws NullPointerException at addView.
		View root = inflater.inflate(R.layout.input_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static InputListBinding bind(@NonNull View rootView) {
		// Look up each required child; break out with the ID of the first one missing.
		int id;
		missingId: {
			id = R.id.contentDivider;
			View contentDivider = ViewBindings.findChildViewById(rootView, id);
			if (contentDivider == null) {
				break missingId;
			}

			id = R.id.inputTextInputLayout;
			TextInputLayout inputTextInputLayout = ViewBindings.findChildViewById(rootView, id);
			if (inputTextInputLayout == null) {
				break missingId;
			}

			// The edit text is found from the root by its own ID, not through
			// inputTextInputLayout, so each must carry its own ID in the layout.
			id = R.id.inputEditText;
			TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
			if (inputEditText == null) {
				break missingId;
			}

			id = R.id.listRecyclerView;
			RecyclerView listRecyclerView = ViewBindings.findChildViewById(rootView, id);
			if (listRecyclerView == null) {
				break missingId;
			}

			id = R.id.addImageButton;
			AppCompatImageButton addImageButton = ViewBindings.findChildViewById(rootView, id);
			if (addImageButton == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the root is not a ConstraintLayout.
			return new InputListBinding((ConstraintLayout) rootView, contentDivider,
					inputTextInputLayout, inputEditText, listRecyclerView, addImageButton);
		}
		// id holds the failed lookup, whose package:type/entry name goes into the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
