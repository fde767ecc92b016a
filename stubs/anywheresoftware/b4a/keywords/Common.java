// Stand-in for the B4A runtime's keywords (Common). Written from this app's callers.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import java.lang.reflect.Method;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final ApplicationWrapper Application = new ApplicationWrapper();
    public static float Density = android.content.res.Resources.getSystem().getDisplayMetrics().density;

    public static boolean Not(boolean value) {
        return !value;
    }

    public static void LogImpl(String id, String text, int color) {
        BA.Log(text);
    }

    /** The sub of that name, matched case-insensitively: a static sub of a module Class, else one of the object's. */
    private static Method findSub(Object target, String sub) {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (m.getName().equalsIgnoreCase("_" + sub))
                return m;
        }
        return null;
    }

    public static boolean SubExists(BA ba, Object target, String sub) {
        return target != null && findSub(target, sub) != null;
    }

    public static Object CallSubNew(BA ba, Object target, String sub) throws Exception {
        return CallSubNew2(ba, target, sub, new Object[0]);
    }

    public static Object CallSubNew2(BA ba, Object target, String sub, Object[] args) throws Exception {
        Method m = findSub(target, sub);
        return m == null ? null : m.invoke(target, args);
    }

    /** Resumes the sub on the main looper after ms. */
    public static void Sleep(BA ba, BA.ResumableSub sub, int ms) {
        BA.handler.postDelayed(() -> {
            try {
                sub.resume(ba, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, ms);
    }

    /** The next such event from that sender, raised on ba, resumes the sub. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        ba.waitFor(event, sub, sender);
    }

    public static B4AException LastException(BA ba) {
        return AbsObjectWrapper.ConvertToWrapper(new B4AException(), ba.lastException);
    }

    public static class ApplicationWrapper {
        public String getPackageName() {
            return BA.applicationContext.getPackageName();
        }
    }
}
