/*
 * Plays the game screen through Robolectric by waiting out each CPU playback on the main looper
 * and then tapping the slots it lit. The tests check sequence growth, gems and best score, the
 * container turns at set sequence sizes, and the gem-paid skip of a turn. They also cover the
 * countdown from ten steps and how music players are created and released. answer() must follow a
 * finished playback, because playerLock blocks taps while steps are lit.
 */
package com.rendaria.mimicthegame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.rendaria.mimicthegame.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

public class MimicGameScreenTest extends MimicTest {
    /**
     * Slot numbers in cpuSelectionList run from 1 to 4, and slot n is the view at index n - 1.
     */
    static final int[] SLOTS = {R.id.button, R.id.button2, R.id.button3, R.id.button4};

    MimicGameScreen game;

    void startGame() {
        game = Robolectric.buildActivity(MimicGameScreen.class).setup().get();
    }

    /** Taps the slots of the sequence that the CPU played. */
    void answer() {
        // A copy is iterated because the last matching tap adds a step to cpuSelectionList.
        for (int slot : new ArrayList<>(game.cpuSelectionList)) {
            game.findViewById(SLOTS[slot - 1]).performClick();
        }
    }

    /** Waits out each playback, then repeats it. */
    void playRounds(int rounds) {
        for (int i = 0; i < rounds; i++) {
            idle(7000);
            answer();
        }
    }

    void tapWrongSlot() {
        // Index first % 4 is the slot after the first step's, wrapping 4 to 1: a first step of 2
        // taps slot 3 and a first step of 4 taps slot 1, so the tap never matches.
        game.findViewById(SLOTS[game.cpuSelectionList.get(0) % 4]).performClick();
    }

    @Test
    public void aMatchAddsAStepAndGemsAndAWrongTapEndsTheGame() {
        startGame();
        // At 1250 ms the first step is lit and taps are locked; 500 ms later it is released and
        // taps open.
        idle(1250);
        View lit = game.findViewById(SLOTS[game.cpuSelectionList.get(0) - 1]);
        assertTrue(lit.isPressed());
        assertEquals("the music and the slot's sound", 2, playersCreated.size());
        assertTrue(game.playerLock);
        idle(500);
        assertFalse(lit.isPressed());
        assertFalse(game.playerLock);

        answer();
        assertEquals(2, game.cpuSelectionList.size());
        assertEquals("2", text(game, R.id.currentScoretext));
        // One match earns 7 gems, stored at once under "gemCount", and the new score of 2 beats
        // the reset best, so it is stored as well.
        assertEquals("7", text(game, R.id.gemCountGameText));
        assertEquals(7, prefs().getInt("gemCount", 0));
        assertEquals(2, prefs().getInt("score", 0));
        assertEquals("Best: 2", text(game, R.id.personalBestText));

        idle(7000);
        tapWrongSlot();
        Intent over = nextStarted(game);
        assertEquals(MimicGameOverScreen.class.getName(), over.getComponent().getClassName());
        assertEquals(2, over.getIntExtra("score", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void checkResultsComparesTheStepsEnteredSoFar() {
        startGame();
        ArrayList<Integer> cpu = new ArrayList<>(Arrays.asList(1, 2, 3));
        assertTrue(game.checkResults(cpu, new ArrayList<>(Arrays.asList(1, 2))));
        assertTrue(game.checkResults(cpu, new ArrayList<>(Arrays.asList(1, 2, 3))));
        assertFalse(game.checkResults(cpu, new ArrayList<>(Arrays.asList(1, 3))));
    }

    @Test
    public void aRotationRoundCanBeSkippedForGems() {
        prefs().edit().putInt("gemCount", 300).commit();
        startGame();
        playRounds(5);

        View cancel = game.findViewById(R.id.cancelText);
        // Five rounds from one step leave six steps, the first turning size, and 300 + 5 × 7 = 335
        // gems, enough for the skip.
        assertEquals(6, game.cpuSelectionList.size());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // The skip costs 250 gems, so 335 - 250 = 85 is both shown and stored.
        assertEquals(300 + 5 * 7 - 250, prefs().getInt("gemCount", 0));
        assertEquals(String.valueOf(300 + 5 * 7 - 250), text(game, R.id.gemCountGameText));

        idle(7000);
        assertEquals(0f, game.findViewById(R.id.buttonContainer).getRotation(), 0f);
        assertFalse(game.playerLock);
    }

    @Test
    public void theContainerTurnsOnlyAtSequenceSizesSixAndEleven() {
        startGame();
        View container = game.findViewById(R.id.buttonContainer);
        for (int size = 2; size <= 11; size++) {
            float before = container.getRotation();
            game.incrementGame();
            idle(2000);
            // Adding steps one at a time from two to eleven turns the container only when the size
            // reaches 6 or 11; with no gems the skip never shows.
            assertEquals("size " + size, size == 6 || size == 11, container.getRotation() != before);
            assertNotEquals(View.VISIBLE, game.findViewById(R.id.cancelText).getVisibility());
        }
    }

    @Test
    public void theSkipIsOfferedFrom250GemsAndOtherwiseTheTurnFollows() {
        startGame();
        View container = game.findViewById(R.id.buttonContainer);
        View cancel = game.findViewById(R.id.cancelText);
        // Four added steps make five, so the next increment reaches the turning size of 6.
        game.cpuSelectionList.addAll(Arrays.asList(1, 1, 1, 1));

        MimicGameScreen.gemCount = 242;
        // 242 + 7 = 249 gems stays under 250, so no skip is offered.
        game.incrementGame();
        assertNotEquals(View.VISIBLE, cancel.getVisibility());
        idle(2000);
        // Removing index 5 takes the size back to five so the turning step can be tried again.
        game.cpuSelectionList.remove(5);

        MimicGameScreen.gemCount = 243;
        float before = container.getRotation();
        // 243 + 7 = 250 meets the threshold, so the skip shows.
        game.incrementGame();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        idle(4900);
        // Left unused, the skip holds off the turn until some time between 4.9 and 6.9 s; then the
        // container turns, the skip hides and the 250 gems stay.
        assertEquals(before, container.getRotation(), 0f);
        idle(2000);
        assertNotEquals(before, container.getRotation(), 0f);
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        assertEquals(250, prefs().getInt("gemCount", 0));
    }

    @Test
    public void fromTenStepsACountdownRunsAndItsEndEndsTheGame() {
        startGame();
        View bar = game.findViewById(R.id.barTimer);
        // Eight rounds give nine steps, and with fewer than ten steps the timer bar stays hidden.
        playRounds(8);
        idle(7000);
        assertEquals(9, game.cpuSelectionList.size());
        assertEquals(View.INVISIBLE, bar.getVisibility());

        answer();
        // Answering makes ten steps; this wait allows 500 ms per step for ten steps, plus 800 ms
        // more, before the bar is checked.
        idle(500 + 10 * 500 + 300);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(49000);
        assertNull(nextStarted(game));
        // The countdown runs out between 49 and 50 s after that wait and ends the game with a
        // score of 10.
        idle(1000);
        Intent over = nextStarted(game);
        assertEquals(MimicGameOverScreen.class.getName(), over.getComponent().getClassName());
        assertEquals(10, over.getIntExtra("score", 0));
    }

    @Test
    public void theMusicOfEachResumeIsReleasedByTheNextAndAtTheEnd() {
        ActivityController<MimicGameScreen> screen = Robolectric.buildActivity(MimicGameScreen.class).setup();
        MediaPlayer first = ReflectionHelpers.getField(screen.get(), "gameMusic");
        screen.pause().resume();
        // A pause and resume releases the first music player and starts a new one, and destroy
        // releases the second.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = ReflectionHelpers.getField(screen.get(), "gameMusic");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void withSoundOffNoPlayerIsCreated() {
        prefs().edit().putBoolean("gameSound", false).commit();
        startGame();
        playRounds(1);
        idle(7000);
        tapWrongSlot();
        // With "gameSound" off, neither the music nor any slot sound creates a player, and the
        // wrong tap creates none either.
        assertEquals(0, playersCreated.size());
    }
}
