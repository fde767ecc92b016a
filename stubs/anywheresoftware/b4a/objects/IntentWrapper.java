// Stand-in for the B4A runtime's Intent wrapper. Written from this app's callers.
package anywheresoftware.b4a.objects;

public class IntentWrapper extends anywheresoftware.b4a.AbsObjectWrapper<android.content.Intent> {
}
