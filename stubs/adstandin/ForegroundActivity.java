// Shared by the ad networks' stand-ins in stubs/ (no served package): follows which activity is in front, as the SDK
// does from its first call, so that full-screen ads have an activity to show in.
package adstandin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class ForegroundActivity implements Application.ActivityLifecycleCallbacks {
    private static WeakReference<Application> followed = new WeakReference<>(null);
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private ForegroundActivity() {
    }

    /**
     * Starts following the app's activities; an activity is known once it resumes, or at once when
     * the context given is an activity.
     */
    public static void follow(Context context) {
        if (context instanceof Activity && resumed.get() == null) {
            resumed = new WeakReference<>((Activity) context);
        }
        Application application = (Application) context.getApplicationContext();
        if (followed.get() != application) {
            followed = new WeakReference<>(application);
            application.registerActivityLifecycleCallbacks(new ForegroundActivity());
        }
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
