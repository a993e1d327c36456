package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's helper: the engine's audio is not rebuilt, so each call only
 * logs its own name under the tag "Cocos2dxHelper".
 */
public class Cocos2dxHelper
{
	private static final String TAG = "Cocos2dxHelper";

	public static void pauseBackgroundMusic()
	{
		Log.i(TAG, "pauseBackgroundMusic");
	}

	public static void pauseAllEffects()
	{
		Log.i(TAG, "pauseAllEffects");
	}

	public static void resumeBackgroundMusic()
	{
		Log.i(TAG, "resumeBackgroundMusic");
	}

	public static void resumeAllEffects()
	{
		Log.i(TAG, "resumeAllEffects");
	}
}
