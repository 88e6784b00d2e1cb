/*
 * Stand-in for the game's native side (C++, absent): a Robolectric shadow, named in robolectric.properties,
 * that hands each of org.sellelin.AdmobHelper's native calls to NativeSide.
 */
package nativeside;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.sellelin.AdmobHelper;

/**
 * Under Robolectric, each of AdmobHelper's native methods named here runs this body instead: it
 * only records its name and arguments in NativeSide and returns, so no native code acts on the
 * call.
 */
@Implements(AdmobHelper.class)
public class ShadowAdmobHelper {
    @Implementation
    protected static void nativeIDFA(String strIDFA) {
        NativeSide.receive("nativeIDFA", strIDFA);
    }

    @Implementation
    protected static void nativeAdmobConsent(boolean bForm) {
        NativeSide.receive("nativeAdmobConsent", bForm);
    }

    @Implementation
    protected static void nativeBannerRawCallback(String strCallbackMsg) {
        NativeSide.receive("nativeBannerRawCallback", strCallbackMsg);
    }

    @Implementation
    protected static void nativeInterstitialRawCallback(String strCallbackMsg) {
        NativeSide.receive("nativeInterstitialRawCallback", strCallbackMsg);
    }

    @Implementation
    protected static void nativeRewardRawCallback(String strCallbackMsg) {
        NativeSide.receive("nativeRewardRawCallback", strCallbackMsg);
    }

    @Implementation
    protected static void nativeBannerCallback(int iCallbackCode, int iAdmobCode) {
        NativeSide.receive("nativeBannerCallback", iCallbackCode, iAdmobCode);
    }

    @Implementation
    protected static void nativeBannerBoundCallback(int iX, int iY, int iW, int iH) {
        NativeSide.receive("nativeBannerBoundCallback", iX, iY, iW, iH);
    }

    @Implementation
    protected static void nativeInterstitialCallback(int iCallbackCode, int iAdmobCode) {
        NativeSide.receive("nativeInterstitialCallback", iCallbackCode, iAdmobCode);
    }

    @Implementation
    protected static void nativeRewardCallback(int iCallbackCode, int iAdmobCode) {
        NativeSide.receive("nativeRewardCallback", iCallbackCode, iAdmobCode);
    }

    @Implementation
    protected static void nativeRewardSuccessCallback(String strType, int iAmount, String strNetwork) {
        NativeSide.receive("nativeRewardSuccessCallback", strType, iAmount, strNetwork);
    }

    @Implementation
    protected static void nativeRewardReadyCallback(boolean bReady) {
        NativeSide.receive("nativeRewardReadyCallback", bReady);
    }
}
