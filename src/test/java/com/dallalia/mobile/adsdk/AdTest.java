/*
 * Drives the game's ad SDK through a banner, an interstitial and a rewarded video inside one
 * launched game, checking each step by the result codes that the callback reports. codes() blocks
 * until enough codes have arrived, returns them as a string and clears the list, so each assertion
 * sees only what came since the previous one. The interstitial is first shown before it is loaded,
 * to prove nothing appears; it is then loaded, shown and closed through its Close button. The
 * steps share SDK state and build on one another, so their order matters.
 */
package com.dallalia.mobile.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dallalia.mobile.runtime.AloneActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.Await;
import testsupport.Game;

/** The game's ads through ChannelAdSdk, which the Application has set up. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Filled by the ad callback and drained by codes(int).
     */
    private final List<Integer> codes = new ArrayList<>();
    private final Hashtable<String, String> params = new Hashtable<>();

    /** The codes reported since the last call, once count of them arrived. */
    private String codes(final int count) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This waits for at least count codes, but clear() drops all of them, so any extra
                // code is included in the returned string and fails an exact comparison.
                return codes.size() >= count;
            }
        });
        String reported = codes.toString();
        codes.clear();
        return reported;
    }

    /** Taps the ad's Close button. */
    private static void close(Dialog ad) {
        ArrayList<View> buttons = new ArrayList<>();
        ad.getWindow().getDecorView().findViewsWithText(buttons, "Close", View.FIND_VIEWS_WITH_TEXT);
        // Takes the first matching view; if the dialog has no Close text, get(0) throws.
        buttons.get(0).performClick();
    }

    @Test
    public void bannerInterstitialAndRewardedVideo() throws Exception {
        Game.newLog();
        ActivityController<AloneActivity> game = Game.launch();
        // The game's script asks for ads once the engine runs it.
        Game.await("started");
        Activity activity = game.get();
        ChannelAdSdk.initWithCallback(activity, new ChannelAdCallbackListener() {
            @Override
            public void onAdCallBack(int result, String userId, int errCode) {
                // Every callback in this flow is expected to carry errCode -1.
                assertEquals(-1, errCode);
                codes.add(result);
            }
        });

        ChannelAdSdk.showChannelAd(ChannelAdProtocol.TYPE_BANNER, params);
        // In this test a load reports 4, a show 1, and a close or destroy 5; showing the banner
        // reports both 4 and 1, in that order.
        assertEquals("[4, 1]", codes(2));
        AdView banner = activity.findViewById(R.id.adView);
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        // The banner is a direct child of the content FrameLayout, anchored at the bottom and
        // centred horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // Not loaded yet: nothing shows.
        Dialog before = ShadowDialog.getLatestDialog();
        ChannelAdSdk.showChannelAd(ChannelAdProtocol.TYPE_INTERSTITIAL, params);
        // Runs anything already posted to the main looper, so a show that was only queued would
        // have created its dialog before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(codes.isEmpty());
        ChannelAdSdk.loadChannelAd(ChannelAdProtocol.TYPE_INTERSTITIAL, params);
        assertEquals("[4]", codes(1));
        ChannelAdSdk.showChannelAd(ChannelAdProtocol.TYPE_INTERSTITIAL, params);
        // No idle is needed here: once the ad is loaded, the dialog exists as soon as
        // showChannelAd returns.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(before, ad);
        assertEquals("[1]", codes(1));
        close(ad);
        assertEquals("[5]", codes(1));

        ChannelAdSdk.loadChannelAd(ChannelAdProtocol.TYPE_REWARDED_VIDEO, params);
        assertEquals("[4]", codes(1));
        // Destroying the banner leaves the loaded video.
        ChannelAdSdk.destoryChannelAd(ChannelAdProtocol.TYPE_BANNER, params);
        // No code is expected for the banner's destruction; a stray one would make the next
        // codes(1) return it instead of [1].
        assertEquals(0, banner.getChildCount());
        ChannelAdSdk.showChannelAd(ChannelAdProtocol.TYPE_REWARDED_VIDEO, params);
        // Advances the main looper's clock by the video's length, so playback finishes and its
        // show code is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedVideoAd.VIDEO_MILLIS));
        assertEquals("[1]", codes(1));
        ChannelAdSdk.destoryChannelAd(ChannelAdProtocol.TYPE_REWARDED_VIDEO, params);
        assertEquals("[5]", codes(1));
        game.pause().stop().destroy();
    }
}
