/*
 * Drives the ad-block settings screen through its generic widgets, which a recursive search finds
 * by exact class instead of by id. Turning the switch off must reach both the app's stored flag
 * and the ad-block engine's stored settings. Adding a whitelisted domain on the second page must
 * reach both the app's whitelist and the engine's, in lower case.
 */
package com.lorbevel.browser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.browser.data.AdblockWhitelistManager;
import app.cache.PreferenceStore;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class AdBlockSettingsActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /** The first view of exactly this class (a Switch is no Button here). */
    private static <T extends View> T find(View root, Class<T> type) {
        // The match is on exact class, not instanceof. Switch is a subclass of Button, so
        // instanceof would return the switch when a Button is asked for.
        if (root.getClass() == type) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match in layout order wins.
            // It returns null when no view in the subtree matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void generalAndWhitelistedDomainPagesChangeTheEngineAndStoredSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdBlockSettingsActivity.class)
                .putExtra("IsIncognito", false);
        AdBlockSettingsActivity screen = Robolectric.buildActivity(AdBlockSettingsActivity.class, intent).setup().get();
        View content = screen.findViewById(android.R.id.content);

        Switch enabled = find(content, Switch.class);
        assertTrue(enabled.isChecked());
        enabled.performClick();
        assertFalse(PreferenceStore.getInstance(screen).isAdBlockActive());
        assertFalse(AdblockHelper.get().getStorage().load().isAdblockEnabled());

        find(content, Button.class).performClick();
        // The first tap moves to the whitelist page. Idling the main looper lets that page attach
        // before its EditText and its add Button are searched for.
        ShadowLooper.idleMainLooper();
        // The mixed case is deliberate: both stores must hold the domain as shop.example.com.
        find(content, EditText.class).setText("Shop.Example.com");
        find(content, Button.class).performClick();
        assertTrue(AdblockWhitelistManager.getInstance().isWhitelisted("shop.example.com"));
        assertEquals(Collections.singletonList("shop.example.com"),
                AdblockHelper.get().getStorage().load().getWhitelistedDomains());
    }
}
