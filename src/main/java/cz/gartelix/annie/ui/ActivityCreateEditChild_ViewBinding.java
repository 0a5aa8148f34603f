/*
 * Assigns ActivityCreateEditChild's name field, avatar view and six image buttons from the
 * inflated layout, and unbind sets them back to null. No click listeners are attached here,
 * because the activity registers itself for those clicks in onCreate.
 */
package cz.gartelix.annie.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class ActivityCreateEditChild_ViewBinding implements Unbinder {
  private ActivityCreateEditChild target;

  /**
   * Each lookup fails with the quoted field description when its id is missing or the view has
   * another type.
   */
  public ActivityCreateEditChild_ViewBinding(ActivityCreateEditChild target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.et_child_name, "field 'nameView'", EditText.class);
    // Bound as a plain ImageView; the activity casts it to FadeInNetworkImageView to load URLs and
    // may later replace it with a new ImageView.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.avatarPic1 = Utils.findRequiredViewAsType(source, R.id.ib_replacement_pic_1, "field 'avatarPic1'", ImageButton.class);
    target.avatarPic2 = Utils.findRequiredViewAsType(source, R.id.ib_replacement_pic_2, "field 'avatarPic2'", ImageButton.class);
    target.avatarPic3 = Utils.findRequiredViewAsType(source, R.id.ib_replacement_pic_3, "field 'avatarPic3'", ImageButton.class);
    target.avatarPic4 = Utils.findRequiredViewAsType(source, R.id.ib_replacement_pic_4, "field 'avatarPic4'", ImageButton.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.ib_take_a_photo, "field 'takePhoto'", ImageButton.class);
    target.selectPic = Utils.findRequiredViewAsType(source, R.id.ib_select_picture, "field 'selectPic'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ActivityCreateEditChild target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.avatarView = null;
    target.avatarPic1 = null;
    target.avatarPic2 = null;
    target.avatarPic3 = null;
    target.avatarPic4 = null;
    target.takePhoto = null;
    target.selectPic = null;
  }
}
