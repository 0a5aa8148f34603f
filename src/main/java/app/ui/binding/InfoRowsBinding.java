/*
 * Wraps an already inflated ConstraintLayout that holds an icon, two rows with labels and a status
 * text. bind is the only way to build it: it finds six children by ID, reuses the root as
 * contentLayout, and passes everything to the private constructor. It throws on the first ID it
 * cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.R;

public final class InfoRowsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final TextView secondLabel;

  /**
   * The root itself, not a looked-up child: bind stores the same object here and in rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView statusText;

  private InfoRowsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout firstRow, @NonNull TextView firstLabel,
      @NonNull LinearLayout secondRow, @NonNull TextView secondLabel,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.firstRow = firstRow;
    this.firstLabel = firstLabel;
    this.secondRow = secondRow;
    this.secondLabel = secondLabel;
    this.contentLayout = contentLayout;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The caller inflates or includes the layout and passes its root here. The first cast to
   * ConstraintLayout runs after the secondLabel lookup and before statusText, so a root of another
   * type that has those five children fails there with ClassCastException.
   */
  @NonNull
  public static InfoRowsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several children are missing the error names the
      // earliest, for example iconImage before firstRow.
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.firstRow;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.secondRow;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // Taking the root does not touch id, so if statusText is missing next, the error still names
      // statusText rather than secondLabel.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new InfoRowsBinding((ConstraintLayout) rootView, iconImage, firstRow, firstLabel,
          secondRow, secondLabel, contentLayout, statusText);
    }
    // Example: a root without a statusText child passes the first five lookups, breaks with id
    // equal to R.id.statusText, and the message ends in id/statusText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
