/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project).
 * Its onCreate shows the view that onCreateView() returns, so the game's own views and
 * addContentView calls sit over it, as they do over the engine's GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
