package org.cocos2dx.cpp;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches AppActivity as Android would and prints what came up. Not part of the default
 * test run; run it as `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ResizeLayout frame = Cocos2dxHelper.getLayout();
        System.out.println("Started " + activity.getComponentName().flattenToShortString()
                + "; frame " + frame.getClass().getSimpleName() + " " + frame.getWidth() + "x" + frame.getHeight()
                + " in a window of " + activity.getWindow().getDecorView().getWidth()
                + "x" + activity.getWindow().getDecorView().getHeight());
    }
}
