/*
 * Connects a Cocos2d-x game to Google Mobile Ads. Native code calls the public static methods, and
 * these post view and ad work to a main-thread handler. Each outcome goes back through the native*
 * callbacks as an event code plus a detail code, and raw event-name strings are sent alongside.
 * init must run first: every banner, interstitial and reward call except getBannerSize checks
 * m_Handler and answers with an error code while it is null. Banner, interstitial and rewarded ads
 * each keep their current instance in one static field guarded by its own lock object. Consent and
 * advertising-ID lookups run apart from this and report through their own native callbacks.
 */
package org.sellelin;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import klib.PlatformFunc;
import klib.other.Tools;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;

public class AdmobHelper
{
	/**
	 * Banner event codes, sent as the first argument of nativeBannerCallback. With BANNER_ERROR,
	 * the second argument reuses one of these values, or a bare number, to tell which check
	 * failed. For example, createBanner called before init sends BANNER_ERROR with BANNER_CREATE.
	 */
	private static final int BANNER_ERROR			= -2;
	private static final int BANNER_FAILED			= -1;
	private static final int BANNER_CREATE			= 1;
	private static final int BANNER_REQUEST			= 2;
	private static final int BANNER_SHOW			= 3;
	private static final int BANNER_CLICK			= 4;
	private static final int BANNER_BACKAPP			= 5;
	private static final int BANNER_HIDE			= 6;

	/**
	 * Position bit flags, combined with OR. TOP, MIDDLE and BOTTOM pick the vertical placement,
	 * and LEFT, CENTER and RIGHT the horizontal one, so BOTTOM|CENTER is 0x24. ANY, which is zero,
	 * places the banner by absolute offsets instead.
	 */
	private static final int BANNERPOSITION_ANY		= 0x0;
	private static final int BANNERPOSITION_TOP		= 0x1;
	private static final int BANNERPOSITION_MIDDLE	= 0x2;
	private static final int BANNERPOSITION_BOTTOM	= 0x4;
	private static final int BANNERPOSITION_LEFT	= 0x10;
	private static final int BANNERPOSITION_CENTER	= 0x20;
	private static final int BANNERPOSITION_RIGHT	= 0x40;

	/**
	 * Interstitial event codes for nativeInterstitialCallback. As with banners, INTERSTITIAL_ERROR
	 * carries another of these values as its detail code to name the step that failed.
	 */
	private static final int INTERSTITIAL_ERROR		= -2;
	private static final int INTERSTITIAL_FAILED	= -1;
	private static final int INTERSTITIAL_CREATE	= 1;
	private static final int INTERSTITIAL_REQUEST	= 2;
	private static final int INTERSTITIAL_LOAD		= 3;
	private static final int INTERSTITIAL_SHOW		= 4;
	private static final int INTERSTITIAL_OPEN		= 5;
	private static final int INTERSTITIAL_CLICK		= 6;
	private static final int INTERSTITIAL_CLOSE		= 7;

	/**
	 * Rewarded-video event codes for nativeRewardCallback, used the same way, with REWARD_ERROR
	 * paired with a detail code.
	 */
	private static final int REWARD_ERROR			= -2;
	private static final int REWARD_FAILED			= -1;
	private static final int REWARD_CREATE			= 1;
	private static final int REWARD_REQUEST			= 2;
	private static final int REWARD_LOAD			= 3;
	private static final int REWARD_SHOW			= 4;
	private static final int REWARD_BACKAPP			= 5;
	private static final int REWARD_REWARDED		= 6;
	private static final int REWARD_RELEASE			= 7;
	private static final int REWARD_VIDEOCOMPLETE	= 8;

	/**
	 * Each lock guards the matching ad reference below. SDK callbacks and posted runnables take it
	 * before reading or replacing that reference.
	 */
	private static final Object m_SyncBanner		= new Object();
	private static final Object m_SyncInterstitial	= new Object();
	private static final Object m_SyncReward		= new Object();

	/**
	 * Kept in a static field so that the form listener, which is created before build() returns,
	 * can reach the built form once loading finishes.
	 */
	private static ConsentForm s_ConsentForm		= null;
	private static InterstitialAd m_admobInterstitial = null;
	private static RewardedAd m_admobReward		= null;
	private static AdView m_admobBanner				= null;
	/**
	 * Set when createBanner accepts a request, and cleared when the ad loads, fails or closes,
	 * when closeBanner runs, or when an exception is caught. While it is set, further createBanner
	 * calls are refused.
	 */
	private static boolean m_bRequestBanner			= false;
	/**
	 * Set while an interstitial load is in flight, so that loadInterstitial does not start a
	 * second one.
	 */
	private static boolean m_bRequestInterstitial	= false;
	/**
	 * Sticky once set: loadInterstitial only ever raises it, and only showInterstitial clears it.
	 * A single auto-show request therefore survives later calls that pass false.
	 */
	private static boolean m_bInterstitialAutoShow	= false;

	/**
	 * Main-looper handler created by init. Its being non-null is the initialized check the ad
	 * methods use, and all view and SDK work is posted through it.
	 */
	private static Handler m_Handler = null;
	/**
	 * The single pending delayed refresh, kept so that the next refreshBanner call can cancel it.
	 */
	private static Runnable m_RunnableRefresh = null;

	// For IDFA.
	private static native void nativeIDFA(String strIDFA);
	/**
	 * Fetches the advertising ID off the main thread with AsyncTask, then hands it to native code
	 * from onPostExecute, which runs on the UI thread.
	 */
	public static void getIDFA()
	{
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... voids)
			{
				String strIDFA = "";

				try
				{
					AdvertisingIdClient.Info idInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(Cocos2dxHelper.getActivity());
					// If the lookup throws, the initial value is passed on unchanged, so the
					// native side still gets its call.
					strIDFA = idInfo.getId();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				return strIDFA;
			}

			@Override
			protected void onPostExecute(String strIDFA)
			{
				nativeIDFA(strIDFA);
			}
		}.execute();
	}

	private static native void nativeAdmobConsent(boolean bForm);
	/**
	 * Requests consent information for one publisher ID and reports through nativeAdmobConsent.
	 * When the form closes it sends the form's userPrefersAdFree answer; every other ending,
	 * errors included, sends false.
	 */
	public static void admobConsent(String strPublisherID, String strPrivacyURL)
	{
		try
		{
			final Activity activity = Cocos2dxHelper.getActivity();
			final ConsentInformation consentInformation = ConsentInformation.getInstance(activity);

			// In debug builds only, the consent geography is forced to the EEA, and a test device
			// is registered before the update request.
			if (Tools.isDebug())
			{
				consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
			}

			Log.w("AdmobConsent", "Asking Admob Consent: " + strPublisherID);

			if (Tools.isDebug())
			{
				ConsentInformation.getInstance(activity).addTestDevice("9B7A574E4FD731F7E769477B74058118");
			}

			String[] publisherIds = { strPublisherID };

			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
			{
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus)
				{
					// Only an UNKNOWN status leads to the form. Any status the SDK already knows
					// is reported as false without asking the user.
					if (consentStatus == ConsentStatus.UNKNOWN)
					{
						try
						{
							URL privacyUrl = new URL(strPrivacyURL);
							s_ConsentForm = new ConsentForm.Builder(activity, privacyUrl)
									.withListener(new ConsentFormListener() {
										@Override
										public void onConsentFormLoaded() {
											// The form is shown from its own load callback. load()
											// is called only after s_ConsentForm is assigned, so
											// the field is already set when this runs.
											s_ConsentForm.show();
										}
										@Override
										public void onConsentFormOpened() {

										}
										@Override
										public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
											Log.w("AdmobConsent", "Status(1) > " + consentStatus);
											// The user's ad-free choice is forwarded as the flag;
											// the returned status itself is only logged.
											nativeAdmobConsent(userPrefersAdFree);
										}

										@Override
										public void onConsentFormError(String errorDescription) {
											Log.w("AdmobConsent", "Error > " + errorDescription);
											nativeAdmobConsent(false);
										}
									})
									.withPersonalizedAdsOption()
									.withNonPersonalizedAdsOption()
									.build();

							s_ConsentForm.load();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// A malformed privacy URL ends up here, since new URL throws
							// MalformedURLException.
							nativeAdmobConsent(false);
						}
					}
					else
					{
						Log.w("AdmobConsent", "Status(0) > " + consentStatus);
						nativeAdmobConsent(false);
					}
				}

				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
					Log.w("AdmobConsent", "Failed > " + errorDescription);
					nativeAdmobConsent(false);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			nativeAdmobConsent(false);
		}
	}

	private static native void nativeBannerRawCallback(String strCallbackMsg);
	private static native void nativeInterstitialRawCallback(String strCallbackMsg);
	private static native void nativeRewardRawCallback(String strCallbackMsg);

	// Admob Initialize
	public static void init(String strAppID)
	{
		// Idempotent: once m_Handler exists, later calls do nothing, so the SDK is configured and
		// initialized only once.
		if (m_Handler != null)
			return;

		// Bound to the main looper because the AdView creation and the show calls posted later
		// must run on the UI thread.
		m_Handler = new Handler(Looper.getMainLooper());

		// Requests from the listed device are marked as test requests in the global request
		// configuration.
		List<String> deviceList = Collections.singletonList("EA9FF54315B4240035CFAC5538D08132");

		RequestConfiguration.Builder builder =
				new RequestConfiguration.Builder().setTestDeviceIds(deviceList);

		MobileAds.setRequestConfiguration(builder.build());

		// The completion listener only logs each mediation adapter's status. Nothing waits on it,
		// so ads may be requested before initialization completes.
		MobileAds.initialize(Cocos2dxHelper.getActivity(), status -> {
			Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();

			for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet())
			{
				AdapterStatus adapterStatus = entry.getValue();

				Log.i("Admob", String.format(Locale.US, "[%s : %s]",
						entry.getKey(), adapterStatus.toString()));
			}
		});
	}

	// Admob Mute
	public static void setMute(boolean bMute)
	{
		MobileAds.setAppMuted(bMute);
	}

	// Admob Volume
	public static void setVolume(float fVolume)
	{
		MobileAds.setAppVolume(fVolume);
	}

	// For Banner.
	private static native void nativeBannerCallback(int iCallbackCode, int iAdmobCode);
	/**
	 * Validates on the calling thread, then builds, places and loads the AdView in a posted
	 * runnable. An existing banner is first removed in its own posted step, which then calls
	 * createBanner again with the same arguments.
	 */
	public static void createBanner(String strID, int iAdSizeType, int iBannerPos,
									int iOffsetX, int iOffsetY, int iOffsetW, int iOffsetH)
	{
		if (m_Handler == null)
		{
			nativeBannerCallback(BANNER_ERROR, BANNER_CREATE);
			return;
		}

		ResizeLayout cocosLayout = Cocos2dxHelper.getLayout();

		if (cocosLayout == null)
		{
			nativeBannerCallback(BANNER_ERROR, BANNER_REQUEST);
			return;
		}

		// A request still in flight is refused with BANNER_ERROR and BANNER_SHOW.
		if (m_bRequestBanner)
		{
			nativeBannerCallback(BANNER_ERROR, BANNER_SHOW);
			return;
		}

		m_bRequestBanner = true;

		// Replacement takes two passes. This runnable removes the old view and clears
		// m_admobBanner and the request flag, then calls createBanner again, which now finds no
		// banner and takes the normal path.
		if (m_admobBanner != null)
		{
			m_Handler.post(() -> {
				synchronized (m_SyncBanner)
				{
					nativeBannerCallback(BANNER_HIDE, 0);

					final ResizeLayout cocosLayoutS = Cocos2dxHelper.getLayout();

					if (cocosLayoutS != null)
						cocosLayoutS.removeView(m_admobBanner);

					m_admobBanner = null;
				}

				m_bRequestBanner = false;

				nativeBannerCallback(0, 0);

				createBanner(strID, iAdSizeType, iBannerPos, iOffsetX, iOffsetY, iOffsetW, iOffsetH);
			});

			return;
		}

		// The cast is needed for getSurfaceViewResolution, which supplies the surface height used
		// to convert between view coordinates and the bottom-up Y values native code works with.
		final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();

		try
		{
			m_Handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					AdSize defAdSize;

					// Size type 7 is the smart banner and 8 the adaptive banner sized to the
					// screen width; 2 to 6 are fixed sizes. Type 1 and any unknown value fall back
					// to the standard banner. getBannerSize uses the same numbering.
					switch(iAdSizeType)
					{
						case 2:
							defAdSize = AdSize.FULL_BANNER;
							break;
						case 3:
							defAdSize = AdSize.LARGE_BANNER;
							break;
						case 4:
							defAdSize = AdSize.LEADERBOARD;
							break;
						case 5:
							defAdSize = AdSize.MEDIUM_RECTANGLE;
							break;
						case 6:
							defAdSize = AdSize.WIDE_SKYSCRAPER;
							break;
						case 7:
							defAdSize = AdSize.SMART_BANNER;
							break;
						case 8:
							defAdSize = getAdaptiveSize();
							break;
						default:
							defAdSize = AdSize.BANNER;
							break;
					}

					synchronized (m_SyncBanner)
					{
						// The view is created, configured and placed while holding the banner
						// lock. Another thread calling isBannerShowed therefore waits until
						// placement and the load request are done.
						m_admobBanner = new AdView(activity);
						m_admobBanner.setAdUnitId(strID);
						m_admobBanner.setAdSize(defAdSize);
						m_admobBanner.setAdListener(new AdListener()
						{
							@Override
							public void onAdClosed()
							{
								super.onAdClosed();

								nativeBannerRawCallback("onAdClosed");
								// Closing the opened ad clears the request flag, so createBanner
								// can be called again, and reports BANNER_BACKAPP.
								m_bRequestBanner = false;
								nativeBannerCallback(BANNER_BACKAPP, 0);
							}

							@Override
							public void onAdFailedToLoad(LoadAdError adError)
							{
								super.onAdFailedToLoad(adError);

								nativeBannerRawCallback("onAdFailedToLoad:" +
										"[" + adError.getCode() + "]" + adError.getResponseInfo());

								m_bRequestBanner = false;

								// The SDK's load error code goes out as the detail code.
								nativeBannerCallback(BANNER_FAILED, adError.getCode());
							}

							@Override
							public void onAdLoaded()
							{
								super.onAdLoaded();

								nativeBannerRawCallback("onAdLoaded");
								nativeBannerCallback(BANNER_SHOW, 0);
								m_bRequestBanner = false;

								synchronized (m_SyncBanner)
								{
									m_admobBanner.requestLayout();
									m_admobBanner.bringToFront();
									m_admobBanner.invalidate();

									int[] resolution = new int[2];
									activity.getSurfaceViewResolution(resolution);

									int iPosX = m_admobBanner.getLeft();
									int iPosY = m_admobBanner.getTop();

									AdSize adSize = m_admobBanner.getAdSize();

									int iAdWidth = adSize.getWidthInPixels(activity);
									int iAdHeight = adSize.getHeightInPixels(activity);

									// Bounds go out with Y measured up from the bottom of the
									// surface. On a 1920-pixel-high surface, a 150-pixel banner
									// whose top is at 1770 reports Y = 1920 - 1770 - 150 = 0.
									// Width and height come from the ad size, not from the view.
									nativeBannerBoundCallback(iPosX, resolution[1] - iPosY - iAdHeight, iAdWidth, iAdHeight);
								}
							}

							@Override
							public void onAdOpened()
							{
								super.onAdOpened();

								nativeBannerRawCallback("onAdOpened");
							}

							@Override
							public void onAdClicked()
							{
								super.onAdClicked();

								nativeBannerRawCallback("onAdClicked");
								nativeBannerCallback(BANNER_CLICK, 0);
							}

							@Override
							public void onAdImpression()
							{
								super.onAdImpression();

								nativeBannerRawCallback("onAdImpression");
							}
						});

						// The surface height is used only by the ANY placement, which turns a
						// bottom-up Y offset into a top margin.
						int[] resolution = new int[2];
						activity.getSurfaceViewResolution(resolution);

						FrameLayout.LayoutParams bannerLayoutParams;

						// Smart banners stretch across the full parent width; all other sizes wrap
						// their content.
						if (iAdSizeType == 7) // SmartBanner
							bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.WRAP_CONTENT);
						else
							bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT);

						// bPos stays true for edge placements, which then receive the OFFSET
						// margins. The ANY branch sets it false because its margins are already
						// final.
						boolean bPos = true;
						int iNewOffsetX = 0;
						int iNewOffsetY = 0;

						// POSITION
						if ((iBannerPos & BANNERPOSITION_TOP) > 0)
						{
							// Vertical flags are tested in the order TOP, BOTTOM, MIDDLE, and
							// horizontal ones in the order LEFT, RIGHT, CENTER, so the first set
							// bit wins. With no horizontal bit, the gravity stays unset. Only
							// positive iOffsetW and iOffsetH count; each becomes a signed nudge
							// whose sign depends on the edge, so TOP turns iOffsetH 20 into -20.
							iNewOffsetY = (iOffsetH > 0 ? -iOffsetH : 0);
							if ((iBannerPos & BANNERPOSITION_LEFT) > 0)
							{
								iNewOffsetX = (iOffsetW > 0 ? iOffsetW : 0);
								bannerLayoutParams.gravity = Gravity.TOP | Gravity.START;
							}
							else if ((iBannerPos & BANNERPOSITION_RIGHT) > 0)
							{
								iNewOffsetX = (iOffsetW > 0 ? -iOffsetW : 0);
								bannerLayoutParams.gravity = Gravity.TOP | Gravity.END;
							}
							else
							{
								if ((iBannerPos & BANNERPOSITION_CENTER) > 0)
								{
									bannerLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
								}
							}
						}
						else if ((iBannerPos & BANNERPOSITION_BOTTOM) > 0)
						{
							iNewOffsetY = (iOffsetH > 0 ? iOffsetH : 0);
							if ((iBannerPos & BANNERPOSITION_LEFT) > 0)
							{
								iNewOffsetX = (iOffsetW > 0 ? iOffsetW : 0);
								bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
							}
							else if ((iBannerPos & BANNERPOSITION_RIGHT) > 0)
							{
								iNewOffsetX = (iOffsetW > 0 ? -iOffsetW : 0);
								bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
							}
							else
							{
								if ((iBannerPos & BANNERPOSITION_CENTER) > 0)
								{
									bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
								}
							}
						}
						else if ((iBannerPos & BANNERPOSITION_MIDDLE) > 0)
						{
							if ((iBannerPos & BANNERPOSITION_LEFT) > 0)
							{
								iNewOffsetX = (iOffsetW > 0 ? iOffsetW : 0);
								bannerLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
							}
							else if ((iBannerPos & BANNERPOSITION_RIGHT) > 0)
							{
								iNewOffsetX = (iOffsetW > 0 ? -iOffsetW : 0);
								bannerLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
							}
							else
							{
								if ((iBannerPos & BANNERPOSITION_CENTER) > 0)
								{
									bannerLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
								}
							}
						}
						else if (iBannerPos == BANNERPOSITION_ANY)
						{
							// ANY places the banner by margins alone. The left margin is iOffsetX
							// plus any positive iOffsetW, and the top margin is flipped from a
							// bottom-up Y. With a 1920-pixel surface, iOffsetY 100, a 150-pixel
							// banner and iOffsetH 20, topMargin = 1920 - 100 - 150 - 20 = 1650.
							AdSize adSize = m_admobBanner.getAdSize();

							int iBannerHeight = adSize.getHeightInPixels( activity );

							bannerLayoutParams.leftMargin = iOffsetX;
							bannerLayoutParams.topMargin = resolution[1] - iOffsetY - iBannerHeight;

							if (iOffsetW > 0)
								bannerLayoutParams.leftMargin += iOffsetW;
							if (iOffsetH > 0)
								bannerLayoutParams.topMargin -= iOffsetH;

							bPos = false;
						}

						// OFFSET
						if (bPos && (iOffsetX != 0 || iOffsetY != 0))
						{
							// Margins are added only when iOffsetX or iOffsetY is nonzero; when
							// both are zero, the nudges are dropped. The sign of iOffsetX picks
							// the left or right margin. For example, TOP|RIGHT with iOffsetW 10
							// and iOffsetX -20 gives rightMargin = 20 - (-10) = 30. A nonzero
							// iBannerPos with no vertical flag, such as LEFT alone, skips every
							// branch above and arrives here with no gravity and zero nudges.
							if (iOffsetX > 0)
							{
								bannerLayoutParams.leftMargin += (iOffsetX + iNewOffsetX);
							}
							else if (iOffsetX < 0)
							{
								bannerLayoutParams.rightMargin += (-iOffsetX - iNewOffsetX);
							}
							if (iOffsetY > 0)
							{
								bannerLayoutParams.bottomMargin += (iOffsetY + iNewOffsetY);
							}
							else if (iOffsetY < 0)
							{
								bannerLayoutParams.topMargin += (-iOffsetY - iNewOffsetY);
							}
						}

						// The view joins the Cocos layout before its load starts, so
						// isBannerShowed turns true once this block ends, before any ad arrives.
						cocosLayout.addView(m_admobBanner, bannerLayoutParams);

						nativeBannerCallback(BANNER_CREATE, 0);

						try
						{
							AdRequest adRequest = new AdRequest.Builder().build();

							m_admobBanner.loadAd(adRequest);

							nativeBannerCallback(BANNER_REQUEST, 0);
						}
						catch (Exception e)
						{
							e.printStackTrace();

							// A failed loadAd leaves the view attached but clears the flag. A
							// retry then goes through the remove-and-recreate path.
							m_bRequestBanner = false;

							nativeBannerCallback(BANNER_ERROR, BANNER_SHOW);
						}
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// Reached only if posting itself throws. The flag is cleared so the next call is not
			// refused.
			m_bRequestBanner = false;

			nativeBannerCallback(BANNER_ERROR, BANNER_CLICK);
		}
	}

	/**
	 * Removal is posted, so it runs after any create already queued on the handler. The request
	 * flag is cleared even when no banner exists, and BANNER_HIDE is reported only when one did.
	 */
	public static void closeBanner()
	{
		if (m_Handler == null)
		{
			nativeBannerCallback(BANNER_ERROR, BANNER_BACKAPP);
			return;
		}

		m_Handler.post(() -> {
			synchronized (m_SyncBanner)
			{
				m_bRequestBanner = false;

				if (m_admobBanner != null)
				{
					nativeBannerCallback(BANNER_HIDE, 0);

					final ResizeLayout cocosLayout = Cocos2dxHelper.getLayout();

					if (cocosLayout != null)
						cocosLayout.removeView(m_admobBanner);
				}

				m_admobBanner = null;
			}
		});
	}

	/**
	 * Any pending refresh is cancelled first, so each call replaces the schedule. An interval of 0
	 * reloads once right away, a positive interval in seconds starts a repeating reload, and a
	 * negative one only cancels.
	 */
	public static void refreshBanner(int iRefreshInterval)
	{
		if (m_Handler == null)
		{
			nativeBannerCallback(BANNER_ERROR, BANNER_HIDE);
			return;
		}

		if (m_RunnableRefresh != null)
			m_Handler.removeCallbacks(m_RunnableRefresh);

		m_RunnableRefresh = null;

		if (iRefreshInterval == 0)
		{
			m_Handler.post(() -> {
				synchronized (m_SyncBanner)
				{
					if (m_admobBanner != null)
					{
						try
						{
							AdRequest adRequest = new AdRequest.Builder().build();

							m_admobBanner.loadAd(adRequest);

							nativeBannerCallback(BANNER_REQUEST, 0);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						nativeBannerCallback(BANNER_ERROR, 7);
					}
				}
			});
		}
		else if (iRefreshInterval > 0)
		{
			// Each run reloads the banner and then calls refreshBanner again, which schedules the
			// next run and replaces m_RunnableRefresh. If the banner is gone, it reports
			// BANNER_ERROR with 8 and no further run is scheduled. The same happens when loadAd
			// throws.
			m_RunnableRefresh = () -> {
				synchronized (m_SyncBanner)
				{
					if (m_admobBanner != null)
					{
						try
						{
							AdRequest adRequest = new AdRequest.Builder().build();

							m_admobBanner.loadAd(adRequest);

							nativeBannerCallback(BANNER_REQUEST, 0);

							refreshBanner(iRefreshInterval);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						nativeBannerCallback(BANNER_ERROR, 8);
					}
				}
			};

			// Seconds are converted to milliseconds as a long, so 30 becomes 30000 and large
			// intervals do not overflow int.
			m_Handler.postDelayed(m_RunnableRefresh, iRefreshInterval * 1000L);
		}
	}


	private static native void nativeBannerBoundCallback(int iX, int iY, int iW, int iH);
	/**
	 * Reports whether a banner view exists, not whether an ad has loaded into it. The field is
	 * read under the banner lock.
	 */
	public static boolean isBannerShowed()
	{
		if (m_Handler == null)
		{
			nativeBannerCallback(BANNER_ERROR, 9);
			return false;
		}

		synchronized (m_SyncBanner)
		{
			return m_admobBanner != null;
		}
	}

	/**
	 * Returns the pixel size of a banner type as "width,height", formatted with the US locale. It
	 * uses the same type numbers as createBanner, but an unknown type gives "0,0".
	 */
	public static String getBannerSize(int bannerType)
	{
		int width = 0;
		int height = 0;

		Activity activity = Cocos2dxHelper.getActivity();

		switch (bannerType)
		{
			case 1:
				width = AdSize.BANNER.getWidthInPixels(activity);
				height = AdSize.BANNER.getHeightInPixels(activity);
				break;
			case 2:
				width = AdSize.FULL_BANNER.getWidthInPixels(activity);
				height = AdSize.FULL_BANNER.getHeightInPixels(activity);
				break;
			case 3:
				width = AdSize.LARGE_BANNER.getWidthInPixels(activity);
				height = AdSize.LARGE_BANNER.getHeightInPixels(activity);
				break;
			case 4:
				width = AdSize.LEADERBOARD.getWidthInPixels(activity);
				height = AdSize.LEADERBOARD.getHeightInPixels(activity);
				break;
			case 5:
				width = AdSize.MEDIUM_RECTANGLE.getWidthInPixels(activity);
				height = AdSize.MEDIUM_RECTANGLE.getHeightInPixels(activity);
				break;
			case 6:
				width = AdSize.WIDE_SKYSCRAPER.getWidthInPixels(activity);
				height = AdSize.WIDE_SKYSCRAPER.getHeightInPixels(activity);
				break;
			case 7:
				width = AdSize.SMART_BANNER.getWidthInPixels(activity);
				height = AdSize.SMART_BANNER.getHeightInPixels(activity);
				break;
			case 8:
				AdSize adSize = getAdaptiveSize();
				width = adSize.getWidthInPixels(activity);
				height = adSize.getHeightInPixels(activity);
				break;
			default:
				width = height = 0;
				break;
		}

		return String.format(Locale.US, "%d,%d", width, height);
	}

	/**
	 * Anchored adaptive sizes take a width in dp, so the pixel screen width is divided by the
	 * density and truncated. For example, 1080 pixels at density 3.0 gives 360.
	 */
	private static AdSize getAdaptiveSize()
	{
		Activity activity = Cocos2dxHelper.getActivity();
		PlatformFunc.getCutout();
		float fDensity = PlatformFunc.getDensity();
		int iScreenWidth = (int)(PlatformFunc.getScreenWidth() / fDensity);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, iScreenWidth);
	}

	// For Interstitial.
	private static native void nativeInterstitialCallback(int iCallbackCode, int iAdmobCode);
	/**
	 * Loads nothing. It only reports INTERSTITIAL_CREATE once init has run; loadInterstitial takes
	 * the ad unit ID later.
	 */
	public static void prepareInterstitial(String strID)
	{
		if (m_Handler == null)
		{
			nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_CREATE);
			return;
		}

		nativeInterstitialCallback(INTERSTITIAL_CREATE, 0);
	}

	/**
	 * Runs under the interstitial lock. A ready ad is shown if auto-show is pending. A load
	 * already in flight is refused with INTERSTITIAL_ERROR and INTERSTITIAL_LOAD. Otherwise, one
	 * load is posted to the main thread.
	 */
	public static void loadInterstitial(String strID, boolean bAutoShow)
	{
		if (m_Handler == null)
		{
			nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_REQUEST);
			return;
		}

		synchronized (m_SyncInterstitial)
		{
			if (!m_bInterstitialAutoShow)
				m_bInterstitialAutoShow = bAutoShow;

			// isInterstitialReady takes the same lock again, which a Java monitor allows for the
			// thread already holding it.
			if (isInterstitialReady())
			{
				// showInterstitial only posts its work, so the show happens after this lock is
				// released.
				if (m_bInterstitialAutoShow)
					showInterstitial();

				return;
			}

			if (m_bRequestInterstitial)
			{
				nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_LOAD);
				return;
			}

			// Set before posting, so that a second call arriving before the runnable runs is
			// refused.
			m_bRequestInterstitial = true;

			m_Handler.post(new Runnable() {
				public void run() {
					nativeInterstitialCallback(INTERSTITIAL_REQUEST, 0);

					AdRequest adRequest = new AdRequest.Builder().build();

					InterstitialAd.load(Cocos2dxHelper.getActivity(), strID, adRequest,
							new InterstitialAdLoadCallback() {
								@Override
								public void onAdLoaded(InterstitialAd interstitialAd) {
									super.onAdLoaded(interstitialAd);

									synchronized (m_SyncInterstitial) {
										m_bRequestInterstitial = false;
										// The ad is stored and its full-screen callbacks attached
										// before INTERSTITIAL_LOAD goes out, so a show requested
										// in response finds it ready.
										m_admobInterstitial = interstitialAd;
										m_admobInterstitial.setImmersiveMode(true);
										m_admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError) {
												super.onAdFailedToShowFullScreenContent(adError);

												synchronized (m_SyncInterstitial) {
													// A failed show drops the ad, so the next
													// loadInterstitial starts a fresh load.
													m_admobInterstitial = null;
												}

												nativeInterstitialRawCallback("onAdFailedToLoad");
												nativeInterstitialCallback(INTERSTITIAL_FAILED, adError.getCode());
											}
											@Override
											public void onAdShowedFullScreenContent() {
												super.onAdShowedFullScreenContent();

												nativeInterstitialRawCallback("onAdOpened");
												nativeInterstitialCallback(INTERSTITIAL_OPEN, 0);
												nativeInterstitialRawCallback("onAdLeftApplication");
											}
											@Override
											public void onAdDismissedFullScreenContent() {
												super.onAdDismissedFullScreenContent();

												synchronized (m_SyncInterstitial) {
													// Dismissal also drops the ad, so each loaded
													// interstitial is shown once.
													m_admobInterstitial = null;
												}

												nativeInterstitialRawCallback("onAdClosed");
												nativeInterstitialCallback(INTERSTITIAL_CLOSE, 0);
											}
											@Override
											public void onAdImpression() {
												super.onAdImpression();

												nativeInterstitialRawCallback("onAdImpression");
											}
										});
									}

									nativeInterstitialRawCallback("onAdLoaded");
									nativeInterstitialCallback(INTERSTITIAL_LOAD, 0);

									// An auto-show requested before or during the load fires here.
									if (m_bInterstitialAutoShow)
										showInterstitial();
								}
								@Override
								public void onAdFailedToLoad(LoadAdError adError) {
									super.onAdFailedToLoad(adError);

									synchronized (m_SyncInterstitial) {
										m_bRequestInterstitial = false;
										m_admobInterstitial = null;
									}

									// The error's own code, as the banner and reward paths report.
									nativeInterstitialRawCallback("onAdFailedToLoad");
									nativeInterstitialCallback(INTERSTITIAL_FAILED, adError.getCode());
								}
							}
					);
				}
			});
		}
	}

	/**
	 * Posts the show. With no ad held, it reports INTERSTITIAL_ERROR and INTERSTITIAL_CLICK. The
	 * reference stays set until a full-screen callback clears it, so isInterstitialReady stays
	 * true while the ad is on screen.
	 */
	public static void showInterstitial()
	{
		if (m_Handler == null)
		{
			nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_OPEN);
			return;
		}

		m_Handler.post(() -> {
			synchronized (m_SyncInterstitial)
			{
				if (m_admobInterstitial == null)
				{
					nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_CLICK);
					return;
				}

				try
				{
					// Clearing auto-show first means a later load waits for an explicit show or a
					// new auto-show request.
					m_bInterstitialAutoShow = false;

					nativeInterstitialCallback(INTERSTITIAL_SHOW, 0);

					m_admobInterstitial.show(Cocos2dxHelper.getActivity());
				}
				catch (Exception e)
				{
					e.printStackTrace();

					nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_CLOSE);
				}
			}
		});
	}

	public static boolean isInterstitialReady()
	{
		if (m_Handler == null)
		{
			nativeInterstitialCallback(INTERSTITIAL_ERROR, 8);
			return false;
		}

		synchronized (m_SyncInterstitial) { return m_admobInterstitial != null; }
	}

	// For Reward.
	private static native void nativeRewardCallback(int iCallbackCode, int iAdmobCode);
	/**
	 * Only checks init. Once m_Handler is set, it does nothing and reports nothing.
	 */
	public static void prepareRewardVideo()
	{
		if (m_Handler == null)
			nativeRewardCallback(REWARD_ERROR, REWARD_CREATE);
	}

	/**
	 * Drops the held rewarded ad on the main thread and reports REWARD_RELEASE, so the next
	 * loadRewardVideo requests a new one.
	 */
	public static void releaseRewardVideo()
	{
		if (m_Handler == null)
		{
			nativeRewardCallback(REWARD_ERROR, REWARD_REQUEST);
			return;
		}

		m_Handler.post(() -> {
			synchronized (m_SyncReward)
			{
				try
				{
					m_admobReward = null;

					nativeRewardCallback(REWARD_RELEASE, 0);
				}
				catch (Exception e)
				{
					e.printStackTrace();

					nativeRewardCallback(REWARD_ERROR, REWARD_LOAD);
				}
			}
		});
	}

	/**
	 * When an ad is already held, it only reports ready and makes no new request. Otherwise, it
	 * reports REWARD_REQUEST and starts a load whose callbacks store or clear m_admobReward.
	 */
	public static void loadRewardVideo(String strID)
	{
		if (m_Handler == null)
		{
			nativeRewardCallback(REWARD_ERROR, REWARD_BACKAPP);
			return;
		}

		m_Handler.post(new Runnable()
		{
			public void run()
			{
				synchronized (m_SyncReward)
				{
					if (m_admobReward != null)
					{
						nativeRewardReadyCallback(true);
						return;
					}

					try
					{
						nativeRewardCallback(REWARD_REQUEST, 0);

						AdRequest adRequest = new AdRequest.Builder().build();

						RewardedAd.load(Cocos2dxHelper.getActivity(), strID, adRequest, new RewardedAdLoadCallback()
						{
							@Override
							public void onAdLoaded(RewardedAd rewardedAd)
							{
								synchronized (m_SyncReward)
								{
									// The ad is stored, announced as loaded and ready, and given
									// its full-screen callbacks, all while holding the reward
									// lock.
									m_admobReward = rewardedAd;

									nativeRewardRawCallback("onAdLoaded");
									nativeRewardCallback(REWARD_LOAD, 0);
									nativeRewardReadyCallback(true);

									m_admobReward.setFullScreenContentCallback(new FullScreenContentCallback() {
										@Override
										public void onAdShowedFullScreenContent() {
											nativeRewardRawCallback("onAdShowedFullScreenContent");
											nativeRewardCallback(REWARD_SHOW, 0);
										}
										@Override
										public void onAdFailedToShowFullScreenContent(AdError adError) {
											synchronized (m_SyncReward) {
												// Failed shows and dismissals drop the ad, so a
												// rewarded ad is shown once and must then be loaded
												// again.
												m_admobReward = null;
											}

											nativeRewardRawCallback("onAdFailedToShowFullScreenContent");
											nativeRewardCallback(REWARD_FAILED, adError.getCode());
										}
										@Override
										public void onAdDismissedFullScreenContent() {
											synchronized (m_SyncReward) {
												m_admobReward = null;
											}

											nativeRewardRawCallback("onAdDismissedFullScreenContent");
											nativeRewardCallback(REWARD_BACKAPP, 0);
										}
									});
								}

								super.onAdLoaded(rewardedAd);
							}
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								synchronized (m_SyncReward) {
									m_admobReward = null;
								}

								nativeRewardRawCallback("onAdFailedToLoad");
								nativeRewardCallback(REWARD_FAILED, loadAdError.getCode());

								super.onAdFailedToLoad(loadAdError);
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();

						nativeRewardCallback(REWARD_ERROR, REWARD_BACKAPP);
					}
				}
			}
		});
	}

	private static native void nativeRewardSuccessCallback(String strType, int iAmount, String strNetwork);
	/**
	 * Posts the show. With no ad held, it reports REWARD_ERROR with REWARD_RELEASE. The reward
	 * listener fires only when the SDK grants the reward.
	 */
	public static void showRewardVideo()
	{
		if (m_Handler == null)
		{
			nativeRewardCallback(REWARD_ERROR, REWARD_RELEASE);
			return;
		}

		m_Handler.post(() -> {
			synchronized (m_SyncReward)
			{
				if (m_admobReward == null)
				{
					nativeRewardCallback(REWARD_ERROR, REWARD_RELEASE);
					return;
				}

				try
				{
					// Captured before the show, so the reward listener can name the mediation
					// adapter that served the ad.
					final ResponseInfo responseInfo = m_admobReward.getResponseInfo();

					m_admobReward.show(Cocos2dxHelper.getActivity(), item -> {
						String strNetwork = responseInfo.getMediationAdapterClassName();

						// The raw message has the form onRewarded:type:amount:adapter; type coins
						// with amount 10 gives onRewarded:coins:10: followed by the adapter class
						// name. The same values then go out through REWARD_REWARDED and
						// nativeRewardSuccessCallback.
						nativeRewardRawCallback("onRewarded:" + item.getType() + ":" + item.getAmount() + ":" + strNetwork);
						nativeRewardCallback(REWARD_REWARDED, 0);
						nativeRewardSuccessCallback(item.getType(), item.getAmount(), strNetwork);
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();

					nativeRewardCallback(REWARD_ERROR, REWARD_VIDEOCOMPLETE);
				}
			}
		});
	}

	/**
	 * True while a loaded rewarded ad is held, including during its display, until the dismiss or
	 * failure callback clears it.
	 */
	public static boolean isRewardVideoReady()
	{
		if (m_Handler == null)
		{
			nativeRewardCallback(REWARD_ERROR, 9);
			return false;
		}

		synchronized (m_SyncReward) { return m_admobReward != null; }
	}

	// For Listener.
	private static native void nativeRewardReadyCallback(boolean bReady);
}
