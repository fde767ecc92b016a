// Stand-in for the B4A runtime's ServiceHelper: starts the starter service and hands its start on.
// Written from this app's callers.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public ServiceHelper(android.app.Service service) {
    }

    public static void init() {
    }

    public static class StarterHelper {
        private static boolean created;
        private static Runnable waitingStart;

        public static void startServiceFromReceiver(android.content.Context context, android.content.Intent intent, boolean starter, Class<?> baClass) {
            context.startService(intent);
        }

        /** Runs the start once the starter has been created; else answers false, and the caller queues it. */
        public static boolean onStartCommand(BA ba, Runnable start) {
            if (created)
                start.run();
            return created;
        }

        public static void addWaitForLayout(Runnable start) {
            waitingStart = start;
        }

        public static void removeWaitForLayout() {
            waitingStart = null;
        }

        public static void runWaitForLayouts() {
            created = true;
            if (waitingStart != null)
                waitingStart.run();
        }

        public static IntentWrapper handleStartIntent(android.content.Intent intent, ServiceHelper helper, BA ba) {
            return AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), intent);
        }
    }
}
