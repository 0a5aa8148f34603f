/*
 * Binds the fragment's six view fields from the inflated view by id when constructed, and unbind
 * sets them back to null. Unbinding works only once.
 */
package cz.gartelix.annie.ui.pairing;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentRedeemInvitationCode_ViewBinding implements Unbinder {
  /**
   * Held until unbind, and its being null marks the bindings as cleared.
   */
  private FragmentRedeemInvitationCode target;

  public FragmentRedeemInvitationCode_ViewBinding(FragmentRedeemInvitationCode target, View source) {
    this.target = target;

    target.cameraPreview = Utils.b(source, R.id.pair_man_camera_preview, "field 'cameraPreview'", FrameLayout.class);
    target.enterOtp = Utils.b(source, R.id.pair_man_enter_otp, "field 'enterOtp'", EditText.class);
    target.pairButton = Utils.b(source, R.id.pair_man_pair, "field 'pairButton'", Button.class);
    target.progress = Utils.b(source, R.id.pair_man_progress, "field 'progress'", ProgressBar.class);
    target.bottomTextLayout = Utils.b(source, R.id.bottom_text_layout, "field 'bottomTextLayout'", LinearLayout.class);
    target.pairingDescription = Utils.b(source, R.id.pairing_description, "field 'pairingDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentRedeemInvitationCode target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the instance keeps no link to the fragment
    // afterwards.
    this.target = null;

    target.cameraPreview = null;
    target.enterOtp = null;
    target.pairButton = null;
    target.progress = null;
    target.bottomTextLayout = null;
    target.pairingDescription = null;
  }
}
