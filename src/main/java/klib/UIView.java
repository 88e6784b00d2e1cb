/*
 * Keeps a registry of Android views overlaid in one FrameLayout and hands out integer tags, so
 * that other code can later hide, show or remove a view. Every layout change runs on the UI thread
 * through runOnUiThread, while tags are assigned at once on the caller's thread. init must supply
 * the layout before any add runs, since the posted tasks use it directly.
 */
package klib;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UIView {

    private static FrameLayout m_Layout = null;
    private static SparseArray<View> m_Views = new SparseArray<>();
    /**
     * Tags start at 1 and only increase, so a removed tag is never reused.
     */
    private static int m_iViewTag = 1;

    public static void init(FrameLayout layout) {
        m_Layout = layout;
    }

    public static int addView(final View view, final ViewGroup.LayoutParams layoutParams) {

        // The tag is captured now, because the UI task may run later. Tasks run in posting order,
        // so a later removeView or setVisible with this tag finds the view.
        final int index = m_iViewTag;
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(layoutParams == null) {
                    m_Layout.addView(view);
                }
                else {
                    m_Layout.addView(view, layoutParams);
                }
                m_Views.put(index, view);
            }
        });
        return m_iViewTag++;
    }

    public static void removeView(final int index) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = m_Views.get(index);
                // Unknown or already removed tags are ignored.
                if(view != null) {
                    m_Views.remove(index);
                    m_Layout.removeView(view);
                }
            }
        });
    }

    public static void setVisible(final int index, final boolean visible) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = m_Views.get(index);
                if(view != null) {
                    // GONE rather than INVISIBLE, so a hidden view takes up no layout space.
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
