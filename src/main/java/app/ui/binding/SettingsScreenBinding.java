/*
 * Gives typed access to the R.layout.settings_screen layout under a ConstraintLayout root: eleven
 * SettingsOptionView rows, a SettingsHeaderView, two SettingsHorizontalDividerView separators,
 * four text views and an icon. inflate builds the tree and calls bind, and bind is also public for
 * an existing tree. bind checks all nineteen children in a fixed order. It either returns a
 * binding with every field set or throws NullPointerException naming the first absent ID.
 */
package app.ui.binding;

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

import cz.talsator.monitoring.R;
import cz.talsator.monitoring.ui.views.SettingsHeaderView;
import cz.talsator.monitoring.ui.views.SettingsHorizontalDividerView;
import cz.talsator.monitoring.ui.views.SettingsOptionView;

public final class SettingsScreenBinding implements ViewBinding {
  /**
   * Exposed through getRoot; every other field is a child found beneath it.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final SettingsOptionView accountOption;

  @NonNull
  public final SettingsHeaderView headerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final SettingsOptionView notificationsOption;

  @NonNull
  public final SettingsOptionView languageOption;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final SettingsOptionView privacyOption;

  @NonNull
  public final SettingsOptionView securityOption;

  @NonNull
  public final SettingsOptionView backupOption;

  @NonNull
  public final SettingsOptionView exportOption;

  @NonNull
  public final SettingsOptionView resetOption;

  @NonNull
  public final SettingsHorizontalDividerView firstDivider;

  @NonNull
  public final SettingsOptionView aboutOption;

  @NonNull
  public final SettingsHorizontalDividerView secondDivider;

  @NonNull
  public final SettingsOptionView logoutOption;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final SettingsOptionView helpOption;

  @NonNull
  public final TextView copyrightText;

  /**
   * Private and reached only from bind after all nineteen views passed their null checks, so every
   * field is non-null once built.
   */
  private SettingsScreenBinding(@NonNull ConstraintLayout root,
      @NonNull SettingsOptionView accountOption, @NonNull SettingsHeaderView headerView,
      @NonNull TextView titleText, @NonNull AppCompatImageView iconImage,
      @NonNull SettingsOptionView notificationsOption,
      @NonNull SettingsOptionView languageOption, @NonNull TextView versionText,
      @NonNull SettingsOptionView privacyOption, @NonNull SettingsOptionView securityOption,
      @NonNull SettingsOptionView backupOption, @NonNull SettingsOptionView exportOption,
      @NonNull SettingsOptionView resetOption, @NonNull SettingsHorizontalDividerView firstDivider,
      @NonNull SettingsOptionView aboutOption,
      @NonNull SettingsHorizontalDividerView secondDivider,
      @NonNull SettingsOptionView logoutOption, @NonNull TextView footerText,
      @NonNull SettingsOptionView helpOption, @NonNull TextView copyrightText) {
    this.root = root;
    this.accountOption = accountOption;
    this.headerView = headerView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.notificationsOption = notificationsOption;
    this.languageOption = languageOption;
    this.versionText = versionText;
    this.privacyOption = privacyOption;
    this.securityOption = securityOption;
    this.backupOption = backupOption;
    this.exportOption = exportOption;
    this.resetOption = resetOption;
    this.firstDivider = firstDivider;
    this.aboutOption = aboutOption;
    this.secondDivider = secondDivider;
    this.logoutOption = logoutOption;
    this.footerText = footerText;
    this.helpOption = helpOption;
    this.copyrightText = copyrightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without adding the view. The optional addView
    // below does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsScreenBinding bind(@NonNull View rootView) {
    // Set before each lookup and left unchanged on failure, so it always names the view that broke
    // the chain.
    int id;
    // Nineteen lookups in a row. A missing view exits this block at its break, so later views are
    // never searched and the constructor is skipped.
    missingId: {
      id = R.id.accountOption;
      // findChildViewById searches rootView's children and casts the result to the declared type.
      // A view with this ID that is not a SettingsOptionView fails with ClassCastException.
      SettingsOptionView accountOption = ViewBindings.findChildViewById(rootView, id);
      if (accountOption == null) {
        break missingId;
      }

      id = R.id.headerView;
      SettingsHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // The title and icon use settings-prefixed IDs while the fields drop the prefix, so layouts
      // must use the IDs, not the field names.
      id = R.id.settingsTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.settingsIconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.notificationsOption;
      SettingsOptionView notificationsOption = ViewBindings.findChildViewById(rootView, id);
      if (notificationsOption == null) {
        break missingId;
      }

      id = R.id.languageOption;
      SettingsOptionView languageOption = ViewBindings.findChildViewById(rootView, id);
      if (languageOption == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.privacyOption;
      SettingsOptionView privacyOption = ViewBindings.findChildViewById(rootView, id);
      if (privacyOption == null) {
        break missingId;
      }

      id = R.id.securityOption;
      SettingsOptionView securityOption = ViewBindings.findChildViewById(rootView, id);
      if (securityOption == null) {
        break missingId;
      }

      id = R.id.backupOption;
      SettingsOptionView backupOption = ViewBindings.findChildViewById(rootView, id);
      if (backupOption == null) {
        break missingId;
      }

      id = R.id.exportOption;
      SettingsOptionView exportOption = ViewBindings.findChildViewById(rootView, id);
      if (exportOption == null) {
        break missingId;
      }

      id = R.id.resetOption;
      SettingsOptionView resetOption = ViewBindings.findChildViewById(rootView, id);
      if (resetOption == null) {
        break missingId;
      }

      // Each divider has its own ID and is checked like the option rows, so removing either from
      // the layout makes bind throw.
      id = R.id.firstDivider;
      SettingsHorizontalDividerView firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.aboutOption;
      SettingsOptionView aboutOption = ViewBindings.findChildViewById(rootView, id);
      if (aboutOption == null) {
        break missingId;
      }

      id = R.id.secondDivider;
      SettingsHorizontalDividerView secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.logoutOption;
      SettingsOptionView logoutOption = ViewBindings.findChildViewById(rootView, id);
      if (logoutOption == null) {
        break missingId;
      }

      // A plain TextView reference; bind only finds it and never sets its text.
      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.helpOption;
      SettingsOptionView helpOption = ViewBindings.findChildViewById(rootView, id);
      if (helpOption == null) {
        break missingId;
      }

      id = R.id.copyrightText;
      TextView copyrightText = ViewBindings.findChildViewById(rootView, id);
      if (copyrightText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order. The
      // root cast throws ClassCastException if the top view is not a ConstraintLayout.
      return new SettingsScreenBinding((ConstraintLayout) rootView, accountOption, headerView,
          titleText, iconImage, notificationsOption, languageOption, versionText, privacyOption,
          securityOption, backupOption, exportOption, resetOption, firstDivider, aboutOption,
          secondDivider, logoutOption, footerText, helpOption, copyrightText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
