package com.rendaria.mimicthegame.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part: media info for MediaPlayer, the app's static state reset, and tap helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class MimicTest {
    /** Every media file that a MediaPlayer was created for. */
    final List<Object> playersCreated = new ArrayList<>();

    @Before
    public void resetHost() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            playersCreated.add(dataSource);
            // Ten minutes: Robolectric doubles a looping player's pending events at each loop.
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        MimicStartScreen.mPoints = 0;
        MimicGameScreen.gemCount = 0;
        MimicGameScreen.lossCount = 0;
        Games.Leaderboards.scores.clear();
        Games.Achievements.unlocked.clear();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mimicGame", Context.MODE_PRIVATE);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view that shows the given string, as a user finds a button by its word. */
    static void tap(Activity activity, int stringId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringId),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static int backgroundColor(Activity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) root.getBackground()).getColor();
    }
}
