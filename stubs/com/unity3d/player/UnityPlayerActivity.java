// Stand-in for Unity's player activity (the engine is not rebuilt here): the Activity that the game's
// plug-in activity extends, nothing more.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's own class creates and drives a UnityPlayer view.
 */
public class UnityPlayerActivity extends Activity {
}
