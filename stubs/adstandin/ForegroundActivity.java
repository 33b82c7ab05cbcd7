// Shared by the ad networks' stand-ins in stubs/ (no served package): follows which activity is in front, as the SDK
// does from its first call, so that full-screen ads have an activity to show in.
package adstandin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

public final class ForegroundActivity implements Application.ActivityLifecycleCallbacks {
    private static WeakReference<Application> followed = new WeakReference<>(null);
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private ForegroundActivity() {
    }

    /**
     * Starts following the app's activities: the one resumed when following starts is known at once,
     * as the SDKs know it whenever the app starts them, then each one that resumes; until then, the
     * context given when it is an activity.
     */
    public static void follow(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (followed.get() != application) {
            followed = new WeakReference<>(application);
            application.registerActivityLifecycleCallbacks(new ForegroundActivity());
            resumed = new WeakReference<>(resumedNow());
        }
        if (context instanceof Activity && resumed.get() == null) {
            resumed = new WeakReference<>((Activity) context);
        }
    }

    /** The resumed one of the activities the app's main thread keeps, or null. */
    private static Activity resumedNow() {
        ActivityThread thread = ActivityThread.currentActivityThread();
        try {
            Field activities = ActivityThread.class.getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object token : ((Map<?, ?>) activities.get(thread)).keySet()) {
                Activity activity = thread.getActivity((IBinder) token);
                if (activity != null && activity.isResumed()) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            // Not known until one resumes.
        }
        return null;
    }

    /** The resumed activity, or null when none is known. */
    public static Activity get() {
        return resumed.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
