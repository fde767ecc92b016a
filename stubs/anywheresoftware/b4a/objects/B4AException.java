// Stand-in for the B4A runtime's exception wrapper. Written from this app's callers.
package anywheresoftware.b4a.objects;

public class B4AException extends anywheresoftware.b4a.AbsObjectWrapper<Throwable> {
}
