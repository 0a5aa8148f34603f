/*
 * Runs a paged tutorial whose pages and title are chosen by the byte extra "tutorialType", with a
 * circle indicator and two buttons under the pager. onCreate wires the pager, a page listener that
 * relabels the buttons, and the indicator, then equalises the button widths once layout is done.
 * The button handlers and onBackPressed move through the same pager, so navigation and labels stay
 * consistent.
 */
package cz.gartelix.annie.ui.tutorial;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.t;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.viewpagerindicator.CirclePageIndicator;

import cz.gartelix.annie.ui.BaseActivity;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.lois.R;

public class ActivityTutorial extends BaseActivity {

    private final static String TAG                 = ActivityTutorial.class.getSimpleName();
    
    @BindView(R.id.tutorial_pager)
    ViewPager pager;
    @BindView(R.id.tutorial_indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.left)
    Button left;
    @BindView(R.id.right)
    Button right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices that DeviceUtils.isTablet rejects get a fixed orientation that ignores the
        // sensor; tablets keep rotating.
        if( !DeviceUtils.isTablet(this) ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        setContentView(R.layout.activity_tutorial);
        // Binding has to follow setContentView, because the annotated views are looked up in the
        // inflated layout; until then pager, indicator, left and right are null.
        ButterKnife.bind(this);
        
        if ("lois".equals("annie")) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }

        // A missing extra falls back to 1, and the same byte drives both createAdapter and
        // applyTitle, so pages and title stay in step.
        final byte tutType = getIntent().getByteExtra("tutorialType", (byte) 1);

        pager.setAdapter(createAdapter(tutType));
        pager.a(new ViewPager.j() {
            @Override
            public void a(int position) {
                super.a(position);
                Log.d(TAG, "Position " + position + "/" + pager.getAdapter().b());
                // While position + 1 is below the adapter's b() value the buttons read skip and
                // next, otherwise back and OK; leftButton and rightButton test the same condition,
                // so each click matches its label.
                if (position + 1 < pager.getAdapter().b()) {
                    left.setText(R.string.skip);
                    right.setText(R.string.next);
                } else {
                    left.setText(R.string.back_navig);
                    right.setText(android.R.string.ok);
                }
            }
        });
        indicator.setViewPager(pager);
        applyTitle(tutType);

        // Posted so it runs after the first layout pass, when the buttons have real widths; both
        // then take the wider one, e.g. 120 and 96 px become 120 and 120, and requestLayout
        // applies it.
        indicator.post(new Runnable() {
            @Override
            public void run() {
                int widestButton = Math.max(left.getWidth(), right.getWidth());
                left.getLayoutParams().width = widestButton;
                right.getLayoutParams().width = widestButton;
                left.requestLayout();
                right.requestLayout();
            }
        });
    }

    /**
     * Values other than 1 and 2 leave the activity's title unchanged.
     */
    private void applyTitle(byte tutType) {
        switch (tutType) {
            case 1:
                setTitle(R.string.mon_tutor);
                break;
            case 2:
                setTitle(R.string.pairing_tutor);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one page back through the pager and only leaves the activity from the first
        // page.
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * On pages where the label reads skip this closes the tutorial; where it reads back it jumps
     * to the first page.
     */
    @OnClick(R.id.left)
    void leftButton() {
        if (pager.getCurrentItem() + 1 < pager.getAdapter().b()) {
            finish();
        } else {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Advances one page while the label reads next, and closes the tutorial where it reads OK.
     */
    @OnClick(R.id.right)
    void rightButton() {
        if (pager.getCurrentItem() + 1 < pager.getAdapter().b()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            finish();
        }
    }

    /**
     * Any type other than 1 or 2 returns null.
     */
    private t createAdapter(byte tutType) {
        switch (tutType) {
            case 1:
                return new MonTutorialAdapter(g());
            case 2:
                return new PairingTutorialAdapter(g());
            default:
                return null;
        }
    }
}
