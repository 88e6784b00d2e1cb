/*
 * Stand-in for the game's native side (C++, absent): a Robolectric shadow, named in robolectric.properties,
 * that hands each of klib.other.PermissionHelper's native calls to NativeSide.
 */
package nativeside;

import klib.other.PermissionHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PermissionHelper.class)
public class ShadowPermissionHelper {
    @Implementation
    protected static void nativeRequirePermissionResult(String permissionName, boolean isGranted) {
        NativeSide.receive("nativeRequirePermissionResult", permissionName, isGranted);
    }
}
