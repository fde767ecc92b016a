/*
 * Wraps a Google Mobile Ads rewarded or rewarded interstitial ad for B4A code. _initialize stores
 * the settings. _loadad builds the load callback and full-screen callback objects by reflection
 * and starts _fetchad, whose resumable loop calls the SDK's static load every ten seconds until
 * the load callback's ad field is set. _show gives that ad the full-screen callback, shows it and
 * clears the field. The SDK callbacks then raise adreward_event and adclosed_event back into this
 * class, which forward "<event>_Rewarded" and "<event>_AdClosed" to the callback object once the
 * ad has left the screen, and reload when autoload is on.
 */
package com.fendevik.roulettezero;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.object.JavaObject;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.lang.reflect.Method;
import java.util.HashMap;

public class arfrewardedad
    extends B4AClass.ImplB4AClass
    implements BA.SubDelegator {

    /**
     * Sub lookup table shared by all instances; the first instance fills it by reflection and
     * later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Object whose subs receive the Rewarded and AdClosed events; _meventname is the prefix of
     * their names.
     */
    public Object _mcallback = null;
    public String _meventname = "";
    public JavaObject _ctxt = null;
    public String _madunit = "";
    /**
     * Wraps a MyRewardedAdLoadCallback or a MyRewardedInterstitialAdLoadCallback. Its public ad
     * field holds the loaded ad and is what _ready, _show and the fetch loop test.
     */
    public JavaObject _appradcallback = null;
    /**
     * Wraps the shared MyFullScreenContentCallback; its isShowingAd field gates _show and holds
     * back the reward event.
     */
    public JavaObject _appradfullscreencallback = null;
    public boolean _initialized = false;
    /**
     * True selects the rewarded interstitial classes and false the plain rewarded ones, both for
     * the load callback and for the static load call.
     */
    public boolean _mintersticial = false;
    public boolean _mautoload = false;
    public boolean _mnonpersonalizedads = false;
    /**
     * Set while a fetch loop runs so that _fetchad never starts a second one; only the loop clears
     * it, when it finds a stored ad.
     */
    public boolean _mloading = false;
    public main _main = null;
    public starter _starter = null;

    /**
     * Creates this instance's BA on first use only, then raises class_globals on every call, so
     * each _initialize call resets the fields set in _class_globals.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.fendevik.roulettezero.arfrewardedad");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            // In shell mode the globals sub is called by reflection instead of through the event.
            this.getClass().getMethod("_class_globals", com.fendevik.roulettezero.arfrewardedad.class).invoke(this, new Object[] {null});
        }
        else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Must be called before the other methods. It runs class_globals first, which replaces _ctxt
     * and both callback wrappers with fresh uninitialized ones, so a second call drops any ad
     * already loaded. An empty _adunit makes _loadad do nothing.
     */
    public String _initialize(BA ba, Object _callback, String _event, boolean _interstitial, String _adunit, boolean _autoload, boolean _nonpersonalizedads) throws Exception {
        innerInitialize(ba);

        _initialized = true;
        _mcallback = _callback;
        _meventname = _event;
        _mintersticial = _interstitial;
        _madunit = _adunit;
        _mautoload = _autoload;
        _mnonpersonalizedads = _nonpersonalizedads;
        // This context is later passed to the SDK's static load call.
        _ctxt.InitializeContext(this.ba);
        return "";
    }

    public String _loadad() throws Exception {
        // Runs only with a non-empty ad unit and no stored ad; _ready returns false while the
        // callback wrapper is still uninitialized, so the first call gets here.
        if (anywheresoftware.b4a.keywords.Common.Not(_madunit.equals("")) && anywheresoftware.b4a.keywords.Common.Not(_ready())) {
            // Callbacks that exist stay, so an ad on screen or a pending load keeps its own.
            if (_appradcallback.IsInitialized()) {
                _fetchad();
                return "";
            }
            if (_mintersticial) {
                // The nested class is found by a name built from the application package, so it
                // resolves only while the app's package equals this class's package.
                _appradcallback.InitializeNewInstance(anywheresoftware.b4a.keywords.Common.Application.getPackageName() + ".arfrewardedad$MyRewardedInterstitialAdLoadCallback", (Object[]) anywheresoftware.b4a.keywords.Common.Null);
            }
            else {
                _appradcallback.InitializeNewInstance(anywheresoftware.b4a.keywords.Common.Application.getPackageName() + ".arfrewardedad$MyRewardedAdLoadCallback", (Object[]) anywheresoftware.b4a.keywords.Common.Null);
            }
            // configure gives the callback this class's BA, so its SDK events are raised here.
            _appradcallback.RunMethod("configure", new Object[]{this});
            _appradfullscreencallback.InitializeNewInstance(anywheresoftware.b4a.keywords.Common.Application.getPackageName() + ".arfrewardedad$MyFullScreenContentCallback", (Object[]) anywheresoftware.b4a.keywords.Common.Null);
            _appradfullscreencallback.RunMethod("configure", new Object[]{this});
            _fetchad();
        }
        return "";
    }

    /**
     * Returns false both when no ad is stored and when reading the field throws, for example
     * before the wrapper is initialized; the exception is kept as the last exception.
     */
    public boolean _ready() throws Exception {
        try {
            if (_appradcallback.GetField("ad")!= null) { 

                return true;
            }
            else {

                return false;
            }
        } catch (Exception e) {
            ba.setLastException(e);
            return false;
        }
    }

    /**
     * Replaces only the event target; the name prefix and the ad settings stay, and the context is
     * re-initialized from this class's BA.
     */
    public String _setcallback(Object _o) throws Exception {
        if (anywheresoftware.b4a.keywords.Common.Not(_isinitialized())) {
            anywheresoftware.b4a.keywords.Common.LogImpl("2458754", "call initialize first", 0);

            return "";
        }
        _mcallback = _o;
        _ctxt.InitializeContext(ba);
        return "";
    }

    /**
     * Does nothing when no load callback exists yet or an ad is already on screen. The stored ad
     * is used up: after show the field is set to null, so a second call logs "nothing to show"
     * until a new load finishes.
     */
    public String _show() throws Exception {
        JavaObject _ad = null;
        try {
            if (_appradcallback.IsInitialized()) {
                if (_appradfullscreencallback.GetField("isShowingAd").equals(true)) {

                    return "";
                }
                _ad = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _appradcallback.GetField("ad"));
                if (_ad.IsInitialized()) {
                    // Attached before showing so that the shared callback drives isShowingAd and
                    // the closed event.
                    _ad.RunMethod("setFullScreenContentCallback", new Object[]{_appradfullscreencallback.getObject()});
                    // The callback's show reads its own ad field, so it must run before the next
                    // line clears that field.
                    _appradcallback.RunMethod("show", (Object[]) anywheresoftware.b4a.keywords.Common.Null);
                    _appradcallback.SetField("ad", anywheresoftware.b4a.keywords.Common.Null);
                }
                else {
                    anywheresoftware.b4a.keywords.Common.LogImpl("2786443", "nothing to show", 0);
                }
            }

        } catch (Exception e) {
            // Failures are stored as the last exception and logged, never rethrown.
            ba.setLastException(e);
            anywheresoftware.b4a.keywords.Common.LogImpl("2786446", BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())), 0);
        }

        return "";
    }

    public boolean _isinitialized() throws Exception {
        return _initialized;
    }

    /**
     * Builds a new AdRequest for each load call. The builder's underlying object is reached
     * through JavaObject to call build, and non-personalized mode is added only when the flag from
     * _initialize is set.
     */
    public Object _getadrequest() throws Exception {
        AdViewWrapper.AdRequestBuilderWrapper _bld = null;
        JavaObject _jo = null;
        _bld = new AdViewWrapper.AdRequestBuilderWrapper();
        _bld.Initialize();
        if (_mnonpersonalizedads) {
            _bld.NonPersonalizedAds();
        }
        _jo = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _bld.getObject());
        return _jo.RunMethod("build", (Object[]) anywheresoftware.b4a.keywords.Common.Null);
    }

    public void _fetchad() throws Exception {
        // Load runs as a resumable sub so it can sleep between attempts without blocking the
        // caller. Only one loop runs at a time; it clears _mloading when it ends.
        if (_mloading) {
            return;
        }
        _mloading = true;
        ResumableSub_FetchAd rsub = new ResumableSub_FetchAd(this);
        rsub.resume(ba, null);
    }

    /**
     * FetchAd as a state machine: it picks the static ad class, then loops. While the callback's
     * ad field is null it calls load and sleeps ten seconds; once the field is set it clears
     * _mloading and stops.
     */
    public static class ResumableSub_FetchAd extends BA.ResumableSub {
        public ResumableSub_FetchAd(com.fendevik.roulettezero.arfrewardedad parent) {
            this.parent = parent;
        }
        com.fendevik.roulettezero.arfrewardedad parent;
        JavaObject _rad = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        _rad = new anywheresoftware.b4j.object.JavaObject();
                        if (true) break;

                    case 1:
                        state = 6;
                        // The flag is read once at the start of the loop, so changing it later
                        // does not affect a loop that is already running.
                        if (parent._mintersticial) { 
                            state = 3;
                        }
                        else {
                            state = 5;
                        }
                        if (true) break;

                    case 3:
                        state = 6;
                        _rad.InitializeStatic("com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd");
                        if (true) break;

                    case 5:
                        state = 6;
                        _rad.InitializeStatic("com.google.android.gms.ads.rewarded.RewardedAd");
                        if (true) break;

                    case 6:
                        // retry loop: keeps trying to load until an ad is available
                        state = 8;
                        if (true) break;

                    case 8:
                        state = 9;

                    case 9:
                        state = 14;
                        // A failed load only logs in the callback and leaves ad null, so this
                        // branch issues another load after each sleep, with no limit on attempts.
                        // Example: if an ad arrives 3 s after load is called, the next pass at 10
                        // s sees it and the loop ends.
                        if (parent._appradcallback.GetField("ad") == null) { 
                            state = 11;
                        }
                        else {
                            state = 13;
                        }
                        if (true) break;

                    case 11:
                        state = 14;
                        // Calls the static load(context, adUnit, request, callback); the SDK
                        // answers later through the callback's onAdLoaded or onAdFailedToLoad.
                        _rad.RunMethod("load", new Object[]{parent._ctxt.getObject(),parent._madunit,parent._getadrequest(),parent._appradcallback.getObject()});
                        if (true) break;

                    case 13:
                        state = 14;
                        // The only exit from the loop; after this, _fetchad can start a new loop.
                        parent._mloading = false;
                        state = 15;
                        if (true) break;

                    case 14:
                        state = 6;
                        // Sleep resumes this same object with state 16, which leads back to the
                        // check at state 6.
                        anywheresoftware.b4a.keywords.Common.Sleep(parent.getActivityBA(),this,1000 * 10);
                        state = 16;
                        return;
                    case 15:
                        state = -1;
                        if (true) break;

                    case 16:
                        state = 6;
                        if (true) break;
                }
            }
        }
    }    public void _adreward_event(Object _rewarditem) throws Exception {
        // Raised through the BA by the load callback's reward listener under the name
        // adreward_event; the resumable form lets it wait without blocking.
        ResumableSub_AdReward_Event rsub = new ResumableSub_AdReward_Event(this,_rewarditem);
        rsub.resume(ba, null);
    }

    /**
     * Stops at once when the callback object has no "<event>_Rewarded" sub. Otherwise it reads
     * amount and type, polls every 100 ms while isShowingAd is true, waits 100 ms more, then calls
     * the sub. Example: reward at 0 ms and dismissal at 2350 ms, so the poll at 2400 ms sees the
     * ad gone and the sub runs at about 2500 ms.
     */
    public static class ResumableSub_AdReward_Event extends BA.ResumableSub {
        public ResumableSub_AdReward_Event(com.fendevik.roulettezero.arfrewardedad parent,Object _rewarditem) {
            this.parent = parent;
            this._rewarditem = _rewarditem;
        }
        com.fendevik.roulettezero.arfrewardedad parent;
        Object _rewarditem;
        JavaObject _reward = null;
        int _amount = 0;
        String _type = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 6;
                        if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.SubExists(ba,parent._mcallback,parent._meventname + "_Rewarded"))) { 
                            state = 3;
                        }
                        if (true) break;

                    case 3:
                        state = 6;
                        return;

                    case 6:
                        state = 7;
                        _reward = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _rewarditem);
                        // The amount is converted through a number and cut to an int.
                        _amount = (int)(BA.ObjectToNumber(_reward.RunMethod("getAmount", (Object[]) anywheresoftware.b4a.keywords.Common.Null)));
                        _type = BA.ObjectToString(_reward.RunMethod("getType", (Object[]) anywheresoftware.b4a.keywords.Common.Null));
                        if (true) break;

                    case 7:
                        // wait until the ad is no longer on screen
                        state = 10;
                        if (parent._appradfullscreencallback.GetField("isShowingAd").equals(anywheresoftware.b4a.keywords.Common.True)) { 
                            state = 9;
                        }
                        if (true) break;

                    case 9:
                        state = 7;
                        anywheresoftware.b4a.keywords.Common.Sleep(parent.getActivityBA(),this,100);
                        state = 11;
                        return;
                    case 10:
                        state = -1;
                        anywheresoftware.b4a.keywords.Common.Sleep(parent.getActivityBA(),this,100);
                        state = 12;
                        return;

                    case 11:
                        state = 7;
                        if (true) break;

                    case 12:
                        state = -1;
                        // Arguments are passed in this order: the type string, then the amount.
                        anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,parent._mcallback,parent._meventname + "_Rewarded",new Object[]{_type, _amount});
                        if (true) break;
                }
            }
        }
    }    public void _adclosed_event() throws Exception {
        // Raised from onAdDismissedFullScreenContent.
        ResumableSub_AdClosed_Event rsub = new ResumableSub_AdClosed_Event(this);
        rsub.resume(ba, null);
    }

    /**
     * With autoload on, it waits one second and calls _fetchad first. Then, if "<event>_AdClosed"
     * exists, it waits 100 ms and calls it with no arguments, about 1.1 s after dismissal with
     * autoload and 0.1 s without.
     */
    public static class ResumableSub_AdClosed_Event extends BA.ResumableSub {
        public ResumableSub_AdClosed_Event(com.fendevik.roulettezero.arfrewardedad parent) {
            this.parent = parent;
        }
        com.fendevik.roulettezero.arfrewardedad parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 4;
                        if (parent._mautoload) { 
                            state = 3;
                        }
                        if (true) break;

                    case 3:
                        state = 4;
                        anywheresoftware.b4a.keywords.Common.Sleep(parent.getActivityBA(),this,1000);
                        state = 10;
                        return;
                    case 4:
                        state = 9;
                        // Checked after the reload has started, so a missing AdClosed sub does not
                        // stop autoloading.
                        if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.SubExists(ba,parent._mcallback,parent._meventname + "_AdClosed"))) { 
                            state = 6;
                        }
                        if (true) break;

                    case 6:
                        state = 9;
                        return;

                    case 9:
                        state = -1;
                        anywheresoftware.b4a.keywords.Common.Sleep(parent.getActivityBA(),this,100);
                        state = 11;
                        return;
                    case 10:
                        state = 4;
                        // FetchAd is started again here, unless its loop still runs, without the
                        // _ready check in _loadad; its loop only loads while no ad is stored.
                        parent._fetchad();
                        if (true) break;

                    case 11:
                        state = -1;
                        anywheresoftware.b4a.keywords.Common.CallSubNew(ba,parent._mcallback,parent._meventname + "_AdClosed");
                        if (true) break;
                }
            }
        }
    }
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
    /**
     * Run through class_globals on every _initialize. _mloading is not among the fields it resets,
     * so a running fetch loop keeps its flag.
     */
    public String _class_globals() throws Exception {
        _mcallback = new Object();
        _meventname = "";
        _ctxt = new anywheresoftware.b4j.object.JavaObject();
        _madunit = "";
        _appradcallback = new anywheresoftware.b4j.object.JavaObject();
        _appradfullscreencallback = new anywheresoftware.b4j.object.JavaObject();
        _initialized = false;
        _mintersticial = false;
        _mautoload = false;
        _mnonpersonalizedads = false;
        return "";
    }
    /**
     * Load callback for plain rewarded ads; the wrapper calls configure and show and reads ad by
     * name.
     */
    public static class MyRewardedAdLoadCallback extends RewardedAdLoadCallback
    {
        private BA ba;
        /**
         * Public so that the wrapper can read and clear it by name through GetField and SetField.
         */
        public RewardedAd ad;


        public void configure(B4AClass ws) {
            this.ba = ws.getBA();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            BA.Log("Failed to load RewardedAd: " + adError);
        }

        @Override
        public void onAdLoaded(RewardedAd ad)  {
            BA.Log("RewardedAd received");
            this.ad = ad;
        }



        /**
         * Needs ad to be set. The reward listener raises adreward_event in the owning class
         * through the BA that configure stored.
         */
        public void show() {
            ad.show(ba.activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward( RewardItem rewardItem) {
                    // Handle the reward.
                    BA.Log("User earned reward");
                    ba.raiseEventFromDifferentThread(this, null, 0, "adreward_event", false, new Object[] {rewardItem});

                }
            });

        }

    }

    /**
     * Same contract as MyRewardedAdLoadCallback, for RewardedInterstitialAd, with the same member
     * names that the wrapper uses by name.
     */
    public static class MyRewardedInterstitialAdLoadCallback extends RewardedInterstitialAdLoadCallback
    {
        private BA ba;
        public RewardedInterstitialAd ad;


        public void configure(B4AClass ws) {
            this.ba = ws.getBA();
        }


        public void show() {
            ad.show(ba.activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward( RewardItem rewardItem) {
                    // Handle the reward.
                    BA.Log("User earned reward");
                    ba.raiseEventFromDifferentThread(this, null, 0, "adreward_event", false, new Object[] {rewardItem});

                }
            });

        }


        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            BA.Log("Failed to load RewardedInterstitialAd: " + adError);
        }

        @Override
        public void onAdLoaded(RewardedInterstitialAd ad)  {
            BA.Log("RewardedInterstitialAd received");
            this.ad = ad;
        }


    }
    /**
     * isShowingAd records whether an ad is on screen; _show and the reward wait loop read it.
     */
    public static class MyFullScreenContentCallback extends FullScreenContentCallback
    {
        private BA ba;

        public boolean isShowingAd;

        public void configure(B4AClass ws) {
            this.ba = ws.getBA();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            isShowingAd = false;
            BA.Log("full screen content dismissed");
            // Reaches _adclosed_event for the autoload and AdClosed handling.
            ba.raiseEventFromDifferentThread(this, null, 0, "adclosed_event", false, null);

        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.

        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.

            isShowingAd = true;
        }
    }
}
