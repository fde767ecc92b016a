// Stand-in for the B4A AdMob library's wrappers, over the Mobile Ads stand-in in stubs/.
// Written from this app's callers.
package anywheresoftware.b4a.admobwrapper;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import com.google.android.gms.ads.AdRequest;

public class AdViewWrapper {
    public static class AdRequestBuilderWrapper extends AbsObjectWrapper<AdRequest.Builder> {
        public void Initialize() {
            setObject(new AdRequest.Builder());
        }

        public void NonPersonalizedAds() {
            getObject().nonPersonalized = true;
        }
    }

    public static class MobileAdsWrapper {
        /** Returns the sender of mobileads_ready, which is raised on ba from the main looper. */
        public Object Initialize(BA ba) {
            BA.handler.post(() -> ba.raiseEvent(this, "mobileads_ready"));
            return this;
        }
    }
}
