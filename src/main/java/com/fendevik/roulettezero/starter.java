/*
 * Android service that starts the B4A process and sets up the rewarded ad. onCreate builds the
 * process-wide BA once, runs the process globals and raises service_create. Each start command
 * then reaches handleStart, which raises service_start with the wrapped intent. Service_Start
 * initializes the shared arfrewardedad, starts MobileAds and loads the first ad once MobileAds
 * reports ready.
 */
package com.fendevik.roulettezero;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends  android.app.Service{
    /**
     * Turns a broadcast into a start of this service; the received intent goes along under the
     * b4a_internal_intent extra.
     */
    public static class starter_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, starter.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, true, BA.class);
        }

    }
    static starter mostCurrent;
	public static BA processBA;
	
	private ServiceHelper _service;
    public Common __c = null;
    public main _main = null;
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();

        mostCurrent = this;
        // Guarded so that the BA, the process globals and the sub table are set up once per
        // process, even if the service is created again.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.fendevik.roulettezero", "com.fendevik.roulettezero.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Finds main by the application package name; any failure here stops creation with
                // a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.fendevik.roulettezero.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper takes the start now, handleStart runs through the runnable. Otherwise the
    	// start is queued until the layouts are ready, and service_create is raised again before
    	// handleStart.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: the system does not restart the service on its own after it is killed.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
            
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The intent is wrapped only when service_start declares a parameter; _service_start
    		// below does, so it gets an IntentWrapper.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Only logs; the service_destroy sub is not raised.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public static boolean _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("26291457","Error "+BA.ObjectToString(_error),0);
anywheresoftware.b4a.keywords.Common.LogImpl("26291458","StackTrace "+_stacktrace,0);
return false;
}
public static String  _process_globals() throws Exception{
// The single ad wrapper for the whole process; it stays uninitialized until Service_Start runs.
_rewardad = new com.fendevik.roulettezero.arfrewardedad();
return "";
}
public static arfrewardedad _rewardad;
public static void  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null,_startingintent);
rsub.resume(processBA, null);
}
/**
 * Every start of the service calls _initialize again on the shared wrapper, which resets its
 * callbacks before the next load. Settings: event prefix RewardAd, plain rewarded ads, autoload
 * on, non-personalized requests on, and this starter class as the event target.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(com.fendevik.roulettezero.starter parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
com.fendevik.roulettezero.starter parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;
anywheresoftware.b4a.admobwrapper.AdViewWrapper.MobileAdsWrapper _m = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;
            case 0:
                state = -1;
                starter._rewardad._initialize(processBA,starter.getObject(),"RewardAd",anywheresoftware.b4a.keywords.Common.False,"YOUR_AD_UNIT_ID",anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_m = new anywheresoftware.b4a.admobwrapper.AdViewWrapper.MobileAdsWrapper();
                // the first ad is loaded once MobileAds is ready
anywheresoftware.b4a.keywords.Common.WaitFor("mobileads_ready", processBA, this, _m.Initialize(processBA));
// Resumes at state 1 when mobileads_ready arrives, and state 1 calls _loadad.
state = 1;
return;

            case 1:
                state = -1;
                starter._rewardad._loadad();
                if (true) break;

            }
        }
    }
}
/**
 * Empty body; Service_Start waits on this event name.
 */
public static void  _mobileads_ready() throws Exception{
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_taskremoved() throws Exception{
return "";
}
}
