// Stand-in for the B4A runtime's class-module base. Written from this app's callers.
package anywheresoftware.b4a;

public interface B4AClass {
    BA getBA();

    abstract class ImplB4AClass implements B4AClass {
        protected BA ba;

        public BA getBA() {
            return ba;
        }

        /** A class started from a service has no activity BA of its own: its waits run on its BA. */
        public BA getActivityBA() {
            return ba;
        }
    }
}
