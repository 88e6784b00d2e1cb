package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.pelrivan.calorieblast.R;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import klib.BaseBroadcastReceiver;
import klib.UIView;
import klib.other.PermissionHelper;
import klib.other.Tools;
import nativeside.NativeSide;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The start, and the helpers that run on AppActivity and the engine's frame alone. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String SEP = "\u0001";
    private AppActivity activity;

    @Before
    public void start() {
        NativeSide.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static List<Object> lastArgs(String name) {
        List<NativeSide.Call> calls = NativeSide.named(name);
        return calls.get(calls.size() - 1).args;
    }

    @Test
    public void startFillsTheWindowWithTheFrame() {
        ResizeLayout frame = Cocos2dxHelper.getLayout();
        View window = activity.getWindow().getDecorView();
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertEquals(window.getWidth(), frame.getWidth());
        assertEquals(window.getHeight(), frame.getHeight());
        int[] surface = new int[2];
        activity.getSurfaceViewResolution(surface);
        assertArrayEquals(new int[] {frame.getWidth(), frame.getHeight()}, surface);
    }

    @Test
    public void broadcastShowsOneNotificationThatOpensTheGame() {
        Intent broadcast = new Intent(activity, BaseBroadcastReceiver.class)
                .putExtra("notification_title", "Lunch")
                .putExtra("notification_text", "Time to eat")
                .putExtra("notification_color", Color.RED);
        activity.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        broadcast.removeExtra("notification_color");
        activity.sendBroadcast(broadcast.putExtra("notification_title", "Dinner"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Dinner", shadowOf(notification).getContentTitle());
        assertEquals("Time to eat", shadowOf(notification).getContentText());
        assertEquals("NotificationChannel", notification.getChannelId());
        assertEquals("Calorie Blast", manager.getNotificationChannel("NotificationChannel").getName());
        assertEquals(R.mipmap.ic_mono, notification.getSmallIcon().getResId());
        assertEquals(Color.GREEN, notification.color);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void nativeViewsStandInTheFrame() {
        ResizeLayout frame = Cocos2dxHelper.getLayout();
        View first = new View(activity);
        View second = new View(activity);
        assertEquals(1, UIView.addView(first, null));
        assertEquals(2, UIView.addView(second, new FrameLayout.LayoutParams(40, 30)));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(frame, first.getParent());
        assertEquals(40, second.getLayoutParams().width);

        UIView.setVisible(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, second.getVisibility());
        UIView.setVisible(2, true);
        UIView.setVisible(99, false);
        UIView.removeView(1);
        UIView.removeView(99);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, second.getVisibility());
        assertNull(first.getParent());
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void permissionsAreAskedAndAnsweredThroughAppActivity() {
        String camera = Manifest.permission.CAMERA;
        String notify = Manifest.permission.POST_NOTIFICATIONS;
        assertEquals(String.join(SEP, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                camera, notify), PermissionHelper.checkPermissionsNeed());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(PermissionHelper.isPermissionGranted(Manifest.permission.INTERNET));
        assertFalse(PermissionHelper.isAllPermissionsGranted());
        assertEquals(camera + SEP + notify, PermissionHelper.getPermissionsNoGrant());

        PermissionHelper.requestAllPermissions();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {camera, notify}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[2]);
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals(Arrays.asList(Arrays.asList(camera, true), Arrays.asList(notify, false), Arrays.asList("", false),
                Arrays.asList("", false)),
                NativeSide.named("nativeRequirePermissionResult").stream().map(c -> c.args).toList());

        PermissionHelper.requestPermission(Manifest.permission.INTERNET);
        assertEquals(Arrays.asList(Manifest.permission.INTERNET, true), lastArgs("nativeRequirePermissionResult"));
        shadowOf(activity.getApplication()).grantPermissions(camera, notify);
        assertTrue(PermissionHelper.isAllPermissionsGranted());
        assertEquals("", PermissionHelper.getPermissionsNoGrant());
        shadowOf(activity.getApplication()).denyPermissions(camera);
        PermissionHelper.requestPermission(camera);
        assertArrayEquals(new String[] {camera}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        assertFalse(PermissionHelper.shouldShowRequestPermission(camera));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        assertTrue(PermissionHelper.shouldShowRequestPermission(camera));

        PermissionHelper.showPermissionSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pelrivan.calorieblast", settings.getDataString());
    }

    @Test
    public void toolsReadWholeStreamsAndTellDebugBuilds() throws Exception {
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);
        assertArrayEquals(data, Tools.readBufferStream(new ByteArrayInputStream(data)));
        boolean debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        assertEquals(debuggable, Tools.isDebug());
    }
}
