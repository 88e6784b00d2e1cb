package klib;

import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PlatformFunc {

    /** Safe insets of the display cutout, in pixels, as the last getCutout() found them. */
    private static final Rect s_SafeInsets = new Rect();

    /**
     * Reads and keeps the safe insets of the window's display cutout, returned as
     * "left,top,right,bottom" in pixels. All zero below Android 9 or without a cutout.
     */
    public static String getCutout() {
        s_SafeInsets.setEmpty();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = Cocos2dxHelper.getActivity().getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                s_SafeInsets.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
        }

        return String.format(Locale.US, "%d,%d,%d,%d",
                s_SafeInsets.left, s_SafeInsets.top, s_SafeInsets.right, s_SafeInsets.bottom);
    }

    public static float getDensity() {
        return Cocos2dxHelper.getActivity().getResources().getDisplayMetrics().density;
    }

    /**
     * The window's width in pixels less the left and right insets kept by getCutout().
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = Cocos2dxHelper.getActivity().getResources().getDisplayMetrics();
        return metrics.widthPixels - s_SafeInsets.left - s_SafeInsets.right;
    }
}
