/*
 * Binds the settings menu layout R.layout.fragment_settings_options to an object whose fields hold
 * its nineteen child views. Most of them are the custom SettingsOptionView rows, with
 * SettingsHeaderView, SettingsHorizontalDividerView and plain TextView titles around them. inflate
 * creates the view tree and passes its root to bind, which looks each child up by ID and stops
 * with an exception at the first one it cannot find. Every child is required, so a returned
 * binding has no null fields. The private constructor is the only place fields are set and only
 * bind calls it.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.SettingsHeaderView;
import cz.talsator.monitoring.ui.views.SettingsHorizontalDividerView;
import cz.talsator.monitoring.ui.views.SettingsOptionView;

public final class FragmentSettingsOptionsBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and returned as is by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like the other SettingsOptionView fields, this is a custom view type; a view of another class
   * under the same ID makes bind fail with ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final SettingsOptionView account;

  @NonNull
  public final SettingsHeaderView accountHeader;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final AppCompatImageView appIcon;

  @NonNull
  public final SettingsOptionView devices;

  @NonNull
  public final SettingsOptionView extraAppTools;

  @NonNull
  public final TextView extraAppToolsTitle;

  @NonNull
  public final SettingsOptionView faq;

  @NonNull
  public final SettingsOptionView followUs;

  @NonNull
  public final SettingsOptionView grantAccess;

  @NonNull
  public final SettingsOptionView helpDesk;

  @NonNull
  public final SettingsOptionView howToUse;

  /**
   * Divider views are bound with their own IDs, so callers can show or hide a divider together
   * with the row beside it.
   */
  @NonNull
  public final SettingsHorizontalDividerView howToUseDivider;

  @NonNull
  public final SettingsOptionView records;

  @NonNull
  public final SettingsHorizontalDividerView recordsDivider;

  @NonNull
  public final SettingsOptionView subjects;

  @NonNull
  public final TextView supportTitle;

  @NonNull
  public final SettingsOptionView alleTor;

  /**
   * The last child in lookup order; if several views are missing, this one is reported only when
   * it is the first missing one in the order used by bind.
   */
  @NonNull
  public final TextView version;

  private FragmentSettingsOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingsOptionView account, @NonNull SettingsHeaderView accountHeader,
      @NonNull TextView accountTitle, @NonNull AppCompatImageView appIcon,
      @NonNull SettingsOptionView devices, @NonNull SettingsOptionView extraAppTools,
      @NonNull TextView extraAppToolsTitle, @NonNull SettingsOptionView faq,
      @NonNull SettingsOptionView followUs, @NonNull SettingsOptionView grantAccess,
      @NonNull SettingsOptionView helpDesk, @NonNull SettingsOptionView howToUse,
      @NonNull SettingsHorizontalDividerView howToUseDivider,
      @NonNull SettingsOptionView records, @NonNull SettingsHorizontalDividerView recordsDivider,
      @NonNull SettingsOptionView subjects, @NonNull TextView supportTitle,
      @NonNull SettingsOptionView alleTor, @NonNull TextView version) {
    this.rootView = rootView;
    this.account = account;
    this.accountHeader = accountHeader;
    this.accountTitle = accountTitle;
    this.appIcon = appIcon;
    this.devices = devices;
    this.extraAppTools = extraAppTools;
    this.extraAppToolsTitle = extraAppToolsTitle;
    this.faq = faq;
    this.followUs = followUs;
    this.grantAccess = grantAccess;
    this.helpDesk = helpDesk;
    this.howToUse = howToUse;
    this.howToUseDivider = howToUseDivider;
    this.records = records;
    this.recordsDivider = recordsDivider;
    this.subjects = subjects;
    this.supportTitle = supportTitle;
    this.alleTor = alleTor;
    this.version = version;
  }

  /**
   * Returns the same root on every call; nothing is inflated here.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params because attachToParent is fixed to false here; this keeps
    // the return value the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_settings_options, parent, false);
    if (attachToParent) {
      // Attaching happens only on request; passing true with a null parent throws
      // NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each step writes the ID into id before searching, so a break exits with the ID of the first
    // view that returned null, and no later lookups run.
    missingId: {
      id = R.id.account;
      // The lookup is generic, so the declared type of the local decides the cast; a null result
      // means no view with this ID exists under rootView.
      SettingsOptionView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.account_header;
      SettingsHeaderView accountHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.account_title;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.app_icon;
      AppCompatImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.devices;
      SettingsOptionView devices = ViewBindings.findChildViewById(rootView, id);
      if (devices == null) {
        break missingId;
      }

      id = R.id.extra_app_tools;
      SettingsOptionView extraAppTools = ViewBindings.findChildViewById(rootView, id);
      if (extraAppTools == null) {
        break missingId;
      }

      id = R.id.extra_app_tools_title;
      TextView extraAppToolsTitle = ViewBindings.findChildViewById(rootView, id);
      if (extraAppToolsTitle == null) {
        break missingId;
      }

      id = R.id.faq;
      SettingsOptionView faq = ViewBindings.findChildViewById(rootView, id);
      if (faq == null) {
        break missingId;
      }

      id = R.id.follow_us;
      SettingsOptionView followUs = ViewBindings.findChildViewById(rootView, id);
      if (followUs == null) {
        break missingId;
      }

      id = R.id.grant_access;
      SettingsOptionView grantAccess = ViewBindings.findChildViewById(rootView, id);
      if (grantAccess == null) {
        break missingId;
      }

      id = R.id.help_desk;
      SettingsOptionView helpDesk = ViewBindings.findChildViewById(rootView, id);
      if (helpDesk == null) {
        break missingId;
      }

      id = R.id.how_to_use;
      SettingsOptionView howToUse = ViewBindings.findChildViewById(rootView, id);
      if (howToUse == null) {
        break missingId;
      }

      id = R.id.how_to_use_divider;
      // The long type names repeat the field types; each local must match its constructor
      // parameter or the call below does not compile.
      SettingsHorizontalDividerView howToUseDivider = ViewBindings.findChildViewById(rootView, id);
      if (howToUseDivider == null) {
        break missingId;
      }

      id = R.id.records;
      SettingsOptionView records = ViewBindings.findChildViewById(rootView, id);
      if (records == null) {
        break missingId;
      }

      id = R.id.records_divider;
      SettingsHorizontalDividerView recordsDivider = ViewBindings.findChildViewById(rootView, id);
      if (recordsDivider == null) {
        break missingId;
      }

      id = R.id.subjects;
      SettingsOptionView subjects = ViewBindings.findChildViewById(rootView, id);
      if (subjects == null) {
        break missingId;
      }

      id = R.id.support_title;
      TextView supportTitle = ViewBindings.findChildViewById(rootView, id);
      if (supportTitle == null) {
        break missingId;
      }

      id = R.id.time_plans;
      SettingsOptionView alleTor = ViewBindings.findChildViewById(rootView, id);
      if (alleTor == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which mirrors the field order. The
      // cast to ConstraintLayout throws ClassCastException if the root is another kind of view.
      return new FragmentSettingsOptionsBinding((ConstraintLayout) rootView, account, accountHeader,
          accountTitle, appIcon, devices, extraAppTools, extraAppToolsTitle, faq, followUs,
          grantAccess, helpDesk, howToUse, howToUseDivider, records, recordsDivider, subjects,
          supportTitle, alleTor, version);
    }
    // id holds the ID of the failed lookup; getResourceName gives its name in the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers that do not catch it crash at bind
    // time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
