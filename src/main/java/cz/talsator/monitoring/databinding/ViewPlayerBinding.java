/*
 * Binds the media player layout, whose ConstraintLayout root holds menu, previous, play and next
 * buttons, a name text, two speaker icons and a volume SeekBar. There is no inflate method, so
 * callers must pass an already inflated hierarchy to bind. bind resolves eight children in a fixed
 * order and throws naming the first missing ID. container is the root cast directly. A returned
 * binding always has all ten fields set.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ViewPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from the ID menu; the other buttons likewise come from next, play and previous, which
   * differ from their field names.
   */
  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView previousButton;

  /**
   * The root view itself, so container and getRoot are the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView speakerHighIcon;

  @NonNull
  public final ImageView speakerLowIcon;

  /**
   * Resolved from the ID volume and checked last, so it is reported only when all other children
   * exist.
   */
  @NonNull
  public final SeekBar volumeBar;

  private ViewPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView menuButton,
      @NonNull TextView name, @NonNull ImageView nextButton, @NonNull ImageView playButton,
      @NonNull ImageView previousButton, @NonNull ConstraintLayout container,
      @NonNull ImageView speakerHighIcon, @NonNull ImageView speakerLowIcon,
      @NonNull SeekBar volumeBar) {
    this.rootView = rootView;
    this.menuButton = menuButton;
    this.name = name;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.previousButton = previousButton;
    this.container = container;
    this.speakerHighIcon = speakerHighIcon;
    this.speakerLowIcon = speakerLowIcon;
    this.volumeBar = volumeBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a view whose root is a ConstraintLayout containing every listed ID; the cast is
   * deferred until after the first five lookups succeed.
   */
  @NonNull
  public static ViewPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share this labeled block; any null breaks out with id still holding that
    // lookup's ID.
    missingId: {
      id = R.id.menu;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.previous;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      // Placed between lookups, so a wrong root type surfaces as ClassCastException only when
      // menu, name, next, play and previous were all found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The two speaker icons come from the IDs speakerHigh and speakerLow, checked in that order.
      id = R.id.speakerHigh;
      ImageView speakerHighIcon = ViewBindings.findChildViewById(rootView, id);
      if (speakerHighIcon == null) {
        break missingId;
      }

      id = R.id.speakerLow;
      ImageView speakerLowIcon = ViewBindings.findChildViewById(rootView, id);
      if (speakerLowIcon == null) {
        break missingId;
      }

      id = R.id.volume;
      SeekBar volumeBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeBar == null) {
        break missingId;
      }

      return new ViewPlayerBinding((ConstraintLayout) rootView, menuButton, name, nextButton,
          playButton, previousButton, container, speakerHighIcon, speakerLowIcon, volumeBar);
    }
    // Builds the message from the resource name of the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
