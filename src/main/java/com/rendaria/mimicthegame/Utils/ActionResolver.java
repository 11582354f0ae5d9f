package com.rendaria.mimicthegame.Utils;

/**
 * Google Play Games actions of a screen: sign-in, the leaderboard and achievements.
 */
public interface ActionResolver {
    boolean getSignedInGPGS();

    void loginGPGS();

    void submitScoreGPGS(int score);

    void unlockAchievementGPGS(String achievementId);

    void getAchievementsGPGS();

    void getLeaderboardGPGS();
}
