/*
 * Stand-in for the Unity engine's UnityPlayerActivity (the engine is not available here): a plain
 * Activity for the game activity to extend.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
