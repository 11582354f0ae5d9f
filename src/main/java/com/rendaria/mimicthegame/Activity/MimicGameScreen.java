/*
 * Runs a sequence-repeat memory game on four slot buttons. A growing random sequence is played
 * back by pressing the slots in turn on delayed handlers, then the slots are unlocked so the
 * player can repeat it. Each press is appended to the player list and checked position by position
 * against the CPU list: a mismatch ends the game, and a full match awards gems, raises the score
 * and adds one more step. Score, best score and gems persist in the shared "mimicGame"
 * preferences, with the best also mirrored in the start screen's static mPoints. From sequence
 * length 10 a countdown bar limits the reply, and from round 6 every fifth round rotates the
 * button ring unless the player pays 250 gems to cancel.
 */
package com.rendaria.mimicthegame.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaria.mimicthegame.R;

import java.util.ArrayList;
import java.util.Random;

public class MimicGameScreen extends AppCompatActivity {

    /**
     * Countdown bar, visible only while a reply timer runs; hidden again by gameOver and
     * incrementGame.
     */
    private ProgressBar barTimer;
    /**
     * Lets the timer's onFinish end the game. gameOver, incrementGame and resetGame clear it, so a
     * timer that finishes after the round is over does nothing.
     */
    private boolean endIfTimer;
    private CountDownTimer countDownTimer;
    /**
     * The activity itself, used as the Context inside anonymous Runnables, where `this` would be
     * the Runnable.
     */
    private AppCompatActivity gameHolderObject;
    /**
     * The pending delayed rotation and its handler, kept so gemRotateStop can remove it before it
     * runs.
     */
    private Runnable cancelRunnable;
    private Handler cancelTime;
    TextView cancelText;

    private boolean cancelSpin = false;
    /**
     * Target sequence; each entry 1 to 4 names a slot. It grows by one per round, so its size
     * always equals currentPoint after resetGame or incrementGame.
     */
    public ArrayList<Integer> cpuSelectionList = new ArrayList<>();
    /**
     * Presses made so far this round, in order; cleared when a round is completed.
     */
    public ArrayList<Integer> playerSelectionList = new ArrayList<>();
    /**
     * Current score, starting at 1 with a one-step sequence and rising by one per completed round;
     * sent to the game-over screen as "score".
     */
    public int currentPoint = 1 ;
    Random rand = new Random();
    int cpuSelection = 1;
    FloatingActionButton slot1;
    FloatingActionButton slot2;
    FloatingActionButton slot3;
    FloatingActionButton slot4;
    public static int lossCount = 0;
    /**
     * Static gem balance, loaded from the "gemCount" pref in onCreate; it rises by 7 per round and
     * falls by 250 per cancelled rotation, and each change is committed back.
     */
    public static int gemCount = 0;
    TextView topScoreText;
    TextView gemCountGameText;
    TextView currentScoreText;
    TextView gemPlusText;
    private ProgressBar progressBar;
    private MediaPlayer mp;
    /**
     * Rotation offsets in degrees. rotateButtons picks one at random, so the ring turns a quarter,
     * half, three-quarter or full turn in either direction.
     */
    int[] degreeValues = {-360, -270, -180, -90, 90, 180, 270, 360};

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private MediaPlayer gameMusic;

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




    // Same prefs file and mode as the settings screen, with keys colorMode, gameSound, gemCount
    // and score.
    pref = getApplicationContext().getSharedPreferences("mimicGame", MODE_PRIVATE);
    editor = pref.edit();

    colorType = pref.getBoolean("colorMode", false);

    if(colorType){
        setContentView(R.layout.activity_mimic_game_screen_dark);
    } else {
        setContentView(R.layout.activity_mimic_game_screen);
    }

        gameHolderObject = this;
        // Gems and the sound flag are read once here, so setting changes apply only when the
        // activity is created again.
        gemCount = pref.getInt("gemCount", 0);
        playSounds = pref.getBoolean("gameSound", true);

        currentScoreText = findViewById(R.id.currentScoretext);
        gemCountGameText = findViewById(R.id.gemCountGameText);
        topScoreText = findViewById(R.id.personalBestText);
        gemPlusText = findViewById(R.id.plusGemText);
        cancelText = findViewById(R.id.cancelText);
        cancelText.setVisibility(View.GONE);

    gemCountGameText.setText(""+gemCount);

        slot1 = findViewById(R.id.button);
        slot2 = findViewById(R.id.button2);
        slot3 = findViewById(R.id.button3);
        slot4 = findViewById(R.id.button4);
    progressBar = findViewById(R.id.progressBar);
    barTimer = findViewById(R.id.barTimer);

    mp = null;

    // Starts the first round: seeds one step and plays it back after a 1 s delay.
    resetGame();
    }

    /**
     * Click handler for the four slots; it is ignored while playerLock is set, that is during
     * playback or rotation. Each case plays its slot sound (the player releases itself on
     * completion), appends the slot number and checks the reply so far. Example: with CPU [3, 1],
     * pressing 3 gives [3], which matches with sizes 1 vs 2, so nothing else happens; then
     * pressing 1 gives equal sizes, so incrementGame runs.
     */
    public void buttonPress(View view) {

        if (!playerLock) {

            switch(view.getId()){
                case R.id.button:
                    // Button 1
                    if (playSounds) {
                        mp = MediaPlayer.create(this, R.raw.yellow_sound);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                    playerSelectionList.add(1);
                    // checkResults compares only the presses made so far, so a correct partial
                    // reply passes and the round continues.
                    if (!checkResults(cpuSelectionList, playerSelectionList)) {
                        gameOver();
                    } else {
                        if (cpuSelectionList.size() == playerSelectionList.size()) {
                            incrementGame();
                        }
                    }
                    break;
                case R.id.button2:
                    // Button 2
                    if (playSounds) {
                        mp = MediaPlayer.create(this, R.raw.purple_sound);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                    playerSelectionList.add(2);
                    if(!checkResults(cpuSelectionList,playerSelectionList)) {
                        gameOver();
                    } else {
                        if (cpuSelectionList.size() == playerSelectionList.size()) {
                            incrementGame();
                        }
                    }
                    break;
                case R.id.button3:
                    // Button 3
                    if (playSounds) {
                        mp = MediaPlayer.create(this, R.raw.red_sound);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                    playerSelectionList.add(3);
                    if(!checkResults(cpuSelectionList,playerSelectionList)) {
                        gameOver();
                    } else {
                        if (cpuSelectionList.size() == playerSelectionList.size()) {
                            incrementGame();
                        }
                    }
                    break;
                case R.id.button4:
                    // Button 4
                    if (playSounds) {
                        mp = MediaPlayer.create(this, R.raw.green_sound);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                    playerSelectionList.add(4);
                    if(!checkResults(cpuSelectionList,playerSelectionList)) {
                        gameOver();
                    } else {
                        if(cpuSelectionList.size() == playerSelectionList.size()) {
                            incrementGame();
                        }
                    }
                    break;
                }
        }
       }

    /**
     * Allows the playback time plus 45 s. Example: a 10-step sequence plays back in 10 × 500 =
     * 5000 ms, giving 50000 ms. The bar's max equals that duration and each tick sets the
     * remaining ms, so it drains from full to empty. The 1 ms interval is only a request; ticks
     * arrive as often as the main looper delivers them.
     */
    private void startTimer(int playTime) {
        barTimer.setVisibility(View.VISIBLE);
        barTimer.setMax(playTime+45000);
        countDownTimer = new CountDownTimer(playTime+45000,1) {

            public void onTick(long millisUntilFinished) {
                barTimer.setProgress((int) millisUntilFinished);
            }

            public void onFinish() {
                barTimer.setProgress(0);
                if (endIfTimer) {
                    gameOver();
                }
            }
        };
        countDownTimer.start();
        // Armed after start so onFinish ends the game unless incrementGame or gameOver clears this
        // first.
        endIfTimer = true;
    }

    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Music exists only when sounds are on; onResume builds a fresh player, so stopping here
        // is enough.
        if (playSounds) {
            gameMusic.stop();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Final release of the looping music player; onResume will not run again for this
        // instance.
        if (playSounds) {
            gameMusic.stop();
            gameMusic.release();
        }
    }
    @Override
    public void onPause(){
        super.onPause();

        if (playSounds) {
            gameMusic.stop();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        if(playSounds) {
            // A new looping player on every resume; the one stopped at the last pause is released
            // first. With looping on, playback never completes by itself.
            if (gameMusic != null) {
                gameMusic.release();
            }
            gameMusic = MediaPlayer.create(MimicGameScreen.this, R.raw.music_loop);
            gameMusic.setLooping(true);
            gameMusic.start();
            gameMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Walks only the player's length and stops at the first mismatch, so an empty player list
     * returns true. The player list must not be longer than the CPU list, or get throws. Example:
     * CPU [2, 4, 1], player [2, 3] gives false at index 1.
     */
    public boolean checkResults(ArrayList<Integer> cpu, ArrayList<Integer> player){

        boolean isOkay = true;

        for(int i=0; i< (player.size()) && isOkay; i++){
            if (player.get(i) == cpu.get(i))
                isOkay = true;
            else
                isOkay = false;
        }
        return isOkay;
    }

    /**
     * The timer is cancelled and its flag cleared first, so a pending onFinish cannot call this a
     * second time. Then the fail sound plays, the score is passed on, and finish removes this
     * screen from the back stack.
     */
    public void gameOver() {

        endIfTimer=false;
        barTimer.setVisibility(View.INVISIBLE);
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = null;

        if (playSounds) {
            gameMusic.stop();
            mp = MediaPlayer.create(this, R.raw.fail);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
        Intent intent = new Intent(this, MimicGameOverScreen.class);
        intent.putExtra("score", currentPoint);
        startActivity(intent);
        finish();

    }
    /**
     * Schedules the whole playback up front on handlers for the calling thread's looper. Step i
     * (0-based) is pressed at 500·i+250 ms and released at 500·i+500 ms. Example: [2, 4] presses
     * slot 2 at 250 and releases it at 500, presses slot 4 at 750 and releases it at 1000, and
     * unlocks the slots at 1250. An empty list unlocks after 250 ms.
     */
    public void cpuPlay(){
        int runTime = 0;
        for (int i=0; i<cpuSelectionList.size(); i++){
            switch(cpuSelectionList.get(i)){
                case 1:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slot1.setPressed(true);
                            if (playSounds) {
                                mp = MediaPlayer.create(gameHolderObject, R.raw.yellow_sound);
                                mp.start();
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                            }
                        }
                    },runTime+250);
                    runTime += 250;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slot1.setPressed(false);
                        }
                    }, runTime+250);
                    runTime += 250;
                    break;
                case 2:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slot2.setPressed(true);
                            if(playSounds) {
                                mp = MediaPlayer.create(gameHolderObject, R.raw.purple_sound);
                                mp.start();
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                            }
                        }
                    },runTime+250);
                    runTime += 250;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slot2.setPressed(false);
                        }
                    }, runTime+250);
                    runTime += 250;
                    break;
                case 3:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slot3.setPressed(true);
                            if(playSounds) {
                                mp = MediaPlayer.create(gameHolderObject, R.raw.red_sound);
                                mp.start();
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                            }
                        }
                    },runTime+250);
                    runTime += 250;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slot3.setPressed(false);
                        }
                    }, runTime+250);
                    runTime += 250;
                    break;
                case 4:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slot4.setPressed(true);
                            if(playSounds) {
                                mp = MediaPlayer.create(gameHolderObject, R.raw.green_sound);
                                mp.start();
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                            }
                        }
                    },runTime+250);
                    runTime += 250;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slot4.setPressed(false);
                        }
                    }, runTime+250);
                    runTime += 250;
                    break;
            }
        }
        // A final copy is needed so the anonymous Runnable below can read the total playback time.
        final int finalRunTime = runTime;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerLock  = false;
                slot1.setEnabled(true);
                slot2.setEnabled(true);
                slot3.setEnabled(true);
                slot4.setEnabled(true);

                playerLock = false;
                // The reply timer starts only once the sequence has 10 or more steps, and only
                // after playback ends.
                if (cpuSelectionList.size() >= 10) {
                    startTimer(finalRunTime);
                }

            }
        }, runTime+250);

    }
    /**
     * Records the current score as best if it beats the stored one, then starts a fresh one-step
     * game: it clears both lists, resets the score to 1, locks the slots and plays the new step
     * after 1 s.
     */
    public void resetGame(){

       endIfTimer=false;

        // mPoints is the start screen's static best; here it is updated together with the
        // committed "score" pref, keeping both in step.
        if (currentPoint > MimicStartScreen.mPoints){
            /// Updates the highscore
            editor.putInt("score", currentPoint);
            editor.commit();
            topScoreText.setText("Best: " +currentPoint);
            MimicStartScreen.mPoints = currentPoint;
        }else{
            topScoreText.setText("Best: " +MimicStartScreen.mPoints);
        }

        cpuSelectionList.clear();
        playerSelectionList.clear();
        currentPoint =1;

        currentScoreText.setText(""+currentPoint);

        // nextInt(4) yields 0 to 3; adding 1 maps it to slot numbers 1 to 4.
        cpuSelection = rand.nextInt(4) +1;  /// Range: 1 -4
        cpuSelectionList.add(cpuSelection);

        // The slots are locked before playback so presses during the demo are ignored;
        // setPressed(false) clears any highlight left from a press.
        playerLock = true;
        slot1.setEnabled(false);
        slot1.setPressed(false);
        slot2.setEnabled(false);
        slot2.setPressed(false);
        slot3.setEnabled(false);
        slot3.setPressed(false);
        slot4.setEnabled(false);
        slot4.setPressed(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cpuPlay();
            }
        }, 1000);

    }
    /**
     * True while a sequence plays or the ring rotates. buttonPress ignores input while it is set,
     * and only cpuPlay's final runnable clears it.
     */
    public boolean playerLock = true;
    /**
     * Runs after a full correct reply. It stops any timer, animates the gem bonus, awards and
     * saves 7 gems, raises the score and the best, and appends one new step. It then either
     * rotates the ring before replaying or replays after 500 ms.
     */
    public void incrementGame(){

        endIfTimer=false;
        barTimer.setVisibility(View.INVISIBLE);
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = null;


        // Fade In Animation
        Animation in = new AlphaAnimation(0f, 1f);
        in.setDuration(1500);

        // Fade Out Animation
        Animation out = new AlphaAnimation(1f, 0f);
        out.setDuration(1500);

        AnimationSet as = new AnimationSet(true);
        as.addAnimation(out);
        in.setStartOffset(1500);
        as.addAnimation(in);
        // Each part applies only within its own 1500 ms, so the set fades out and then back in.
        out.setFillEnabled(true);
        in.setFillEnabled(true);
        in.setFillBefore(false);

        gemPlusText.startAnimation(as);

        // At 7 per round, reaching 250 gems from zero takes 36 completed rounds (35 rounds give
        // only 245).
        gemCount += 7;
        gemCountGameText.setText(""+gemCount);

        // commit writes synchronously, so the balance is stored before the next round can end the
        // game.
        editor.putInt("gemCount", gemCount);
        editor.commit();

        playerSelectionList.clear();
        currentPoint++;
        currentScoreText.setText(""+currentPoint);

        if (currentPoint > MimicStartScreen.mPoints){
            /// Updates the highscore
            editor.putInt("score", currentPoint);
            editor.commit();
            topScoreText.setText("Best: " +currentPoint);
            MimicStartScreen.mPoints = currentPoint;
        }

        /// Progress Bar
        if (currentPoint%5==0){
            progressBar.setProgress((int)((currentPoint%5/5.0)*100)-20);
        }
        // The bar fills in fifths within each group of five points, for example point 7 gives 2/5
        // × 100 − 20 = 20 and point 9 gives 60. A multiple of 5 gives −20, which ProgressBar
        // clamps to its minimum.
        progressBar.setProgress((int)((currentPoint%5/5.0)*100)-20);

        cpuSelection = rand.nextInt(4) +1;  /// Range: 1 -4
        cpuSelectionList.add(cpuSelection);

      // The new size equals currentPoint, so sizes 6, 11, 16 and so on trigger a rotation. For
      // example, finishing round 5 grows the list to 6, and 6 % 5 == 1.
      if(cpuSelectionList.size() > 5 && cpuSelectionList.size() % 5 == 1){

          playerLock = true;
          slot1.setEnabled(false);
          slot1.setPressed(false);
          slot2.setEnabled(false);
          slot2.setPressed(false);
          slot3.setEnabled(false);
          slot3.setPressed(false);
          slot4.setEnabled(false);
          slot4.setPressed(false);

          // With at least 250 gems, the cancel prompt is shown and the rotation waits 5 s so
          // gemRotateStop can remove it; otherwise the ring rotates at once.
          if (gemCount >= 250 ){

              cancelText.setVisibility(View.VISIBLE);

              cancelTime = new Handler();

              cancelRunnable = new Runnable() {
                  @Override
                  public void run() {

                      // Playback starts 2 s after the rotation begins, after the 1.5 s rotation
                      // animation has finished.
                      cancelText.setVisibility(View.VISIBLE);
                      rotateButtons();
                        /// Wait, then cpuPlay();
                    new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          cpuPlay();
                      }
                  }, 2000);
                  }
              };
              cancelTime.postDelayed(cancelRunnable, 5000);

          } else {

              rotateButtons();
              /// Wait, then cpuPlay();
              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      cpuPlay();
                  }
              }, 2000);

          }

        }else{

          // Ordinary round: lock the slots and replay the lengthened sequence after 500 ms.
          playerLock = true;
          slot1.setEnabled(false);
          slot1.setPressed(false);
          slot2.setEnabled(false);
          slot2.setPressed(false);
          slot3.setEnabled(false);
          slot3.setPressed(false);
          slot4.setEnabled(false);
          slot4.setPressed(false);

          /// Wait, then cpuPlay();
          new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
              cpuPlay();
          }
      }, 500);
        }
    }

    /**
     * Spends 250 gems to skip the pending rotation and replays the sequence unrotated after 500
     * ms. cancelTime and cancelRunnable are assigned only in incrementGame's prompt branch, so
     * this relies on the prompt having been shown first.
     */
    public void gemRotateStop(View view) {

        gemCount -= 250;
        gemCountGameText.setText(""+gemCount);

        editor.putInt("gemCount", gemCount);
        editor.commit();

        cancelText.setVisibility(View.INVISIBLE);
        cancelSpin = true;
        cancelTime.removeCallbacks(cancelRunnable);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cpuPlay();
            }
        }, 500);
    }


    /**
     * rotationBy adds to the current angle, so turns accumulate across rounds. The cancel text is
     * turned by the opposite amount at the same time.
     */
    public void rotateButtons(){

        cancelText.setVisibility(View.INVISIBLE);


        // nextInt(8) covers every index of the eight-entry table.
        int rotateVal = degreeValues[rand.nextInt(8)];
        View gameLayout = findViewById(R.id.gamelayout);
        // Both layout variants must use RelativeLayout for the button container, or the cast throws.
        RelativeLayout buttonContainer = gameLayout.findViewById(R.id.buttonContainer);
        buttonContainer.animate()
                .rotationBy(rotateVal)
                .setDuration(1500)
                .start();


        cancelText.animate()
                .rotationBy(-rotateVal)
                .setDuration(1500)
                .start();
    }
    /**
     * Read from the "gameSound" pref in onCreate; it also decides whether gameMusic is ever
     * created.
     */
    private boolean playSounds = true;
    /**
     * Read from the "colorMode" pref in onCreate to choose the dark or light layout.
     */
    private boolean colorType= false;
}
