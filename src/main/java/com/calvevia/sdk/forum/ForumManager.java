package com.calvevia.sdk.forum;

/**
 * Keeps the forum's last known number for the user.
 */
public final class ForumManager {
    private static ForumManager instance;
    public int bbsNum;

    public static synchronized ForumManager getInstance() {
        if (instance == null) {
            instance = new ForumManager();
        }
        return instance;
    }
}
