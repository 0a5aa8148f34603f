/*
 * Binds FragmentPairingManual's phone image and wires its two buttons to the package-private
 * create and redeem methods. The button views are kept so unbind can remove their listeners.
 * DebouncingOnClickListener ignores clicks that arrive in quick succession after one it has
 * accepted. Lookups fail with a message naming the field or method when no view has the id or the
 * type differs, and unbind throws if called twice.
 */
package cz.gartelix.annie.ui.pairing;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentPairingManual_ViewBinding implements Unbinder {
  private FragmentPairingManual target;

  private View createInvCodeView;

  private View redeemInvCodeView;

  public FragmentPairingManual_ViewBinding(final FragmentPairingManual target, View source) {
    this.target = target;

    View view;
    target.phone = Utils.findRequiredViewAsType(source, R.id.pair_man_phone, "field 'phone'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.pair_man_create_inv_code, "method 'create'");
    createInvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create();
      }
    });
    view = Utils.findRequiredView(source, R.id.pair_man_redeem_inv_code, "method 'redeem'");
    redeemInvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redeem();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentPairingManual target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;

    // With the listeners removed, later clicks no longer reach a fragment whose bindings are
    // cleared.
    createInvCodeView.setOnClickListener(null);
    createInvCodeView = null;
    redeemInvCodeView.setOnClickListener(null);
    redeemInvCodeView = null;
  }
}
