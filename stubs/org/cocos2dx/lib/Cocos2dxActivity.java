package org.cocos2dx.lib;

import base.NuroEngineX.BundleDirectory;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here. It only places the
 * project's activities on BundleDirectory, so the running activity is the one on which the engine
 * calls listFiles.
 */
public abstract class Cocos2dxActivity extends BundleDirectory
{
}
