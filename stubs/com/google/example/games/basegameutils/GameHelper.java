// Stand-in for the GameHelper sign-in helper of Google Play Games: it stands for a device whose
// player signs in. onStart and beginUserInitiatedSignIn sign in at once and tell the listener;
// onStop signs out.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private GameHelperListener listener;
    private GoogleApiClient apiClient;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
        beginUserInitiatedSignIn();
    }

    public void onStop() {
        apiClient = null;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public boolean isSignedIn() {
        return apiClient != null;
    }

    public boolean isConnecting() {
        return false;
    }

    public void beginUserInitiatedSignIn() {
        apiClient = new GoogleApiClient();
        listener.onSignInSucceeded();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }
}
