/*
 * Stand-in for the third-party UtilActivity, which no registry serves: the game activity's base,
 * a Cocos2dxActivity and nothing more.
 */
package com.carlospinan.utils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UtilActivity extends Cocos2dxActivity {
}
