package com.fendevik.roulettezero;

/**
 * Only the starter service's BA runs code; this activity just starts that service.
 */
public class main extends android.app.Activity {
    private static boolean processGlobalsRun = false;

    /** Runs the process globals once per process; starter calls this when it creates its BA. */
    public static void initializeProcessGlobals() {
        if (main.processGlobalsRun == false) {
            // Set before the call, so a _process_globals that throws is not retried later in the
            // process.
            main.processGlobalsRun = true;
            try {
                starter._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new android.content.Intent(this, starter.class));
    }
}
