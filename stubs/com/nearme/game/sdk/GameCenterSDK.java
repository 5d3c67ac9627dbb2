/*
 * Stand-in for OPPO's game-centre SDK (com.nearme.game.sdk), not served by any registry. The game
 * reaches it by reflection. launchGameCenter starts the game-centre app's launcher intent;
 * isFromGameCenter answers what the launch intent carries under EXTRA_FROM_GAME_CENTER, as given.
 */
package com.nearme.game.sdk;

import android.content.Context;
import android.content.Intent;

public class GameCenterSDK {
    public static final String GAME_CENTER_PACKAGE = "com.nearme.gamecenter";
    public static final String EXTRA_FROM_GAME_CENTER = "from_game_center";
    private static GameCenterSDK sInstance;

    public static GameCenterSDK getInstance() {
        if (sInstance == null) {
            sInstance = new GameCenterSDK();
        }
        return sInstance;
    }

    public void launchGameCenter(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(GAME_CENTER_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Object isFromGameCenter(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return Boolean.FALSE;
        }
        return intent.getExtras().get(EXTRA_FROM_GAME_CENTER);
    }
}
