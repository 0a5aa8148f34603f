/*
 * Binds fourteen views from a screen whose root is a ScrollView, mixing five required views with
 * nine that may be absent. bind looks every ID up in a fixed order. A missing required view stops
 * the search and throws a NullPointerException naming its resource, while an optional view that is
 * not found is simply stored as null. Callers must null-check the @Nullable fields before use,
 * since the same bind accepts roots with or without those views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

import me.relex.circleindicator.CircleIndicator3;

public final class ScreenDetailBinding implements ViewBinding {
   @NonNull
   private final ScrollView rootView;

   @NonNull
   public final AppCompatImageView icon;

   @Nullable
   public final Barrier barrier1;

   @Nullable
   public final Guideline guideline;

   @Nullable
   public final CircleIndicator3 indicator;

   @NonNull
   public final MaterialTextView title;

   @Nullable
   public final MaterialTextView subtitle;

   @Nullable
   public final MaterialTextView caption;

   @Nullable
   public final MaterialTextView note;

   @NonNull
   public final MaterialButton actionButton;

   @Nullable
   public final MaterialTextView hint;

   @NonNull
   public final MaterialTextView footer;

   @NonNull
   public final UnderlinedTextButton underlinedButton;

   @Nullable
   public final MaterialTextView detail;

   @Nullable
   public final ViewPager2 viewPager;

   private ScreenDetailBinding(@NonNull ScrollView rootView, @NonNull AppCompatImageView icon,
       @Nullable Barrier barrier1, @Nullable Guideline guideline,
       @Nullable CircleIndicator3 indicator, @NonNull MaterialTextView title,
       @Nullable MaterialTextView subtitle, @Nullable MaterialTextView caption,
       @Nullable MaterialTextView note, @NonNull MaterialButton actionButton,
       @Nullable MaterialTextView hint, @NonNull MaterialTextView footer,
       @NonNull UnderlinedTextButton underlinedButton,
       @Nullable MaterialTextView detail, @Nullable ViewPager2 viewPager) {
     this.rootView = rootView;
     this.icon = icon;
     this.barrier1 = barrier1;
     this.guideline = guideline;
     this.indicator = indicator;
     this.title = title;
     this.subtitle = subtitle;
     this.caption = caption;
     this.note = note;
     this.actionButton = actionButton;
     this.hint = hint;
     this.footer = footer;
     this.underlinedButton = underlinedButton;
     this.detail = detail;
     this.viewPager = viewPager;
   }

   @Override
   @NonNull
   public ScrollView getRoot() {
     return rootView;
   }

   @NonNull
   public static ScreenDetailBinding bind(@NonNull View rootView) {
     // Optional views may be null; a missing required view breaks out with its ID still set.
     int id;
     // Example: with subtitle and caption absent but all required views present, bind succeeds and
     // stores both as null. With title absent, id still holds title's ID at the break, and every
     // later lookup is skipped.
     missingId: {
       id = 2131361947;
       AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
       if (icon == null) {
         break missingId;
       }

       // Optional lookups also overwrite id without a check. This does not affect the error
       // message, because each required lookup sets id again right before its own test.
       id = 2131362007;
       Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);

       id = 2131362396;
       Guideline guideline = ViewBindings.findChildViewById(rootView, id);

       id = 2131362449;
       CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);

       id = 2131362450;
       MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
       if (title == null) {
         break missingId;
       }

       id = 2131362606;
       MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);

       id = 2131362668;
       MaterialTextView caption = ViewBindings.findChildViewById(rootView, id);

       id = 2131362682;
       MaterialTextView note = ViewBindings.findChildViewById(rootView, id);

       id = 2131362772;
       MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
       if (actionButton == null) {
         break missingId;
       }

       id = 2131362986;
       MaterialTextView hint = ViewBindings.findChildViewById(rootView, id);

       // If both footer and underlinedButton are missing, only footer is reported, since the
       // search ends at the first required miss.
       id = 2131363053;
       MaterialTextView footer = ViewBindings.findChildViewById(rootView, id);
       if (footer == null) {
         break missingId;
       }

       id = 2131363075;
       UnderlinedTextButton underlinedButton = ViewBindings.findChildViewById(rootView, id);
       if (underlinedButton == null) {
         break missingId;
       }

       id = 2131363142;
       MaterialTextView detail = ViewBindings.findChildViewById(rootView, id);

       id = 2131363159;
       ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);

       // The ScrollView cast comes only after every required view is found; another root type
       // throws ClassCastException.
       return new ScreenDetailBinding((ScrollView) rootView, icon, barrier1, guideline,
           indicator, title, subtitle, caption, note, actionButton, hint, footer, underlinedButton,
           detail, viewPager);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ScreenDetailBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Detached inflation returns the ScrollView root itself for bind; attaching happens
     // afterwards through addView when requested.
     View root = inflater.inflate(2131558564, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }
 }
