/*
 * Calls AdmobHelper's static entry points as the game would and checks the numbered callbacks that
 * reach native code through NativeSide. Each test starts a new AppActivity, runs init and drains
 * the main looper, then clears the record, so it sees only its own answers. Answers posted to the
 * main looper arrive only when a test idles it, so most checks follow idle(). Banners are found as
 * AdView children of the engine's frame, and full-screen ads appear as dialogs that
 * closeFullScreenAd dismisses.
 */
package org.sellelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nativeside.NativeSide;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** AdmobHelper as the game calls it, on a 1080x1920 screen at density 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdmobHelperTest {
    /**
     * Position flags, as the position test shows: the high nibble picks left, center or right (1,
     * 2, 4) and the low nibble top, middle or bottom (1, 2, 4), so 0x24 is bottom and centered.
     */
    private static final int BOTTOM_CENTER = 0x24;
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdmobHelper.init("ca-app-pub-0000000000000000~0000000000");
        // Lets whatever init posted run before the record is cleared.
        idle();
        NativeSide.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The codes given to one of the native callbacks since the last clear, as "code/admobCode". */
    private static List<String> codes(String name) {
        List<String> codes = new ArrayList<>();
        for (NativeSide.Call call : NativeSide.named(name))
            codes.add(call.args.get(0) + "/" + call.args.get(1));
        // Removes the calls it read, so the next codes() for this name sees only newer answers;
        // calls of other names stay.
        NativeSide.calls.removeIf(call -> call.name.equals(name));
        return codes;
    }

    private static List<Object> onlyArgs(String name) {
        List<NativeSide.Call> calls = NativeSide.named(name);
        // Fails unless exactly one such call was made.
        assertEquals(1, calls.size());
        return calls.get(0).args;
    }

    /**
     * Dismissing the ad's dialog and idling delivers its close callbacks.
     */
    private static void closeFullScreenAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();
    }

    /**
     * Counts only AdView children, so a test can check that one banner replaced another.
     */
    private List<AdView> banners() {
        List<AdView> banners = new ArrayList<>();
        ResizeLayout frame = Cocos2dxHelper.getLayout();
        for (int i = 0; i < frame.getChildCount(); ++i)
            if (frame.getChildAt(i) instanceof AdView)
                banners.add((AdView) frame.getChildAt(i));
        return banners;
    }

    @Test
    public void advertisingIdReachesNativeAndStaysTheSame() throws Exception {
        for (int round = 1; round <= 2; ++round) {
            AdmobHelper.getIDFA();
            // getIDFA answers later, so each round polls up to 500 times at 10 ms, about 5
            // seconds, until the number of answers reaches the round number.
            for (int wait = 0; wait < 500 && NativeSide.named("nativeIDFA").size() < round; ++wait) {
                Thread.sleep(10);
                idle();
            }
        }
        List<NativeSide.Call> answers = NativeSide.named("nativeIDFA");
        assertEquals(2, answers.size());
        // 36 characters of hex digits and dashes, in the UUID form.
        assertTrue(answers.get(0).args.get(0).toString().matches("[0-9a-f-]{36}"));
        // Asked twice, the same ID comes back.
        assertEquals(answers.get(0).args, answers.get(1).args);
    }

    @Test
    public void consentFormAsksWhileTheStatusIsUnknown() {
        // The ftp privacy URL is answered false at once, with no form.
        AdmobHelper.admobConsent("pub-0000000000000000", "ftp://example.com/privacy");
        idle();
        assertEquals(Collections.singletonList(false), onlyArgs("nativeAdmobConsent"));
        NativeSide.calls.clear();

        AdmobHelper.admobConsent("pub-0000000000000000", "https://example.com/privacy");
        idle();
        // With an https URL the form shows, and no answer is sent while it is open.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertTrue(NativeSide.named("nativeAdmobConsent").isEmpty());
        // The negative button closes the form and answers false.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(form.isShowing());
        assertEquals(Collections.singletonList(false), onlyArgs("nativeAdmobConsent"));

        // Both later calls, one with an empty publisher, answer without a new dialog: the latest
        // dialog is still the first form, and three answers are recorded in all.
        AdmobHelper.admobConsent("pub-0000000000000000", "https://example.com/privacy");
        AdmobHelper.admobConsent("", "https://example.com/privacy");
        idle();
        assertEquals(3, NativeSide.named("nativeAdmobConsent").size());
        assertEquals(form, ShadowDialog.getLatestDialog());
    }

    @Test
    public void setUpOnceAndEveryEntryPointAnswersErrorBeforeIt() throws Exception {
        // As in a new process, where init has not run yet.
        Field handler = AdmobHelper.class.getDeclaredField("m_Handler");
        handler.setAccessible(true);
        // The test treats a null m_Handler as the state before init.
        handler.set(null, null);
        AdmobHelper.createBanner("banner", 1, BOTTOM_CENTER, 0, 0, 0, 0);
        AdmobHelper.closeBanner();
        AdmobHelper.refreshBanner(0);
        assertFalse(AdmobHelper.isBannerShowed());
        AdmobHelper.prepareInterstitial("interstitial");
        AdmobHelper.loadInterstitial("interstitial", false);
        AdmobHelper.showInterstitial();
        assertFalse(AdmobHelper.isInterstitialReady());
        AdmobHelper.prepareRewardVideo();
        AdmobHelper.releaseRewardVideo();
        AdmobHelper.loadRewardVideo("reward");
        AdmobHelper.showRewardVideo();
        assertFalse(AdmobHelper.isRewardVideoReady());
        // Each call answered once with code -2 and a second number that differs by entry point:
        // four banner calls gave four answers, four interstitial calls four, and five reward calls
        // five.
        assertEquals(Arrays.asList("-2/1", "-2/5", "-2/6", "-2/9"), codes("nativeBannerCallback"));
        assertEquals(Arrays.asList("-2/1", "-2/2", "-2/5", "-2/8"), codes("nativeInterstitialCallback"));
        assertEquals(Arrays.asList("-2/1", "-2/2", "-2/5", "-2/7", "-2/9"), codes("nativeRewardCallback"));

        // Empties the request configuration so that the one init sets can be seen.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        AdmobHelper.init("ca-app-pub-0000000000000000~0000000000");
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(Collections.singletonList("EA935B7985C06E69958138327F5CBA78"), configuration.getTestDeviceIds());
        // A second init leaves the configuration equal, so the setup runs once.
        AdmobHelper.init("ca-app-pub-0000000000000000~0000000000");
        assertEquals(configuration, MobileAds.getRequestConfiguration());
        // Mute and volume pass straight through to MobileAds.
        AdmobHelper.setMute(true);
        AdmobHelper.setVolume(0.25f);
        assertTrue(MobileAds.isAppMuted());
        assertEquals(0.25f, MobileAds.getAppVolume(), 0);
        // Once set up, prepareRewardVideo sends nothing to native code.
        AdmobHelper.prepareRewardVideo();
        assertTrue(NativeSide.calls.isEmpty());
    }

    @Test
    public void bannerShowsReplacesRefreshesAndCloses() {
        // The second create answers -2/3 ahead of the first banner's 1/0, 2/0, 3/0, and only that
        // one sequence follows.
        AdmobHelper.createBanner("banner", 1, BOTTOM_CENTER, 0, 0, 0, 0);
        AdmobHelper.createBanner("banner", 1, BOTTOM_CENTER, 0, 0, 0, 0);
        idle();
        assertEquals(Arrays.asList("-2/3", "1/0", "2/0", "3/0"), codes("nativeBannerCallback"));
        assertEquals(Arrays.asList("onAdLoaded", "onAdImpression"),
                NativeSide.named("nativeBannerRawCallback").stream().map(c -> c.args.get(0)).toList());
        // Bounds in pixels as x, y, width, height, with y counted up from the bottom: a 960-pixel
        // banner centered in 1080 gives x = (1080 - 960) / 2 = 60, and at the bottom y = 0.
        assertEquals(Arrays.asList(60, 0, 960, 150), onlyArgs("nativeBannerBoundCallback"));
        AdView banner = banners().get(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(AdmobHelper.isBannerShowed());

        // Creating with another type first closes the old banner with 6/0, as closeBanner answers,
        // then runs a new sequence, leaving one AdView.
        AdmobHelper.createBanner("banner", 3, BOTTOM_CENTER, 0, 0, 0, 0);
        idle();
        assertEquals(Arrays.asList("6/0", "0/0", "1/0", "2/0", "3/0"), codes("nativeBannerCallback"));
        assertEquals(1, banners().size());

        // Zero reloads once, giving one 2/0, 3/0 pair.
        AdmobHelper.refreshBanner(0);
        idle();
        assertEquals(Arrays.asList("2/0", "3/0"), codes("nativeBannerCallback"));
        // Thirty repeats every 30 seconds: 61 seconds of looper time give two reloads.
        AdmobHelper.refreshBanner(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Arrays.asList("2/0", "3/0", "2/0", "3/0"), codes("nativeBannerCallback"));
        // Minus one stops the repeat, and another 61 seconds bring nothing.
        AdmobHelper.refreshBanner(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codes("nativeBannerCallback").isEmpty());

        AdmobHelper.closeBanner();
        idle();
        assertEquals(Collections.singletonList("6/0"), codes("nativeBannerCallback"));
        assertTrue(banners().isEmpty());
        assertFalse(AdmobHelper.isBannerShowed());

        // An empty unit still begins loading, then ends with -1/1.
        AdmobHelper.createBanner("", 1, BOTTOM_CENTER, 0, 0, 0, 0);
        idle();
        assertEquals(Arrays.asList("1/0", "2/0", "-1/1"), codes("nativeBannerCallback"));
    }

    @Test
    public void bannerSizesAndPositionsFollowTheGivenTypes() {
        // Pixel sizes at density 3 for types 0 to 9, each a dp size times 3, such as 320x50 dp to
        // 960x150 or 728x90 dp to 2184x270; types 0 and 9 give 0,0.
        String[] sizes = {"0,0", "960,150", "1404,180", "960,300", "2184,270", "900,750", "480,1800", "1080,150",
                "1080,270", "0,0"};
        for (int type = 0; type < sizes.length; ++type)
            assertEquals(sizes[type], AdmobHelper.getBannerSize(type));

        // Each type from 1 to 8 creates an AdView of exactly that size.
        for (int type = 1; type <= 8; ++type) {
            AdmobHelper.createBanner("banner", type, BOTTOM_CENTER, 0, 0, 0, 0);
            idle();
            AdView banner = banners().get(0);
            assertEquals(sizes[type], banner.getAdSize().getWidthInPixels(activity) + ","
                    + banner.getAdSize().getHeightInPixels(activity));
        }

        // Top, middle and bottom, each by left, center and right: where a 960x150 banner stands.
        int[] positions = {0x11, 0x21, 0x41, 0x12, 0x22, 0x42, 0x14, 0x24, 0x44};
        for (int i = 0; i < positions.length; ++i) {
            AdmobHelper.createBanner("banner", 1, positions[i], 0, 0, 0, 0);
            idle();
            AdView banner = banners().get(0);
            // Column i % 3 and row i / 3: for 0x24, i = 7, so left = 60 x 1 = 60 and top = (1920 -
            // 150) / 2 x 2 = 1770.
            assertEquals((1080 - 960) / 2 * (i % 3), banner.getLeft());
            assertEquals((1920 - 150) / 2 * (i / 3), banner.getTop());
        }
        NativeSide.calls.clear();

        // Position 0 takes x and y as given: leftMargin is 40, and y = 100 up from the bottom
        // gives topMargin 1920 - 100 - 150 = 1670; the bound callback reports 40 and 100 back.
        AdmobHelper.createBanner("banner", 1, 0, 40, 100, 0, 0);
        idle();
        FrameLayout.LayoutParams absolute = (FrameLayout.LayoutParams) banners().get(0).getLayoutParams();
        assertEquals(40, absolute.leftMargin);
        assertEquals(1670, absolute.topMargin);
        assertEquals(Arrays.asList(40, 100, 960, 150), onlyArgs("nativeBannerBoundCallback"));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        // Show before any load answers -2/6, prepare answers 1/0, and an empty unit fails with
        // -1/1; 1/0 is recorded before -2/6 although show was called first, so answers need not
        // follow call order.
        AdmobHelper.showInterstitial();
        AdmobHelper.prepareInterstitial("interstitial");
        AdmobHelper.loadInterstitial("", false);
        idle();
        assertEquals(Arrays.asList("1/0", "-2/6", "2/0", "-1/1"), codes("nativeInterstitialCallback"));

        // A second load while the first is pending answers -2/3, and only one 2/0, 3/0 pair
        // follows.
        AdmobHelper.loadInterstitial("interstitial", false);
        AdmobHelper.loadInterstitial("interstitial", false);
        idle();
        assertEquals(Arrays.asList("-2/3", "2/0", "3/0"), codes("nativeInterstitialCallback"));
        assertTrue(AdmobHelper.isInterstitialReady());
        // Show answers 4/0 and 5/0; closing answers 7/0, and the ad is no longer ready.
        AdmobHelper.showInterstitial();
        idle();
        assertEquals(Arrays.asList("4/0", "5/0"), codes("nativeInterstitialCallback"));
        closeFullScreenAd();
        assertEquals(Collections.singletonList("7/0"), codes("nativeInterstitialCallback"));
        assertFalse(AdmobHelper.isInterstitialReady());

        // True shows the ad as soon as the load ends, giving 2/0, 3/0, 4/0, 5/0 with no
        // showInterstitial call.
        AdmobHelper.loadInterstitial("interstitial", true);
        idle();
        assertEquals(Arrays.asList("2/0", "3/0", "4/0", "5/0"), codes("nativeInterstitialCallback"));
        closeFullScreenAd();
        assertEquals(Collections.singletonList("7/0"), codes("nativeInterstitialCallback"));
    }

    @Test
    public void rewardedVideoPaysTheRewardOnClose() {
        // Show before a load answers -2/7; an empty unit gives 2/0, then -1/1.
        AdmobHelper.showRewardVideo();
        AdmobHelper.loadRewardVideo("");
        idle();
        assertEquals(Arrays.asList("-2/7", "2/0", "-1/1"), codes("nativeRewardCallback"));

        // A load answers 2/0, 3/0 and one ready callback with true.
        AdmobHelper.loadRewardVideo("reward");
        idle();
        assertEquals(Arrays.asList("2/0", "3/0"), codes("nativeRewardCallback"));
        assertEquals(Collections.singletonList(true), onlyArgs("nativeRewardReadyCallback"));
        assertTrue(AdmobHelper.isRewardVideoReady());
        AdmobHelper.showRewardVideo();
        idle();
        assertEquals(Collections.singletonList("4/0"), codes("nativeRewardCallback"));
        // Closing answers 6/0 before 5/0 and sends the reward callback once, with the ResponseInfo
        // adapter constant as its third argument.
        closeFullScreenAd();
        assertEquals(Arrays.asList("6/0", "5/0"), codes("nativeRewardCallback"));
        List<Object> reward = onlyArgs("nativeRewardSuccessCallback");
        assertEquals(ResponseInfo.STAND_IN_ADAPTER, reward.get(2));
        assertNotNull(reward.get(0));
        assertFalse(AdmobHelper.isRewardVideoReady());

        // Releasing a loaded video answers 7/0 and clears readiness.
        AdmobHelper.loadRewardVideo("reward");
        idle();
        AdmobHelper.releaseRewardVideo();
        idle();
        assertEquals(Arrays.asList("2/0", "3/0", "7/0"), codes("nativeRewardCallback"));
        assertFalse(AdmobHelper.isRewardVideoReady());
    }
}
