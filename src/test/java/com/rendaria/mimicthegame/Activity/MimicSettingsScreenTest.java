/*
 * Checks the settings screen's two toggles, their labels and their stored prefs, the rate and
 * close buttons, and that dark mode recolors this screen at once and every screen created after
 * it.
 */
package com.rendaria.mimicthegame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rendaria.mimicthegame.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MimicSettingsScreenTest extends MimicTest {

    MimicSettingsScreen settings;

    void toggle(int button) {
        // Clicks by view id rather than by label, since each toggle changes its label text.
        settings.findViewById(button).performClick();
    }

    void assertLabels(String sound, String color) {
        assertEquals(sound, text(settings, R.id.btnToggleSound));
        assertEquals(color, text(settings, R.id.btnToggleColor));
    }

    @Test
    public void bothTogglesAreShownAndStoredThereAndBack() {
        settings = Robolectric.buildActivity(MimicSettingsScreen.class).setup().get();
        assertLabels("Sound ON", "Dark Mode OFF");

        toggle(R.id.btnToggleSound);
        toggle(R.id.btnToggleColor);
        assertLabels("Sound OFF", "Dark Mode ON");
        // Sound off is stored as "gameSound" false and dark mode as "colorMode" true; each read
        // uses the opposite default, so only a written value passes.
        assertFalse(prefs().getBoolean("gameSound", true));
        assertTrue(prefs().getBoolean("colorMode", false));

        toggle(R.id.btnToggleSound);
        toggle(R.id.btnToggleColor);
        assertLabels("Sound ON", "Dark Mode OFF");
        assertTrue(prefs().getBoolean("gameSound", false));
        assertFalse(prefs().getBoolean("colorMode", true));

        tap(settings, R.string.rate);
        Intent rate = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the app's store page, found by its package name, through ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=com.rendaria.mimicthegame",
                rate.getDataString());
        tap(settings, R.string.close);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void darkModeTakesEffectOnTheNextScreens() {
        settings = Robolectric.buildActivity(MimicSettingsScreen.class).setup().get();
        int light = settings.getColor(R.color.light_background);
        int dark = settings.getColor(R.color.dark_background);
        // Before the toggle, a new game screen uses the light background.
        assertEquals(light, backgroundColor(Robolectric.buildActivity(MimicGameScreen.class).setup().get()));

        toggle(R.id.btnToggleColor);
        assertEquals(dark, backgroundColor(settings));
        assertEquals(dark, backgroundColor(Robolectric.buildActivity(MimicGameScreen.class).setup().get()));
        assertEquals(dark, backgroundColor(Robolectric.buildActivity(MimicGameOverScreen.class).setup().get()));
        // A new settings screen reads the stored mode, so it shows the dark background, and its
        // labels follow the prefs with sound still on.
        settings = Robolectric.buildActivity(MimicSettingsScreen.class).setup().get();
        assertEquals(dark, backgroundColor(settings));
        assertLabels("Sound ON", "Dark Mode ON");
    }
}
