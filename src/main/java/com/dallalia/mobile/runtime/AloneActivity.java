/*
 * Wraps the game's activity so that each lifecycle callback, new intent, finish and activity
 * result is forwarded to DallaliaPluginWrapper after the superclass handles it, and resume, pause
 * and touch events also reach BugtagsProxy. The fromSDK flag is cleared in onStop and set again in
 * onActivityResult; onStart reads it to decide whether to resume the inherited mGLSurfaceView.
 * Activity results are also passed to DallaliaShareSDK, but only once it reports being
 * initialised.
 */
package com.dallalia.mobile.runtime;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;

import com.dallalia.mobile.comfunsharesdk.DallaliaShareSDK;
import com.dallalia.sdk.plugin.DallaliaPluginWrapper;
import com.uc108.mobile.runtime.AppActivity;
import com.uc108.mobile.runtime.BugtagsProxy;

public class AloneActivity extends AppActivity {

	protected static String TAG = "AloneActivity";
	
	//表示是从外界回来的
	private boolean fromSDK = true;
	@Override
	public void onStop() {
		super.onStop();
		DallaliaPluginWrapper.onStop(this);
		// Clearing the flag here lets the next onStart resume the GL surface, unless
		// onActivityResult sets it back first.
		fromSDK = false;
	}
	@Override
	public void onResume(){
		super.onResume();
		BugtagsProxy.onResume(this);
		DallaliaPluginWrapper.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		BugtagsProxy.onPause(this);
		DallaliaPluginWrapper.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		BugtagsProxy.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		DallaliaPluginWrapper.onDestroy(this);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		DallaliaPluginWrapper.onStart(this);
		// Starts with fromSDK true, so the first onStart does nothing to the GL view; only a start
		// after a stop resumes it.
		if(fromSDK){
		}else{
			if(mGLSurfaceView!=null){
				mGLSurfaceView.onResume();
			}
		}
	}
	
	@Override
	public void finish(){
		super.finish();
		DallaliaPluginWrapper.finish(this);
	}
	
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		DallaliaPluginWrapper.onNewIntent(this, intent);
	}
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Set before the superclass and plugin handlers run, marking that control came back from
		// another screen.
		fromSDK = true;
		super.onActivityResult(requestCode, resultCode, data);
		DallaliaPluginWrapper.onActivityResult(this, requestCode, resultCode, data);
		if (DallaliaShareSDK.isInited) {
			DallaliaShareSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRestart(){
		super.onRestart();
		DallaliaPluginWrapper.onRestart(this);
	}

	//是否启动sdk界面了
	private boolean isStartSdkActivity(){
		String Activityname = this.getClass().getName();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Reads only the topmost task; get(0) throws if the list returned is empty.
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName name = info.topActivity;
		String topActivityName = name.getClassName();
		// The comparison ignores case, and any other class on top counts as an SDK screen.
		if (!topActivityName.equalsIgnoreCase(Activityname)){
			return true;
		}
		return false;
	}
	
	private void resumeGLSurfaceView(){
		//如果当前是启动了sdk界面，继续跟新
		if(isStartSdkActivity()){
		}else{
			// Returns when this activity is itself on top, so the GL view is resumed only while
			// another screen covers it.
			return;
		}
		try {
			if(mGLSurfaceView!=null){
				mGLSurfaceView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
