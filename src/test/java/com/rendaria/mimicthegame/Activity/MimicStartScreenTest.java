/*
 * Checks that the start screen shows the best stored under "score", that its two buttons open the
 * game and settings screens, and that a game started afterwards keeps that best.
 */
package com.rendaria.mimicthegame.Activity;

import static org.junit.Assert.assertEquals;

import com.rendaria.mimicthegame.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MimicStartScreenTest extends MimicTest {

    @Test
    public void showsStoredBestAndOpensGameAndSettings() {
        // Written before the screen is built, because onCreate reads it into the static mPoints.
        prefs().edit().putInt("score", 30).commit();
        MimicStartScreen start = Robolectric.buildActivity(MimicStartScreen.class).setup().get();

        assertEquals("Best: 30", text(start, R.id.startBestText));
        tap(start, R.string.play);
        assertEquals(MimicGameScreen.class.getName(), nextStarted(start).getComponent().getClassName());
        tap(start, R.string.settings);
        assertEquals(MimicSettingsScreen.class.getName(), nextStarted(start).getComponent().getClassName());

        // A new game compares against the loaded best and leaves it stored.
        MimicGameScreen game = Robolectric.buildActivity(MimicGameScreen.class).setup().get();
        assertEquals("Best: 30", text(game, R.id.personalBestText));
        assertEquals(30, prefs().getInt("score", 0));
    }
}
