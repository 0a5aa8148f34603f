/*
 * Binds a ConstraintLayout-rooted layout holding two RecyclerViews and a SwipeRefreshLayout. Both
 * inflate overloads lead to bind, which resolves the three children in order. It builds the
 * binding only if all three exist; otherwise it throws with the first missing view's resource
 * name. The refresh layout is looked up by its own ID as a child of the root, not taken from
 * either list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshableListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView listView;

  /**
   * Has the same type as listView, and the two are told apart only by ID. The lookup IDs and the
   * constructor argument order must therefore stay paired.
   */
  @NonNull
  public final RecyclerView secondListView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private RefreshableListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView listView,
      @NonNull RecyclerView secondListView, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.secondListView = secondListView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshableListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the layout root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(2131558523, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshableListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = 2131362842;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = 2131362843;
      RecyclerView secondListView = ViewBindings.findChildViewById(rootView, id);
      if (secondListView == null) {
        break missingId;
      }

      id = 2131362995;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // listView and secondListView are passed by position; swapping them would compile but
      // exchange the two lists.
      return new RefreshableListBinding((ConstraintLayout) rootView, listView, secondListView,
          refreshLayout);
    }
    // The missing view's ID is reported by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
