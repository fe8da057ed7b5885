/*
 * Robolectric test for the path from the settings screen into the download helper carousel and
 * through it. The settings row must start DownloadHelperActivity for a result with request code
 * 41. That same Intent then builds the helper, whose three-page ViewPager2 and row of three
 * indicator dots are checked on page 0 and again after moving to page 1.
 */
package com.lorbevel.browser.activity.QuickAccess.Super;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.Settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import fastweb.browser.mini.R;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Returns the drawable resource the i-th dot image was created from, read through
     * Robolectric's drawable shadow, so active and inactive dots can be told apart by resource id.
     */
    private static int dot(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsRowOpensTheCarouselThatSwipesThroughThreePages() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.downloaderHelpContainer).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(41, started.requestCode);
        assertEquals(DownloadHelperActivity.class.getName(), started.intent.getComponent().getClassName());

        // Building from the recorded Intent starts the helper exactly as the settings row asked.
        DownloadHelperActivity helper = Robolectric.buildActivity(DownloadHelperActivity.class, started.intent).setup().get();
        ViewPager2 pager = helper.findViewById(R.id.onboardingViewPager);
        LinearLayout dots = helper.findViewById(R.id.layoutOnboardingIndicators);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.onboarding_indicator_active_two, dot(dots, 0));

        // Passing false jumps straight to page 1 without a smooth scroll. Idling the looper lets
        // the page-change handling run, which moves the active dot from 0 to 1 and shows the
        // action indication layout.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.onboarding_indicator_active_two, dot(dots, 1));
        assertEquals(R.drawable.onboarding_indicator_inactive_two, dot(dots, 0));
        assertEquals(View.VISIBLE, helper.findViewById(R.id.action_indication_layout).getVisibility());

        // image_back finishes the helper.
        helper.findViewById(R.id.image_back).performClick();
        assertTrue(helper.isFinishing());
    }
}
