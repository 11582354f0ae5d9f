/*
 * Ends a game round: it counts the loss, picks the light or dark layout from the stored
 * "colorMode" flag, shows the gem count and the round passed in the "score" extra, and loads an
 * interstitial ad. A GameHelper created in onCreate and driven by onStart, onStop and
 * onActivityResult reports sign-in through two callbacks. Both callbacks update the best score
 * kept in MimicStartScreen.mPoints and the "score" preference. Only the success path also submits
 * to the leaderboard and unlocks achievements. Button handlers go home, retry, share a text, or
 * open the leaderboard, signing in first when needed.
 */
package com.rendaria.mimicthegame.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.rendaria.mimicthegame.R;
import com.rendaria.mimicthegame.Utils.ActionResolver;

public class MimicGameOverScreen extends AppCompatActivity
        implements
        GameHelper.GameHelperListener,
        ActionResolver {
    InterstitialAd mInterstitialAd;
    private GameHelper gameHelper;
    private TextView bestScoreText;
    private TextView gemCountText;
    private int score = 1;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private String TAG = MimicGameOverScreen.class.getSimpleName();
    private boolean colorType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static counter is shared with MimicGameScreen and rises on every game over;
        // showInterstitial resets it to 0 only after an ad is actually shown.
        MimicGameScreen.lossCount++;

        // On a new instance the field is null, so setup runs once here; onStart, which comes after
        // onCreate, relies on gameHelper already being set.
        if (gameHelper == null) {
            gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            gameHelper.enableDebugLog(true);
            gameHelper.setup(this);
        }

        // The "mimicGame" store holds both the "colorMode" flag and the best score under "score".
        pref = this.getApplicationContext().getSharedPreferences("mimicGame", MODE_PRIVATE);
        editor = pref.edit();
        colorType = pref.getBoolean("colorMode", false);
        if (colorType) {
            setContentView(R.layout.activity_mimic_game_over_screen_dark);
        }else {
            setContentView(R.layout.activity_mimic_game_over_screen);
        }

        // These lookups must follow setContentView, and both layouts must define these ids.
        bestScoreText = findViewById(R.id.bestScoreText);
        gemCountText = findViewById(R.id.gemCountText);
        gemCountText.setText(""+MimicGameScreen.gemCount);

        Intent i = getIntent();
        // If the extra is absent, the score falls back to 1, the same default as the field.
        score = i.getIntExtra("score", 1);
        TextView currentScoreText = findViewById(R.id.finalScoretext);
        currentScoreText.setText(""+score);

        //Add full screen AD
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // When the ad finishes loading, showInterstitial still declines if fewer than five losses
        // are counted, and the loaded ad then goes unused on this screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

        });
    }

    private void showInterstitial() {
        // Show the ad once it's ready and enough games have been lost.
        if (mInterstitialAd.isLoaded() && MimicGameScreen.lossCount >= 5) {
            mInterstitialAd.show();
            MimicGameScreen.lossCount = 0;
        }
    }

    public void returnHome(View v){
        Intent i = new Intent(this, MimicStartScreen.class);
        startActivity(i);
        // Finishing removes this screen from the back stack, so Back does not return to it.
        finish();
    }

    public void retryGame(View v){
        Intent i = new Intent(this, MimicGameScreen.class);
        startActivity(i);
        finish();
    }

    public void shareGame(View v) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "I got to round "+score+" in #mimicthegame, can you do better? " +
                "Check out Mimic: The Game for Android! " +
                "https://play.google.com/store/apps/details?id=com.rendaria.mimicthegame&hl=en";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mimic: The Game");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting the helper begins the connection that later ends in onSignInSucceeded or
        // onSignInFailed.
        gameHelper.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        gameHelper.onStop();
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Forwarding lets the helper finish sign-in resolution; this also receives the leaderboard
        // request 100.
        gameHelper.onActivityResult(request, response, data);
    }

    @Override
    public void onSignInFailed() {
        // Without sign-in the best score is still stored and shown; only the submission waits.
        if (score > MimicStartScreen.mPoints) {
            MimicStartScreen.mPoints = score;
            editor.putInt("score", score);
            editor.commit();
        }
        bestScoreText.setText(""+MimicStartScreen.mPoints);
    }

    @Override
    public void onSignInSucceeded() {
        // The leaderboard submission is only made here, after a successful sign-in.
        submitScoreGPGS(score);
    }

    @Override
    public boolean getSignedInGPGS() {
        return gameHelper.isSignedIn();
    }

    @Override
    public void loginGPGS() {
        try {
            // Posting to the UI thread lets callers on any thread start the sign-in flow.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameHelper.beginUserInitiatedSignIn();
                }
            });
        } catch (final Exception ex) {
        }
    }

    @Override
    public void submitScoreGPGS(final int score) {
        // This uses >=, so a tie is also saved and submitted; with mPoints 12, a score of 12 is
        // posted, while a score of 9 only shows 12.
        if(score >= MimicStartScreen.mPoints){
            MimicStartScreen.mPoints = score;
            bestScoreText.setText(""+score);
            editor.putInt("score", score);
            editor.commit();

            // After 250 ms, sign-in is checked again; if signed out and not connecting, a user
            // sign-in starts instead of the submission.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (gameHelper.isSignedIn()) {
                        Games.Leaderboards.submitScore(gameHelper.getApiClient(),
                                "CgkI9O7ql8kNEAIQCA", score);
                    } else if (!gameHelper.isConnecting()) {
                        loginGPGS();
                    }
                }
            }, 250);
        }else {
            bestScoreText.setText(""+MimicStartScreen.mPoints);
        }

        // This writes back the larger of the stored and current values; with 20 stored and a score
        // of 15, 20 is rewritten.
        if(pref.getInt("score", 1) < score) {
            editor.putInt("score", score);
            editor.commit();
        } else {
            editor.putInt("score", pref.getInt("score", 1));
            editor.commit();
        }


        // The thresholds add up, so a score of 30 unlocks both the 10 and 25 achievements; the gem
        // checks read the static gemCount.
        if (gameHelper.isSignedIn()) {
            if (score >= 10) {
                unlockAchievementGPGS("CgkI9O7ql8kNEAIQAg");
            }
            if (score >= 25) {
                unlockAchievementGPGS("CgkI9O7ql8kNEAIQAw");
            }
            if (score >= 50) {
                unlockAchievementGPGS("CgkI9O7ql8kNEAIQBA");
            }
            if (MimicGameScreen.gemCount >= 250) {
                unlockAchievementGPGS("CgkI9O7ql8kNEAIQBQ");
            }
            if (MimicGameScreen.gemCount >= 1000) {
                unlockAchievementGPGS("CgkI9O7ql8kNEAIQBg");
            }
        }
    }

    @Override
    public void unlockAchievementGPGS(final String achievementId) {
        Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
    }

    @Override
    public void getAchievementsGPGS() {

    }

    @Override
    public void getLeaderboardGPGS() {
        // The View argument is unused, so null is safe to pass.
        getLeaderboardGPGS(null);
    }

    public void getLeaderboardGPGS(View v) {
        if (gameHelper.isSignedIn()) {
            // The result comes back through onActivityResult with request code 100.
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(),
                    "CgkI9O7ql8kNEAIQCA"), 100);
        }
        else if (!gameHelper.isConnecting()) {
            loginGPGS();
        }
    }

}
