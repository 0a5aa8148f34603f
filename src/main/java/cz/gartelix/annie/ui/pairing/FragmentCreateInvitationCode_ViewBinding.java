/*
 * Connects FragmentCreateInvitationCode's five view fields to their views in the inflated layout
 * and releases them on unbind. Each lookup fails with a message naming the field when no view has
 * the id or the view is of another type. unbind nulls target before clearing the fields, so a
 * second call throws IllegalStateException instead of running twice.
 */
package cz.gartelix.annie.ui.pairing;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentCreateInvitationCode_ViewBinding implements Unbinder {
  private FragmentCreateInvitationCode target;

  public FragmentCreateInvitationCode_ViewBinding(FragmentCreateInvitationCode target,
      View source) {
    this.target = target;

    target.qrCode = Utils.findRequiredViewAsType(source, R.id.pair_man_qrcode, "field 'qrCode'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.pair_man_progress, "field 'progress'", ProgressBar.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.pair_man_error, "field 'errorView'", TextView.class);
    target.otpCodeView = Utils.findRequiredViewAsType(source, R.id.pair_man_otp, "field 'otpCodeView'", TextView.class);
    target.sendEmailButton = Utils.findRequiredViewAsType(source, R.id.pair_man_send_via_email, "field 'sendEmailButton'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentCreateInvitationCode target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds references to the views of its old layout.
    target.qrCode = null;
    target.progress = null;
    target.errorView = null;
    target.otpCodeView = null;
    target.sendEmailButton = null;
  }
}
