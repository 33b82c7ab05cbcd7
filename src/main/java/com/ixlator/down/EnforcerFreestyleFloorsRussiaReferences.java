/*
 * Runs downloads in a foreground service. Each start intent carries a Song and an action code, and
 * onStartCommand routes it to start, stop, remove or cancel a DownloadJob. Jobs live in the static
 * tasks map, keyed by the song id plus a suffix chosen by the action, and run on a three-thread
 * executor that is created in onCreate and shut down in onDestroy. Every path that drops or skips
 * a job ends in stopIfIdle, which stops the service once the map is empty. Both fields are static
 * so pauseAll can reach the jobs without an instance, and they stay null until the first onCreate.
 */
package com.ixlator.down;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.liulishuo.okdownload.OkDownload;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EnforcerFreestyleFloorsRussiaReferences extends Service {
    /**
     * Maps song id plus action suffix to its job. It is replaced with an empty map on every
     * onCreate, so an earlier instance's entries are dropped when the service is created again.
     */
    private static Map<String, DownloadJob> tasks;
    /**
     * Three core and three maximum threads over an unbounded queue, so at most three jobs run at
     * once and later ones wait in FIFO order. Core threads do not time out by default, so the
     * one-second keep-alive has no effect.
     */
    private static ThreadPoolExecutor executor;
    public static Map extras = new HashMap<Integer, Object>();

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; clients drive the service only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        // The channel must exist before startForeground posts notification 1 on API 26 and up.
        createNotificationChannel();
        String subsystem = StringResolver.getLocalizedString(this, R.string.HurlingFourRomeTranslatingAmericas);
        DownloadEventLog.event(this, subsystem, StringResolver.getLocalizedString(this, R.string.TurfSoutheastMiamiMeters));
        // A failure to enter the foreground is logged and swallowed, so the executor and map below
        // are still set up.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the foreground type is passed explicitly as data sync.
                startForeground(1, buildForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, buildForegroundNotification());
            }
            DownloadEventLog.event(this, subsystem, StringResolver.getLocalizedString(this, R.string.RecordedFennJersey));
        } catch (Exception e) {
            e.printStackTrace();
            Map info = new HashMap<>();
            info.put(StringResolver.getLocalizedString(this, R.string.ValencianExclusivelyStickandball), e.getMessage());
            DownloadEventLog.eventWithInfo(this, subsystem, StringResolver.getLocalizedString(this, R.string.CujuCultureFenwickCredited), info);
        }
        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, queue);
        tasks = new HashMap<>();
        DownloadEventLog.event(this, subsystem, StringResolver.getLocalizedString(this, R.string.HandbookSirSystem));
    }

    @Override
    public void onDestroy() {
        // Teardown is timed from here to the end of the method so slow shutdowns show in the log.
        final long start = SystemClock.elapsedRealtime();
        String subsystem = StringResolver.getLocalizedString(this, R.string.HurlingFourRomeTranslatingAmericas);
        DownloadEventLog.event(this, subsystem, StringResolver.getLocalizedString(this, R.string.LegLongueConfusionImprovementsClarification));
        Map memState = DownloadDiagnostics.memoryInfo(this);
        DownloadEventLog.eventWithInfo(this, subsystem, StringResolver.getLocalizedString(this, R.string.BallSzymonCyclingRegualtionsKneel), memState);
        DownloadDiagnostics.breadcrumb(this, subsystem, StringResolver.getLocalizedString(this, R.string.McgillNowGeneris));
        try {
            // From API 35 the notification is detached rather than removed, so manager.cancel(1)
            // below takes it down explicitly. Older releases remove it through
            // stopForeground(true).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                stopForeground(STOP_FOREGROUND_DETACH);
            } else {
                stopForeground(true);
            }
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            manager.cancel(1);
            DownloadDiagnostics.breadcrumb(this, subsystem, StringResolver.getLocalizedString(this, R.string.FlatPlayRinkHockeytown));
        } catch (Exception e) {
            e.printStackTrace();
            Map info = new HashMap<>();
            info.put(StringResolver.getLocalizedString(this, R.string.ValencianExclusivelyStickandball), e.getMessage());
            DownloadEventLog.eventWithInfo(this, subsystem, StringResolver.getLocalizedString(this, R.string.AustusBlackheathChile), info);
        }
        if (executor != null) {
            try {
                DownloadDiagnostics.breadcrumb(this, subsystem, StringResolver.getLocalizedString(this, R.string.SuppositionWidthProfessionalChilePlay));
                // shutdownNow interrupts running jobs and drops queued ones without running them.
                // The tasks map is left as it is.
                executor.shutdownNow();
                DownloadDiagnostics.breadcrumb(this, subsystem, StringResolver.getLocalizedString(this, R.string.FootyDroppedJuneKiorahi));
            } catch (Exception e) {
                e.printStackTrace();
                Map info = new HashMap<>();
                info.put(StringResolver.getLocalizedString(this, R.string.ValencianExclusivelyStickandball), e.getMessage());
                DownloadEventLog.eventWithInfo(this, subsystem, StringResolver.getLocalizedString(this, R.string.SinceSkatingVigoroEuropeInvolving), info);
            }
        }
        DownloadDiagnostics.breadcrumb(this, subsystem, StringResolver.getLocalizedString(this, R.string.CalledOvalleBoardsBandyforbundetBroomball));
        super.onDestroy();
        // Measured after super.onDestroy so the figure covers the whole teardown. For example, a
        // start at 5000 ms and an end at 6200 ms give 1200, which is above 1000 and also writes
        // the warning.
        final long duration = SystemClock.elapsedRealtime() - start;
        Map info = new HashMap<>();
        info.put("destroy_duration_ms", duration);
        DownloadEventLog.eventWithInfo(this, subsystem, StringResolver.getLocalizedString(this, R.string.DecksChangedAugustDisabilities), info);
        if (duration > 1000) {
            Log.w(StringResolver.getLocalizedString(this, R.string.ShootoutFacemaskVulcanized), subsystem + StringResolver.getLocalizedString(this, R.string.ArchiveCowboyDifferentiateConfused) + duration + StringResolver.getLocalizedString(this, R.string.QualifierModifiedNorthern));
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        String subsystem = StringResolver.getLocalizedString(this, R.string.HurlingFourRomeTranslatingAmericas);
        Map info = new HashMap<>();
        info.put("flags", flags);
        info.put("startId", startId);
        // A null intent means the system restarted the service with no start intent to deliver.
        info.put("intent_null", intent == null);
        DownloadEventLog.eventWithInfo(this, subsystem, StringResolver.getLocalizedString(this, R.string.ShintyhurlingStillHalfCassellGreater), info);
        if (intent == null) {
            DownloadEventLog.event(this, subsystem, StringResolver.getLocalizedString(this, R.string.ArchivePastimesHockSixtyTypes));
            // There is nothing to run, so the base class's default return value decides how the
            // system treats the service afterwards.
            return super.onStartCommand(null, flags, startId);
        }
        try {
            // The service re-enters the foreground on every start, because a service started with
            // startForegroundService must call startForeground promptly. Failures here are only
            // printed.
            createNotificationChannel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, buildForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, buildForegroundNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Song task = (Song) intent.getSerializableExtra(StringResolver.getLocalizedString(this, R.string.OutdoorsNorthPetter));
        // Without a Song there is nothing to act on. Passing -1 lets stopIfIdle stop the service
        // only if no jobs remain.
        if (task == null) {
            stopIfIdle(-1);
            return START_NOT_STICKY;
        }
        // Missing extras fall back to action 0, which hits the default branch, converter -1 and
        // quality 1. Both forced values are written onto the Song before it reaches any job.
        final int action = intent.getIntExtra(StringResolver.getLocalizedString(this, R.string.AliosHallFederationCertain), 0);
        final int forcedConverter = intent.getIntExtra(StringResolver.getLocalizedString(this, R.string.AboutSoftballNotFistballLevel), -1);
        final int forcedQuality = intent.getIntExtra(StringResolver.getLocalizedString(this, R.string.FaceoffNumberTimeoutThough), 1);
        task.forcedConverter = forcedConverter;
        task.forcedQuality = forcedQuality;
        switch (action) {
            // In each pair, the odd action (1, 5, 7, 9) keys the task with the group suffix and the
            // even one with the string resource. One task id can therefore hold two independent
            // entries.
            case 1:
            case 2:
                startTask(task, action, startId);
                // With this return value the system resends the intent after the process is
                // killed, so startTask runs again for it.
                return START_REDELIVER_INTENT;

            case 5:
            case 6:
                stopTask(task, action);
                return START_NOT_STICKY;

            case 7:
            case 8:
                removeTask(task, action);
                return START_NOT_STICKY;
            case 9:
            case 10:
                cancelTask(task, action);
                return START_NOT_STICKY;

            default:
                // Unknown actions leave the service running, because stopIfIdle is not called on
                // this path.
                return START_NOT_STICKY;
        }
    }

    /**
     * The channel id must match the one registered in createNotificationChannel. Notification id 1
     * is the same one cancelled in onDestroy and stopIfIdle.
     */
    private Notification buildForegroundNotification() {
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, AppUtils.pendingIntentFlags(0));
        return new NotificationCompat.Builder(this, StringResolver.getLocalizedString(this, R.string.DurationRedwingsBear))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(StringResolver.getLocalizedString(this, R.string.app_name))
                .setContentText(StringResolver.getLocalizedString(this, R.string.GrimsbyWereSurreyClub))
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * Only drops the map entry. The job stays in the executor and is neither cancelled nor
     * released, unlike in removeTask and cancelTask.
     */
    void stopTask(Song task, int action) {
        if (task == null) {
            return;
        }
        // Tasks are keyed by their id plus a suffix that depends on the action
        String token = StringResolver.getLocalizedString(this, R.string.FewerSwedenFootwear);
        // Action 5 targets the group entry and 6 the entry keyed with the string resource. For
        // example, id 42 with action 5 looks up 42 followed by GROUP_SUFFIX.
        if (action == 5) {
            token = AppConstants.GROUP_SUFFIX;
        }
        DownloadJob currentTask = tasks.get(task.id + token);
        if (currentTask != null) {
            tasks.remove(task.id + token);
            // The job's own start id goes to stopSelf(int), which stops the service only when it
            // is the most recent start id.
            stopIfIdle(currentTask.startId);
        } else {
            stopIfIdle(-1);
        }
    }

    /**
     * Also dequeues the job if it has not begun. ThreadPoolExecutor.remove has no effect on a job
     * that is already running, so that job carries on.
     */
    void removeTask(Song task, int action) {
        if (task == null) {
            return;
        }
        String token = StringResolver.getLocalizedString(this, R.string.FewerSwedenFootwear);
        if (action == 7) {
            token = AppConstants.GROUP_SUFFIX;
        }
        DownloadJob currentTask = tasks.get(task.id + token);
        if (currentTask != null) {
            tasks.remove(task.id + token);
            executor.remove(currentTask);
            stopIfIdle(currentTask.startId);
        } else {
            stopIfIdle(-1);
        }
    }

    /**
     * Stops the job at every level: the OkDownload dispatcher cancels its download, the executor
     * drops it if it is still queued, and the job is then cancelled and released.
     */
    private void cancelTask(Song task, int action) {
        if (task == null) {
            return;
        }
        String token = StringResolver.getLocalizedString(this, R.string.FewerSwedenFootwear);
        if (action == 9) {
            token = AppConstants.GROUP_SUFFIX;
        }
        DownloadJob currentTask = tasks.get(task.id + token);
        if (currentTask != null) {
            tasks.remove(task.id + token);
            OkDownload.with().downloadDispatcher().cancel(currentTask.okTask);
            executor.remove(currentTask);
            currentTask.cancel();
            currentTask.release();
            // The task's start id is what gets passed to stop.
            stopIfIdle(currentTask.startId);
        } else {
            stopIfIdle(-1);
        }
    }

    /**
     * If the key is already in the map the request does nothing, so a repeated or redelivered
     * start does not create a second job, and the new startId is not recorded.
     */
    private void startTask(Song task, int action, int id) {
        String token = StringResolver.getLocalizedString(this, R.string.FewerSwedenFootwear);
        if (action == 1) {
            token = AppConstants.GROUP_SUFFIX;
        }
        DownloadJob currentTask = tasks.get(task.id + token);
        if (currentTask == null) {
            // The action == 1 result is passed as the job's boolean flag. The id is kept so the
            // job can later close its start with stopSelf(id).
            currentTask = new DownloadJob(task, action == 1, this, id);
            tasks.put(task.id + token, currentTask);
            // prepare runs on the calling thread before the job is queued on the executor.
            currentTask.prepare();
            executor.execute(currentTask);
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26. Creating a channel again with the same id updates its
        // name and description rather than adding a second channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        CharSequence name = StringResolver.getLocalizedString(this, R.string.FilmsStartingKingdomSixman);
        String description = StringResolver.getLocalizedString(this, R.string.NameTodaySeaDaur);
        NotificationChannel channel =
                null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows the notification without sound.
            channel = new NotificationChannel(StringResolver.getLocalizedString(this, R.string.DurationRedwingsBear), name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * The id is a start id, or -1 when there is no start to close.
     */
    private void stopIfIdle(int id) {
        String subsystem = StringResolver.getLocalizedString(this, R.string.HurlingFourRomeTranslatingAmericas);
        // An empty map cancels notification 1 and stops the service outright, whatever the id is.
        if (tasks.size() == 0) {
            Map info = new HashMap<>();
            info.put("tasks_remaining", 0);
            DownloadEventLog.eventWithInfo(this, subsystem, StringResolver.getLocalizedString(this, R.string.OvertimeNetWingerAustraliaPolitics), info);
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            manager.cancel(1);
            stopSelf();
            DownloadEventLog.event(this, subsystem, StringResolver.getLocalizedString(this, R.string.CodificationThreeinchdiameterStripPenaltiesSenior));
        } else {
            Map info = new HashMap<>();
            info.put("tasks_remaining", tasks.size());
            DownloadEventLog.eventWithInfo(this, subsystem, StringResolver.getLocalizedString(this, R.string.HeadgearWeavingChanceFiberTimeout), info);
        }

        // Even with jobs left, stopSelf(id) still stops the service if the id is the most recent
        // start id.
        if (id > -1) {
            stopSelf(id);
        }
    }

    /**
     * Pauses every tracked job and does nothing before the first onCreate or when the map is
     * empty. Paused jobs stay in the map.
     */
    static void pauseAll() {
        if (tasks != null && tasks.size() > 0) {
            for (DownloadJob task : tasks.values()) {
                task.pause();
            }
        }
    }
}
