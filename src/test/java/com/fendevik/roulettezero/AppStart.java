package com.fendevik.roulettezero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part (launch main, start the service it asked for, let time pass) and
 * prints the app's log lines. It asserts nothing; the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(main.class).setup().get();
        // Robolectric only records the service start, so the test creates and starts the service
        // from that same intent.
        Robolectric.buildService(starter.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 0);
        // Main-looper time only: posted ad loads and any retries due within 15 seconds run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("B4A"))
            System.out.println(item.msg);
    }
}
