/*
 * Stand-in for the cocos2d-x engine's Java side (not served): an Activity whose window holds one
 * ResizeLayout, the game's frame, in place of the GL surface. No GL, no native library.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager.OnActivityResultListener;
import android.view.ViewGroup;

public class Cocos2dxActivity extends Activity {
    private ResizeLayout mFrameLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new ResizeLayout(this);
        setContentView(mFrameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Cocos2dxHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ResizeLayout getFrameLayout() {
        return mFrameLayout;
    }

    /** The game surface fills the frame: its width and height in pixels. */
    public void getSurfaceViewResolution(int[] resolution) {
        resolution[0] = mFrameLayout.getWidth();
        resolution[1] = mFrameLayout.getHeight();
    }
}
