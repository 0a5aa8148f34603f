/*
 * Connects FragmentBuyAccount's annotated fields to views from source by id and wires four
 * clickable views to the fragment's purchase and promo methods. Each clickable view is kept in its
 * own field so unbind can detach its listener, and unbind also clears the fragment's bound fields.
 */
package cz.gartelix.annie.ui.register;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentBuyAccount_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FragmentBuyAccount target;

  private View buyView;
  private View singleBuyView;
  private View multiBuyView;
  private View promoView;

  public FragmentBuyAccount_ViewBinding(final FragmentBuyAccount target, View source) {
    this.target = target;

    View view;
    // The same view object both fills buyButton and gets the click listener that calls buyAccount.
    view = Utils.a(source, R.id.register_buy, "field 'buyButton' and method 'buyAccount'");
    target.buyButton = Utils.c(view, R.id.register_buy, "field 'buyButton'", Button.class);
    buyView = view;
    // Each listener is a DebouncingOnClickListener that forwards to one fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clicked) {
        target.buyAccount();
      }
    });
    target.longBuyText = Utils.b(source, R.id.long_buy_text, "field 'longBuyText'", TextView.class);
    target.singleCard = Utils.b(source, R.id.single_card, "field 'singleCard'", CardView.class);
    view = Utils.a(source, R.id.single_buy, "field 'singleBuy' and method 'singleBuy'");
    target.singleBuy = Utils.c(view, R.id.single_buy, "field 'singleBuy'", Button.class);
    singleBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clicked) {
        target.singleBuy();
      }
    });
    target.multiCard = Utils.b(source, R.id.multi_card, "field 'multiCard'", CardView.class);
    view = Utils.a(source, R.id.multi_buy, "field 'multiBuy' and method 'multiBuy'");
    target.multiBuy = Utils.c(view, R.id.multi_buy, "field 'multiBuy'", Button.class);
    multiBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clicked) {
        target.multiBuy();
      }
    });
    // register_promo has no field on the fragment, only a click handler that opens the promo
    // dialog.
    view = Utils.a(source, R.id.register_promo, "method 'promoCode'");
    promoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clicked) {
        target.promoCode();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentBuyAccount target = this.target;
    // A second call throws IllegalStateException because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyButton = null;
    target.longBuyText = null;
    target.singleCard = null;
    target.singleBuy = null;
    target.multiCard = null;
    target.multiBuy = null;

    // Listeners are removed from the kept views so they no longer reach the fragment after unbind.
    buyView.setOnClickListener(null);
    buyView = null;
    singleBuyView.setOnClickListener(null);
    singleBuyView = null;
    multiBuyView.setOnClickListener(null);
    multiBuyView = null;
    promoView.setOnClickListener(null);
    promoView = null;
  }
}
