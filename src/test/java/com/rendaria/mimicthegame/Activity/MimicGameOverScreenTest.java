/*
 * Drives the game-over screen through Robolectric with a given final score and a stored best. It
 * then checks the shown numbers, where each button leads, what the Games leaderboard and
 * achievement sets received, and how often the interstitial is shown. Sign-in runs on start here,
 * so setup() signs in, while create() alone leaves the player signed out.
 */
package com.rendaria.mimicthegame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.rendaria.mimicthegame.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

public class MimicGameOverScreenTest extends MimicTest {
    /**
     * Leaderboard id that both the submitted score and the leaderboard intent are expected to
     * carry.
     */
    static final String LEADERBOARD = "CgkI9O7ql8kNEAIQCA";

    static ActivityController<MimicGameOverScreen> gameOver(int score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MimicGameOverScreen.class)
                .putExtra("score", score);
        return Robolectric.buildActivity(MimicGameOverScreen.class, intent);
    }

    static void storeBest(int best) {
        // commit() writes synchronously, so the start screen built next reads this value into
        // MimicStartScreen.mPoints rather than its default of 1.
        prefs().edit().putInt("score", best).commit();
        Robolectric.buildActivity(MimicStartScreen.class).setup();
    }

    @Test
    public void showsTheResultAndItsButtonsLeadOn() {
        storeBest(5);
        MimicGameScreen.gemCount = 70;
        MimicGameOverScreen over = gameOver(12).setup().get();
        // Runs the main-thread work posted up to 300 ms ahead, among it the interstitial load
        // completing.
        idle(300);
        assertEquals("12", text(over, R.id.finalScoretext));
        assertEquals("12", text(over, R.id.bestScoreText));
        assertEquals("70", text(over, R.id.gemCountText));

        tap(over, R.string.share);
        // The share tap starts a chooser, so the share text sits inside its EXTRA_INTENT.
        Intent shared = nextStarted(over).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("I got to round 12 "));

        tap(over, R.string.leaderboard);
        ShadowActivity.IntentForResult leaderboard = shadowOf(over).getNextStartedActivityForResult();
        assertEquals(LEADERBOARD, leaderboard.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));

        tap(over, R.string.retry);
        assertEquals(MimicGameScreen.class.getName(), nextStarted(over).getComponent().getClassName());
        assertTrue(over.isFinishing());

        tap(over, R.string.home);
        Intent home = nextStarted(over);
        assertEquals(MimicStartScreen.class.getName(), home.getComponent().getClassName());
        // The start screen built from the home intent reads the prefs again, so "Best: 12" proves
        // the new best was stored.
        MimicStartScreen start = Robolectric.buildActivity(MimicStartScreen.class, home).setup().get();
        assertEquals("Best: 12", text(start, R.id.startBestText));
    }

    @Test
    public void signInSubmitsTheBestAndUnlocksTheAchievementsReached() {
        storeBest(5);
        MimicGameScreen.gemCount = 300;
        gameOver(30).setup();
        idle(300);
        assertEquals(30, prefs().getInt("score", 0));
        // Leaderboards.scores keeps only the highest score per id, so 30 is what was submitted.
        assertEquals(Long.valueOf(30), Games.Leaderboards.scores.get(LEADERBOARD));
        // Exactly these three ids are expected for score 30 with 300 gems; any other unlocked id
        // fails the check.
        assertEquals(new HashSet<>(Arrays.asList("CgkI9O7ql8kNEAIQAg", "CgkI9O7ql8kNEAIQAw",
                "CgkI9O7ql8kNEAIQBQ")), Games.Achievements.unlocked);
    }

    @Test
    public void aLowerScoreLeavesTheStoredBest() {
        storeBest(40);
        MimicGameOverScreen over = gameOver(12).setup().get();
        idle(300);
        assertEquals("40", text(over, R.id.bestScoreText));
        assertEquals(40, prefs().getInt("score", 0));
        // An empty map shows that no score was submitted at all when 12 stays below the best of
        // 40.
        assertTrue(Games.Leaderboards.scores.isEmpty());
    }

    @Test
    public void aFailedSignInStillStoresAndShowsTheBest() {
        storeBest(5);
        // create() without start leaves sign-in untried, so onSignInFailed can be called by hand.
        MimicGameOverScreen over = gameOver(12).create().get();
        over.onSignInFailed();
        assertEquals("12", text(over, R.id.bestScoreText));
        assertEquals(12, prefs().getInt("score", 0));
    }

    @Test
    public void theLeaderboardButtonSignsInFirstWhenSignedOut() {
        storeBest(5);
        MimicGameOverScreen over = gameOver(12).create().get();
        tap(over, R.string.leaderboard);
        // Signed out, the first tap opens no leaderboard but signs in, and the sign-in updates the
        // shown best.
        assertNull(shadowOf(over).getNextStartedActivityForResult());
        assertEquals("12", text(over, R.id.bestScoreText));
        tap(over, R.string.leaderboard);
        assertEquals(100, shadowOf(over).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void theInterstitialIsShownOnTheFifthLoss() {
        for (int loss = 1; loss <= 4; loss++) {
            // Losses one to four each leave a loaded ad and raise the static lossCount by one;
            // resetHost starts it at 0.
            MimicGameOverScreen over = gameOver(1).setup().get();
            idle(300);
            assertTrue(over.mInterstitialAd.isLoaded());
            assertEquals(loss, MimicGameScreen.lossCount);
        }
        MimicGameOverScreen fifth = gameOver(1).setup().get();
        idle(300);
        // The fifth loss shows the ad, which unloads it, and resets lossCount to 0.
        assertFalse("shown and used up", fifth.mInterstitialAd.isLoaded());
        assertEquals(0, MimicGameScreen.lossCount);
    }
}
