/*
 * Launches the game, inits the statistic SDK with its activity, sets one user property and logs
 * one event, then checks that all three analytics back ends saw them. Firebase and Kochava are
 * checked through their log tags as captured by ShadowLog, and Flurry through FlurryWatch's event
 * list.
 */
package com.dallalia.mobile.statistic;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dallalia.mobile.runtime.AloneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import testsupport.FlurryWatch;
import testsupport.Game;

/** The game's analytics with the app's keys: Firebase, Flurry (the real SDK, watched) and Kochava. */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
    /**
     * Joins the messages logged under tag in order, for example "[a, b]", or "[]" when there are
     * none.
     */
    private static String logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages.toString();
    }

    @Test
    public void eventsAndUserPropertiesReachFirebaseFlurryAndKochava() throws Exception {
        Game.newLog();
        ActivityController<AloneActivity> game = Game.launch();
        DallaliaStatistic statistic = DallaliaStatistic.getInstance();
        statistic.init(game.get());
        statistic.setUserProperty("vip", "1");
        Bundle params = new Bundle();
        params.putString("level", "3");
        statistic.logEvent("level_up", params);

        // The user property set before the event is carried with the event.
        assertEquals("[setUserProperty vip=1, logEvent level_up {level=3} user {vip=1}]", logged("FirebaseAnalytics"));
        assertEquals("[level_up {level=3} kFlurryEventRecorded]", FlurryWatch.events.toString());
        // Kochava is configured once with the app's key before the event; the event's params also
        // gain its name.
        assertEquals("[configure kodallalia-runtime-0000, sendEvent kodallalia-runtime-0000 Custom Event {level=3, name=level_up}]", logged("Kochava"));
        game.pause().stop().destroy();
    }
}
