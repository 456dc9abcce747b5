/*
 * Checks every PreferenceManager helper against Robolectric's application. On fresh preferences,
 * the five numeric getters return 0 and the three flags return true. After each setter runs, its
 * getter returns the value written. The string pair returns null for a key that was never saved
 * and the exact text once it has been.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.CalvoNix.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The typed preferences keep their defaults until set; strings are saved by key. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void typedValuesKeepTheirDefaultsUntilSet() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test fresh preferences, so these defaults hold whatever order the
        // tests run in.
        assertEquals(0, PreferenceManager.getLastCheck(app));
        assertTrue(PreferenceManager.isOfflineMode(app));
        assertTrue(PreferenceManager.IsAdsActive(app));
        assertTrue(PreferenceManager.isFirstTimeLaunch(app));
        assertEquals(0, PreferenceManager.getLastTimePopupShowed(app));
        assertEquals(0, PreferenceManager.getNbrPopupShowed(app));
        assertEquals(0, PreferenceManager.getAdmobInterstitialMode(app));
        assertEquals(0, PreferenceManager.getLastUpdateVersion(app));

        // Each value differs from its default, for example 1500 against 0 and false against true.
        // Reading it back therefore proves the write and not the default.
        PreferenceManager.setLastCheck(app, 1500);
        PreferenceManager.setOfflineMode(app, false);
        PreferenceManager.setAdsActive(app, false);
        PreferenceManager.setFirstTimeLaunch(app, false);
        PreferenceManager.setLastTimePopupShowed(app, 42);
        PreferenceManager.setNbrPopupShowed(app, 2);
        PreferenceManager.setAdmobInterstitialMode(app, 1);
        PreferenceManager.setLastUpdateVersion(app, 5);

        assertEquals(1500, PreferenceManager.getLastCheck(app));
        assertFalse(PreferenceManager.isOfflineMode(app));
        assertFalse(PreferenceManager.IsAdsActive(app));
        assertFalse(PreferenceManager.isFirstTimeLaunch(app));
        assertEquals(42, PreferenceManager.getLastTimePopupShowed(app));
        assertEquals(2, PreferenceManager.getNbrPopupShowed(app));
        assertEquals(1, PreferenceManager.getAdmobInterstitialMode(app));
        assertEquals(5, PreferenceManager.getLastUpdateVersion(app));
    }

    @Test
    public void stringsAreSavedByKey() {
        Application app = RuntimeEnvironment.getApplication();
        // A key that was never saved reads as null, with no default put in its place.
        assertNull(PreferenceManager.get(app, "grade"));

        // Non-ASCII text is used to check that it comes back unchanged.
        PreferenceManager.save(app, "grade", "السنة الثالثة");

        assertEquals("السنة الثالثة", PreferenceManager.get(app, "grade"));
    }
}
