/*
 * Shows a PickChildFragment when the launching intent has pickRequest set to true, and a
 * ChildListFragment otherwise, in the whole content area. In pick mode the home action acts like
 * Back.
 */
package cz.gartelix.annie.ui.selectchild;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import cz.gartelix.annie.ui.BaseActivity;
import cz.gartelix.annie.util.DeviceUtils;

public class ActivityParentSelectChild extends BaseActivity {
    private static final String TAG = ActivityParentSelectChild.class.getSimpleName();

    private boolean pickRequest;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        pickRequest = getIntent().getBooleanExtra("pickRequest", false);
        // In pick mode the fragment is set on every create, including after recreation. The list
        // fragment is set only when there is no saved state.
        if(pickRequest) {
            g().a()
                    .b(android.R.id.content, new PickChildFragment())
                    .c();
        }
        else if (savedInstanceState == null) {
            g().a()
                    .b(android.R.id.content, new ChildListFragment())
                    .c();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action is handled here only in pick mode; any other item, or home in list mode,
        // goes to the base class.
        if (pickRequest && item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
