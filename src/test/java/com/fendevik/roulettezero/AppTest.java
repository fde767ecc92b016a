/*
 * Runs the app under Robolectric, with Mobile Ads classes whose fill and reward the tests set, and
 * checks the starter service and its arfrewardedad helper from the outside. Each test resets the
 * process statics and then starts the app as Android would: main first, then the service main
 * asked for. It then moves the main looper's clock forward, since ad loads, rewards and dismissals
 * are all posted to that looper. Results are read from B4A log lines, from the helper's fields and
 * ready state, from the ad its load callback holds, and from the calls a Callback records.
 */
package com.fendevik.roulettezero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4j.object.JavaObject;
import com.google.android.gms.ads.RewardingAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** A caller of arfrewardedad with both callback subs, as a B4A module that uses it has. */
    public static class Callback {
        /**
         * Entries are kept in call order: "type amount" for each reward and "closed" for each
         * close, so one shown ad paying 25 chips yields ["chips 25", "closed"].
         */
        final List<String> calls = new ArrayList<>();

        public void _rewardad_rewarded(String type, int amount) {
            calls.add(type + " " + amount);
        }

        public void _rewardad_adclosed() {
            calls.add("closed");
        }
    }

    private final Callback callback = new Callback();

    /** The process statics outlive a test: each test starts as a new process would. */
    @Before
    public void newProcess() throws Exception {
        // Cleared so that the last test's process BA is not carried into this one.
        starter.processBA = null;
        starter._process_globals();
        // fill and reward are statics that several tests change, so each test restores ads that
        // fill and pay one coin.
        RewardingAd.fill = true;
        RewardingAd.reward = new RewardItem("coins", 1);
    }

    /** Launches main and starts the service it asked for, as Android does. */
    private static ServiceController<starter> startApp() {
        // setup() runs main's onCreate, where the startService call is only recorded; the service
        // is then built from that recorded intent, with create() before startCommand as in the
        // real lifecycle.
        Activity activity = Robolectric.buildActivity(main.class).setup().get();
        return Robolectric.buildService(starter.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 0);
    }

    private static void idle(double seconds) {
        // The main looper's clock moves by the given time, and the tasks that fall due run in
        // order; 1.5 seconds becomes 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static List<String> log() {
        return ShadowLog.getLogsForTag("B4A").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static long logged(String text) {
        // Counts lines that begin with the text, so a message with details after a fixed prefix
        // still matches.
        return log().stream().filter(line -> line.startsWith(text)).count();
    }

    /** Records what the event it waits for was raised with. */
    private static BA.ResumableSub waiter(Object[] got) {
        // got[0] receives the params array the event was raised with; BA resumes a waiter only
        // when the event's sender is the one given to WaitFor.
        return new BA.ResumableSub() {
            @Override
            public void resume(BA ba, Object[] result) {
                got[0] = result;
            }
        };
    }

    private static Object heldAd(arfrewardedad ad) throws Exception {
        // The ad lives in the public field ad of the load-callback object; GetField reaches only
        // public fields.
        return ad._appradcallback.GetField("ad");
    }

    @Test
    public void appStartLoadsANonPersonalizedRewardedAd() throws Exception {
        startApp();
        idle(10);
        // The list is exact and ordered, so any extra line fails the test. Ten seconds covers the
        // posted ready event and the posted load answer.
        assertEquals(List.of("*** Service (starter) Create ***", "** Service (starter) Start **", "RewardedAd received"), log());
        arfrewardedad ad = starter._rewardad;
        assertSame(starter.class, ad._mcallback);
        assertEquals("RewardAd", ad._meventname);
        assertTrue(ad._mautoload);
        assertTrue(((RewardedAd) heldAd(ad)).request.nonPersonalized);
        assertTrue(ad._ready());
    }

    @Test
    public void receiverStartsTheStarterWithTheReceivedIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent received = new Intent("boot");
        // The receiver is expected to start the starter with a new intent that carries the
        // received one under b4a_internal_intent.
        new starter.starter_BR().onReceive(app, received);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(starter.class.getName(), start.getComponent().getClassName());
        assertSame(received, start.getParcelableExtra("b4a_internal_intent"));
        ServiceController<starter> service = Robolectric.buildService(starter.class, start).create();
        // The wait is registered between create() and startCommand, so it is in place before
        // service_start is raised with the start intent wrapped.
        Object[] got = new Object[1];
        Common.WaitFor("service_start", starter.processBA, waiter(got), null);
        service.startCommand(0, 0);
        assertSame(start, ((IntentWrapper) ((Object[]) got[0])[0]).getObject());
    }

    @Test
    public void failedLoadIsRetriedEvery10SecondsUntilAnAdIsStored() throws Exception {
        // With no fill, every load fails on a later looper turn.
        RewardingAd.fill = false;
        startApp();
        idle(1);
        assertEquals(1, logged("Failed to load RewardedAd: "));
        // At about 1 s, one failure has been logged. This direct load plus 10 s more must add
        // exactly one failure, giving two by about 11 s.
        starter._rewardad._loadad();
        idle(10);
        assertEquals(2, logged("Failed to load RewardedAd: "));
        // Once ads fill, the next attempt within 40 s stores an ad, and after that nothing more is
        // loaded or fails.
        RewardingAd.fill = true;
        idle(40);
        assertEquals(2, logged("Failed to load RewardedAd: "));
        assertEquals(1, logged("RewardedAd received"));
    }

    @Test
    public void nothingIsLoadedForAnEmptyAdUnitOrWhileAnAdIsHeld() throws Exception {
        startApp();
        idle(10);
        Object held = heldAd(starter._rewardad);
        // A second load while an ad is held must leave the same object in place.
        starter._rewardad._loadad();
        idle(20);
        assertSame(held, heldAd(starter._rewardad));

        arfrewardedad empty = new arfrewardedad();
        // With an empty ad unit, the helper is never ready and _loadad never sets up its load
        // callback.
        empty._initialize(starter.processBA, callback, "RewardAd", false, "", true, true);
        assertFalse(empty._ready());
        empty._loadad();
        idle(20);
        assertFalse(empty._appradcallback.IsInitialized());
        // Only the starter's own load has succeeded in this process.
        assertEquals(1, logged("RewardedAd received"));
    }

    @Test
    public void showShowsTheHeldAdOnceAndClearsIt() throws Exception {
        startApp();
        idle(10);
        arfrewardedad ad = starter._rewardad;
        ad._show();
        // show sets the public isShowingAd field on the full-screen callback object and clears the
        // held ad at once.
        assertEquals(true, ad._appradfullscreencallback.GetField("isShowingAd"));
        assertFalse(ad._ready());
        // While that ad is on screen, a second show logs nothing, not even the "nothing to show"
        // line.
        ad._show();
        assertEquals(0, logged("nothing to show"));
    }

    @Test
    public void showWithNothingHeldOrFailingOnlyLogs() throws Exception {
        RewardingAd.fill = false;
        startApp();
        idle(1);
        starter._rewardad._show();
        assertEquals(1, logged("nothing to show"));
        // An empty JavaObject here makes the next show hit a NullPointerException inside the
        // helper; the test expects it to be logged, not thrown.
        starter._rewardad._appradfullscreencallback = new JavaObject();
        starter._rewardad._show();
        assertEquals(1, logged("java.lang.NullPointerException"));
    }

    @Test
    public void rewardReachesTheCallbackOnceTheAdHasLeftTheScreen() throws Exception {
        startApp();
        idle(10);
        starter._rewardad._setcallback(callback);
        // The stub reads reward when show is called, so it must be set first.
        RewardingAd.reward = new RewardItem("chips", 25);
        starter._rewardad._show();
        starter._rewardad._loadad();
        // The stub grants the reward on the next looper turn, yet after 4 s the callback has
        // nothing. By 5.5 s, past the 5 s dismissal, it has the reward.
        idle(4);
        assertEquals(List.of(), callback.calls);
        idle(1.5);
        assertEquals(List.of("chips 25"), callback.calls);
    }

    @Test
    public void closedAdIsReplacedThenTheCallbackIsTold() throws Exception {
        startApp();
        idle(10);
        starter._rewardad._setcallback(callback);
        starter._rewardad._show();
        // At 5.5 s the ad has been dismissed and nothing is ready yet. One second later a new ad
        // is held, and the callback has had the reward and then the close.
        idle(5.5);
        assertFalse(starter._rewardad._ready());
        idle(1);
        assertTrue(starter._rewardad._ready());
        assertEquals(List.of("coins 1", "closed"), callback.calls);
    }

    @Test
    public void withoutAutoloadNoNewAdIsFetched() throws Exception {
        startApp();
        arfrewardedad ad = new arfrewardedad();
        // Autoload is off and the unit is not empty, so only the explicit _loadad fetches an ad.
        ad._initialize(starter.processBA, callback, "RewardAd", false, "unit", false, true);
        ad._loadad();
        idle(10);
        ad._show();
        idle(20);
        // Twenty seconds after the close, no new ad has been fetched.
        assertFalse(ad._ready());
        assertEquals(List.of("coins 1", "closed"), callback.calls);
    }

    @Test
    public void setCallbackBeforeInitializeChangesNothing() throws Exception {
        arfrewardedad ad = new arfrewardedad();
        ad._setcallback(callback);
        // No app is started, so the refusal to take the callback is the only line in the log.
        assertEquals(List.of("call initialize first"), log());
        assertNull(ad._mcallback);
    }

    @Test
    public void rewardedInterstitialLoadsAndShows() throws Exception {
        startApp();
        arfrewardedad ad = new arfrewardedad();
        // With the fourth argument true, the instanceof checks below expect interstitial ads.
        ad._initialize(starter.processBA, callback, "RewardAd", true, "unit", true, true);
        ad._loadad();
        idle(10);
        assertEquals(1, logged("RewardedInterstitialAd received"));
        Object first = heldAd(ad);
        assertTrue(first instanceof RewardedInterstitialAd);
        ad._show();
        // Seven seconds covers the 5 s on screen and the replacement load.
        idle(7);
        assertEquals(List.of("coins 1", "closed"), callback.calls);
        // A different interstitial is held afterwards, so the close led to a fresh load.
        assertNotSame(first, heldAd(ad));
        assertTrue(heldAd(ad) instanceof RewardedInterstitialAd);
    }

    @Test
    public void taskRemovedIsRaisedAndDestroyOnlyLogs() {
        ServiceController<starter> service = startApp();
        Object[] got = new Object[1];
        Common.WaitFor("service_taskremoved", starter.processBA, waiter(got), null);
        // Called directly with a null intent; service_taskremoved must reach the waiter that was
        // registered with a null sender.
        service.get().onTaskRemoved(null);
        assertTrue(got[0] != null);
        // Destroy is expected to only log, and the process BA survives it.
        service.destroy();
        assertEquals(1, logged("** Service (starter) Destroy (ignored)**"));
        assertTrue(starter.processBA != null);
    }

    @Test
    public void applicationErrorLogsAndLeavesTheDefaultHandling() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // This is installed before startApp, so when the starter's subs are loaded with an
        // application_error sub, BA keeps this handler as the one to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            startApp();
            RuntimeException boom = new RuntimeException("boom");
            // The exception is thrown on a separate thread, so it reaches the default handler
            // instead of failing the test.
            Thread thread = new Thread(() -> {
                throw boom;
            });
            thread.start();
            thread.join();
            assertEquals(1, logged("Error java.lang.RuntimeException: boom"));
            assertEquals(1, logged("StackTrace java.lang.RuntimeException: boom"));
            // Application_Error did not return true, so the exception was passed on exactly once.
            assertEquals(List.of(boom), passedOn);
        } finally {
            // The default handler is process-wide and would outlive the test.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
