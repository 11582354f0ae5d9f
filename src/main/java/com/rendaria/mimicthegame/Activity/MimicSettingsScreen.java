/*
 * Shows and edits the two shared "mimicGame" preferences that the game screen reads, the theme
 * ("colorMode") and sound ("gameSound"), plus close and rate actions. Each toggle flips the stored
 * value, commits it and refreshes the labels. Switching the theme re-inflates the whole layout, so
 * both button references are looked up again after every setContentView.
 */
package com.rendaria.mimicthegame.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.rendaria.mimicthegame.R;

public class MimicSettingsScreen extends AppCompatActivity {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private boolean gameSound = true;
    private boolean colorType = false;
    Button colorMode;
    Button gameSoundMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_mimic_settings_screen);

        colorMode = findViewById(R.id.btnToggleColor);
        gameSoundMode = findViewById(R.id.btnToggleSound);

        pref = getApplicationContext().getSharedPreferences("mimicGame", MODE_PRIVATE);
        editor = pref.edit();


         // The defaults match the game screen's reads: light theme and sound on when nothing is
         // stored yet.
         colorType = pref.getBoolean("colorMode", false);
         gameSound = pref.getBoolean("gameSound", true);


        if(colorType){
            setContentView(R.layout.activity_mimic_settings_screen_dark);
            colorMode = findViewById(R.id.btnToggleColor);
            gameSoundMode = findViewById(R.id.btnToggleSound);
            colorMode.setText("Dark Mode ON");
        } else {
            setContentView(R.layout.activity_mimic_settings_screen);
            colorMode = findViewById(R.id.btnToggleColor);
            gameSoundMode = findViewById(R.id.btnToggleSound);
            colorMode.setText("Dark Mode OFF");
        }

        if (gameSound){
            gameSoundMode.setText("Sound ON");
        }else{
            gameSoundMode.setText("Sound OFF");
        }

    }

    public void closeSettings(View view) {
        finish();
    }

    public void toggleSound(View view) {

         // The new value is derived from the stored pref rather than the field, so the label
         // always shows the inverse of what was saved before.
         gameSound = !pref.getBoolean("gameSound", true);

        if(gameSound){
            gameSoundMode.setText("Sound ON");
        }else {
            gameSoundMode.setText("Sound OFF");
        }

        editor.putBoolean("gameSound", gameSound);
        editor.commit();
    }

    public void rateMimic(View view) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.rendaria.mimicthegame");
        // ACTION_VIEW hands the store URI to whatever app handles it.
        Intent intentPlay = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intentPlay);
    }

    public void toggleColors(View view) {

         // The game screen reads this flag only in onCreate, so the new theme applies to the next
         // game started.
         colorType = !pref.getBoolean("colorMode", false);
         editor.putBoolean("colorMode", colorType);
         editor.commit();
        if(colorType){
            setContentView(R.layout.activity_mimic_settings_screen_dark);
            colorMode = findViewById(R.id.btnToggleColor);
            gameSoundMode = findViewById(R.id.btnToggleSound);
            colorMode.setText("Dark Mode ON");
        } else {
            setContentView(R.layout.activity_mimic_settings_screen);
            colorMode = findViewById(R.id.btnToggleColor);
            gameSoundMode = findViewById(R.id.btnToggleSound);
            colorMode.setText("Dark Mode OFF");
        }

        gameSoundMode = findViewById(R.id.btnToggleSound);

        // The sound label must be set again because the new layout inflates it with its default
        // text.
        if (gameSound){
            gameSoundMode.setText("Sound ON");
        }else{
            gameSoundMode.setText("Sound OFF");
        }

    }
}
