/*
 * Gives typed access to six views of a ConstraintLayout-rooted item layout: an icon, three text
 * views, a check box and a button. bind looks each one up by ID in a fixed order. Because all six
 * are required, the first absent view ends the search and raises a NullPointerException naming
 * that ID, and only a complete set reaches the private constructor. inflate produces the tree and
 * routes its root through the same bind, so both paths enforce the same checks.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemDetailBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final AppCompatImageView iconView;

   @NonNull
   public final MaterialTextView titleView;

   @NonNull
   public final MaterialTextView subtitleView;

   @NonNull
   public final MaterialCheckBox checkBox;

   @NonNull
   public final MaterialTextView descriptionView;

   @NonNull
   public final MaterialButton actionButton;

   private ListItemDetailBinding(@NonNull ConstraintLayout rootView,
       @NonNull AppCompatImageView iconView, @NonNull MaterialTextView titleView,
       @NonNull MaterialTextView subtitleView, @NonNull MaterialCheckBox checkBox,
       @NonNull MaterialTextView descriptionView, @NonNull MaterialButton actionButton) {
     this.rootView = rootView;
     this.iconView = iconView;
     this.titleView = titleView;
     this.subtitleView = subtitleView;
     this.checkBox = checkBox;
     this.descriptionView = descriptionView;
     this.actionButton = actionButton;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ListItemDetailBinding bind(@NonNull View rootView) {
     // A missing required view breaks out with its ID still set for the error message.
     int id;
     // Example: if the check box is absent, id still holds its ID when the block is left, so the
     // message names the check box even though the description and button were never searched.
     missingId: {
       id = 2131362122;
       AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
       if (iconView == null) {
         break missingId;
       }
       id = 2131362239;
       MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
       if (titleView == null) {
         break missingId;
       }
       id = 2131362588;
       MaterialTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
       if (subtitleView == null) {
         break missingId;
       }
       id = 2131362770;
       MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
       if (checkBox == null) {
         break missingId;
       }
       id = 2131363048;
       MaterialTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
       if (descriptionView == null) {
         break missingId;
       }
       id = 2131363135;
       MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
       if (actionButton == null) {
         break missingId;
       }

       // The root is cast to ConstraintLayout only here; a different root type throws
       // ClassCastException after all lookups have passed.
       return new ListItemDetailBinding((ConstraintLayout) rootView, iconView, titleView,
           subtitleView, checkBox, descriptionView, actionButton);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ListItemDetailBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // With attach set to false the inflater returns the inflated root, which bind requires, while
     // a given parent still supplies layout params. addView attaches the root afterwards if asked.
     View root = inflater.inflate(2131558563, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }
 }
