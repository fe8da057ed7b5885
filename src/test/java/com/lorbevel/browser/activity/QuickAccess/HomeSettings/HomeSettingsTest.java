/*
 * Robolectric tests for the home settings screens. These are the tabbed HomeSettingsActivity and
 * HomeSettingContainerActivity, which shows one settings page chosen by its FRAGMENT TAG extra.
 * The first test checks the two-page pager, the title, switching tabs, and the result code sent
 * back on leaving. The second walks the three known tags and then an Intent with no tag.
 */
package com.lorbevel.browser.activity.QuickAccess.HomeSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fastweb.browser.mini.R;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void generalTabShowsTheSettingsListAndBackAnswers39() {
        HomeSettingsActivity activity = Robolectric.buildActivity(HomeSettingsActivity.class,
                new Intent(context, HomeSettingsActivity.class)).setup().get();
        // Idling the main looper lets the pager attach its first page before searchEngineContainer
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.home_settings_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(activity.findViewById(R.id.searchEngineContainer));
        assertEquals(context.getString(R.string.settings),
                ((TextView) activity.findViewById(R.id.home_settings_title)).getText().toString());

        TabLayout tabs = activity.findViewById(R.id.home_settings_tabLayout);
        // Selecting the second tab must move the pager to index 1, which shows the tabs and pager
        // are linked.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        // The back layout sets result code 39 and finishes the activity, so whoever started it for
        // a result receives that code.
        activity.findViewById(R.id.home_settings_back_layout).performClick();
        assertEquals(39, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void containerShowsThePageItsTagNames() {
        // Each row pairs the expected title string with a view that only that page has, in the
        // same order as tags. For example, About must show blueSkyLogo under the about_settings
        // title.
        int[][] pages = {{R.string.about_settings, R.id.blueSkyLogo},
                {R.string.clear_browser_data_message, R.id.clear_all_button},
                {R.string.debug_settings, R.id.userAgentContainer}};
        String[] tags = {"About", "Clear", "Debug"};
        for (int i = 0; i < tags.length; i++) {
            Intent intent = new Intent(context, HomeSettingContainerActivity.class).putExtra("FRAGMENT TAG", tags[i]);
            HomeSettingContainerActivity activity = Robolectric.buildActivity(HomeSettingContainerActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The tag is the assertion message, so a failure names the page that did not appear.
            assertNotNull(tags[i], activity.findViewById(pages[i][1]));
            assertEquals(context.getString(pages[i][0]),
                    ((TextView) activity.findViewById(R.id.home_settings_container_title)).getText().toString());
        }

        // Without a tag the container stays empty; back closes it.
        HomeSettingContainerActivity empty = Robolectric.buildActivity(HomeSettingContainerActivity.class,
                new Intent(context, HomeSettingContainerActivity.class)).setup().get();
        // Without a tag no page is added: the container has zero children and the About view is
        // absent.
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.home_settings_container)).getChildCount());
        assertNull(empty.findViewById(R.id.blueSkyLogo));
        empty.findViewById(R.id.home_settings_container_back_layout).performClick();
        assertTrue(empty.isFinishing());
    }
}
