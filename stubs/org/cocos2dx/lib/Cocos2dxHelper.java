/*
 * Stand-in for the cocos2d-x engine's Java side (not served): the running activity, its frame and the
 * activity-result listeners that the helpers add.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.preference.PreferenceManager.OnActivityResultListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Cocos2dxHelper {
    private static Cocos2dxActivity sActivity = null;
    private static final Set<OnActivityResultListener> sListeners = new CopyOnWriteArraySet<>();

    static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static ResizeLayout getLayout() {
        return sActivity == null ? null : sActivity.getFrameLayout();
    }

    public static void addOnActivityResultListener(OnActivityResultListener listener) {
        sListeners.add(listener);
    }

    static Set<OnActivityResultListener> getOnActivityResultListeners() {
        return sListeners;
    }
}
