/*
 * The game's activity: after the base activity's own start it gives UIView the engine's frame, and
 * it passes each permission answer first to the base activity, then to PermissionHelper.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import klib.UIView;
import klib.other.PermissionHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UIView needs the game's frame before any view is added or removed.
        UIView.init(Cocos2dxHelper.getLayout());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
