/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not available here): UnitySendMessage
 * prints what the game would receive and keeps the last messages, as "gameObject|method|message",
 * in UnityPlayer.messages for tests to read.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    private static final int KEEP = 100;
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "|" + method + "|" + message;
        System.out.println("UnitySendMessage " + line);
        Log.i("UnityPlayer", line);
        synchronized (messages) {
            messages.add(line);
            while (messages.size() > KEEP) messages.remove(0);
        }
    }
}
