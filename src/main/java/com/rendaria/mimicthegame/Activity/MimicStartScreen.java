package com.rendaria.mimicthegame.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.rendaria.mimicthegame.R;

/**
 * Home screen and launcher. mPoints is the best score that the other screens compare against and
 * raise; it is loaded here from the "mimicGame" prefs.
 */
public class MimicStartScreen extends AppCompatActivity {

    public static int mPoints = 0;
    SharedPreferences pref;
    TextView bestScoreText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mimic_start_screen);

        pref = getApplicationContext().getSharedPreferences("mimicGame", MODE_PRIVATE);
        mPoints = pref.getInt("score", 1);

        bestScoreText = findViewById(R.id.startBestText);
        bestScoreText.setText("Best: " + mPoints);
    }

    public void startGame(View view) {
        Intent i = new Intent(this, MimicGameScreen.class);
        startActivity(i);
    }

    public void openSettings(View view) {
        Intent i = new Intent(this, MimicSettingsScreen.class);
        startActivity(i);
    }
}
