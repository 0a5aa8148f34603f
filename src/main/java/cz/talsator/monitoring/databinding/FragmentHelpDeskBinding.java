/*
 * Binds the views of the fragment_help_desk layout to typed final fields so callers reach them
 * without repeated lookups. Both inflate overloads end in bind, which resolves all nine required
 * child views by id and only then builds the binding through the private constructor. If any of
 * those views is absent, no binding is made and bind throws. A returned binding holds fixed
 * references and no mutable state.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentHelpDeskBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to ConstraintLayout, so a root of another type
   * fails with ClassCastException before any instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgInputs;

  @NonNull
  public final ImageView imgAttachment;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutMessage;

  @NonNull
  public final TextInputEditText inputMessage;

  @NonNull
  public final MaterialTextView labelSupport;

  @NonNull
  public final RecyclerView messages;

  @NonNull
  public final AppCompatImageButton send;

  /**
   * Private so that every instance comes from bind, which has already checked that none of these
   * views is null.
   */
  private FragmentHelpDeskBinding(@NonNull ConstraintLayout rootView, @NonNull View bgInputs,
      @NonNull ImageView imgAttachment, @NonNull TextInputEditText inputEmail,
      @NonNull TextInputLayout inputLayoutEmail, @NonNull TextInputLayout inputLayoutMessage,
      @NonNull TextInputEditText inputMessage, @NonNull MaterialTextView labelSupport,
      @NonNull RecyclerView messages, @NonNull AppCompatImageButton send) {
    this.rootView = rootView;
    this.bgInputs = bgInputs;
    this.imgAttachment = imgAttachment;
    this.inputEmail = inputEmail;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutMessage = inputLayoutMessage;
    this.inputMessage = inputMessage;
    this.labelSupport = labelSupport;
    this.messages = messages;
    this.send = send;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's root layout_ attributes get no container to apply to, and the
   * view is never attached; the caller adds it itself.
   */
  @NonNull
  public static FragmentHelpDeskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpDeskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root while keeping
    // the returned view the layout root rather than parent, which bind needs. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_help_desk, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpDeskBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view being
    // sought. For example, if bg_inputs and img_attachment exist but input_email does not, the
    // break leaves id at R.id.input_email, and the message names that resource.
    missingId: {
      id = R.id.bg_inputs;
      View bgInputs = ViewBindings.findChildViewById(rootView, id);
      if (bgInputs == null) {
        break missingId;
      }

      id = R.id.img_attachment;
      ImageView imgAttachment = ViewBindings.findChildViewById(rootView, id);
      if (imgAttachment == null) {
        break missingId;
      }

      id = R.id.input_email;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.input_layout_email;
      TextInputLayout inputLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.input_layout_message;
      TextInputLayout inputLayoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutMessage == null) {
        break missingId;
      }

      id = R.id.input_message;
      TextInputEditText inputMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputMessage == null) {
        break missingId;
      }

      id = R.id.label_support;
      MaterialTextView labelSupport = ViewBindings.findChildViewById(rootView, id);
      if (labelSupport == null) {
        break missingId;
      }

      id = R.id.messages;
      RecyclerView messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      id = R.id.send;
      AppCompatImageButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new FragmentHelpDeskBinding((ConstraintLayout) rootView, bgInputs, imgAttachment,
          inputEmail, inputLayoutEmail, inputLayoutMessage, inputMessage, labelSupport, messages,
          send);
    }
    // Reached only through a break, so id here is always the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
