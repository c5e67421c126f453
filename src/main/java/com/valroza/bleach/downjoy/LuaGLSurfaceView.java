/*
 * A Cocos2dx GL surface view subclass whose only constructor passes the context to its parent.
 */
package com.valroza.bleach.downjoy;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's view: the Cocos2dx GL view that GameActivity sets up.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
