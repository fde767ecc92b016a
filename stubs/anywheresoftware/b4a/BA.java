// Stand-in for the B4A runtime's BA: a module's or class instance's context, its subs by name and
// the events raised on them. Written from this app's callers; not the B4A runtime itself.
package anywheresoftware.b4a;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BA implements Thread.UncaughtExceptionHandler {
    public static android.content.Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final android.content.Context context;
    public android.app.Activity activity;
    public android.app.Service service;
    public HashMap<String, Method> htSubs;
    private final Object eventsTarget;
    private final HashMap<String, Object[]> waiting = new HashMap<>();
    private boolean paused;
    private Thread.UncaughtExceptionHandler previousHandler;
    public Exception lastException;

    /** A module's BA; its subs are static. */
    public BA(android.content.Context context, android.view.ViewGroup vg, BA sharedProcessBA, String packageName, String className) {
        // vg, sharedProcessBA, packageName and className are ignored in this stub, while the B4A
        // runtime's BA keeps them.
        this.context = context;
        this.eventsTarget = null;
        applicationContext = context.getApplicationContext();
    }

    /** A class instance's BA, sharing the parent's context and activity. */
    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.activity = parent.activity;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getMethods()) {
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
        }
        if (htSubs.containsKey("application_error")) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (previousHandler instanceof BA)
                previousHandler = ((BA) previousHandler).previousHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** Raises Application_Error; unless it returns true, the handler that was there before takes over. */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Object handled = raiseEvent(null, "application_error",
                AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4AException(), e),
                android.util.Log.getStackTraceString(e));
        if (!Boolean.TRUE.equals(handled) && previousHandler != null)
            previousHandler.uncaughtException(thread, e);
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Resumes a resumable sub waiting for this event from this sender, else calls the sub; a missing sub is skipped. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        if (paused && !allowDuringPause)
            return null;
        try {
            Object[] waiter = waiting.get(event);
            if (waiter != null && waiter[0] == sender) {
                waiting.remove(event);
                ((ResumableSub) waiter[1]).resume(this, params);
                return null;
            }
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            senderHolder.set(sender);
            Method m = htSubs.get(event);
            // throwErrorIfMissingSub is ignored in this stub, so a missing sub always gives null;
            // the B4A runtime reports an error for a missing sub when that flag is true.
            return m == null ? null : m.invoke(eventsTarget, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwErrorIfMissingSub, Object[] params) {
        handler.post(() -> raiseEvent2(sender, true, event, throwErrorIfMissingSub, params));
    }

    public void waitFor(String event, ResumableSub sub, Object sender) {
        waiting.put(event, new Object[] {sender, sub});
    }

    /** No library here registers hooks. */
    public boolean runHook(String name, Object target, Object[] args) {
        return false;
    }

    public void setActivityPaused(boolean value) {
        paused = value;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    /** There is no debugger shell here. */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void Log(String text) {
        android.util.Log.i("B4A", text);
    }

    public static void LogInfo(String text) {
        Log(text);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return ((Number) o).doubleValue();
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
