// Stand-in for the B4A runtime's JavaObject: reflection over any object or class.
// Written from this app's callers.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.lang.invoke.MethodType;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {

    public void InitializeContext(BA ba) {
        setObject(ba.activity != null ? ba.activity : ba.context);
    }

    public void InitializeNewInstance(String className, Object[] args) throws Exception {
        setObject(invoke(Class.forName(className).getConstructors(), null, args));
    }

    /** Holds the class itself, so that RunMethod calls its static methods. */
    public void InitializeStatic(String className) throws Exception {
        setObject(Class.forName(className));
    }

    public Object RunMethod(String name, Object[] args) throws Exception {
        Class<?> cls = getObject() instanceof Class ? (Class<?>) getObject() : getObject().getClass();
        return invoke(cls.getMethods(), name, args);
    }

    public Object GetField(String name) throws Exception {
        return getObject().getClass().getField(name).get(getObject());
    }

    public void SetField(String name, Object value) throws Exception {
        getObject().getClass().getField(name).set(getObject(), value);
    }

    /** Calls the public constructor (name null) or method whose parameters take the args, boxed types included. */
    private Object invoke(Executable[] candidates, String name, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        for (Executable e : candidates) {
            if ((name != null && !e.getName().equals(name)) || e.getParameterCount() != a.length)
                continue;
            Class<?>[] types = e.getParameterTypes();
            boolean fits = true;
            for (int i = 0; i < a.length; i++)
                fits &= a[i] == null ? !types[i].isPrimitive() : MethodType.methodType(types[i]).wrap().returnType().isInstance(a[i]);
            if (!fits)
                continue;
            try {
                return e instanceof Method ? ((Method) e).invoke(getObject(), a) : ((java.lang.reflect.Constructor<?>) e).newInstance(a);
            } catch (InvocationTargetException ex) {
                throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
            }
        }
        throw new NoSuchMethodException(name == null ? "constructor" : name);
    }
}
