/*
 * Runs requested downloads as a foreground service. Each start intent carries a Song and an action
 * code, and onStartCommand routes it to start, remove, cancel or finish. Started jobs are
 * DownloadJob runnables kept in a shared static map and run on a three-thread pool. Each job keeps
 * the start id that created it, and that id is passed to stopSelf when the job leaves the map. The
 * foreground notification is dropped once the map is empty.
 */
package com.ixlator.down;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.liulishuo.okdownload.OkDownload;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {
    /**
     * Shared by all instances and replaced on each onCreate; onDestroy shuts down the current one.
     */
    private static ThreadPoolExecutor executor;
    // Running jobs keyed by request id plus a suffix that tells group and single downloads apart
    private static Map<String, DownloadJob> downloadTasks;


    /**
     * Action 9 looks up the group key and 10 the single key, the same pairing startTask uses for 1
     * and 2. Beyond what cancelTask does, it also releases the job before stopping.
     */
    private void finishTask(Song task, int action) {
        if (task == null) return;
        DownloadJob downloadTask = downloadTasks.get(task.id + (action == 9 ? AppConstants.GROUP_SUFFIX : StringResolver.getLocalizedString(DownloadService.this, R.string.ycd2)));
        if (downloadTask != null) {
            downloadTasks.remove(task.id + (action == 9 ? AppConstants.GROUP_SUFFIX : StringResolver.getLocalizedString(DownloadService.this, R.string.ycd2)));
            OkDownload.with().downloadDispatcher().cancel(downloadTask.okTask);
            executor.remove(downloadTask);
            downloadTask.cancel();
            downloadTask.release();
            // stopSelf with a start id stops the service only if no later start has arrived, so an
            // older job ending while newer requests exist leaves the service running.
            stopSelf(downloadTask.startId);
        }
        // Reached even when nothing matched, so a stray finish still clears the notification when
        // no job is left.
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (downloadTasks.size() == 0) {
            // Id 1 is the one given to startForeground, so the notification is also cancelled
            // explicitly.
            stopForeground(true);
            NotificationManagerCompat.from(this).cancel(1);
        }
    }

    @Override
    public void onCreate() {
        createNotificationChannel();
        // A failure here is printed and ignored so that the pool and map below are still built;
        // the handlers need both.
        try {
            startForeground(1, buildNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedBlockingQueue<Runnable> downloadQueue = new LinkedBlockingQueue<>();
        // Core and maximum are both 3 and the queue is unbounded, so at most three jobs run at
        // once and later ones wait in arrival order.
        executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, downloadQueue);
        downloadTasks = new HashMap<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no request, so the default result is returned without touching any
        // job.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        try {
            // Repeated on every start so the service goes back to the foreground after stopIfIdle
            // has taken it out.
            createNotificationChannel();
            startForeground(1, buildNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Song task = (Song) intent.getSerializableExtra(StringResolver.getLocalizedString(DownloadService.this, R.string.mmh3));
        // A start without a request is the older main screen's update download: UpdateDownloadWorker
        // fetches and reports the update APK, and the service is torn down only if no job is left.
        if (task == null) {
            WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(UpdateDownloadWorker.class).build());
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // Missing extras give action 0, which matches no case and does nothing, converter -1 and
        // quality 1; both forced values are set on the Song before routing.
        int action = intent.getIntExtra(StringResolver.getLocalizedString(DownloadService.this, R.string.mkk0), 0);
        int forcedConverter = intent.getIntExtra(StringResolver.getLocalizedString(DownloadService.this, R.string.fm7p), -1);
        int forcedQuality = intent.getIntExtra(StringResolver.getLocalizedString(DownloadService.this, R.string.flg7), 1);

        task.forcedConverter = forcedConverter;
        task.forcedQuality = forcedQuality;
        // Odd actions (1, 5, 7, 9) address the group entry and even ones (2, 6, 8, 10) the single
        // entry.
        switch (action) {
            case 1:
            case 2:
                startTask(task, action, startId);
                // With redelivery, the system hands this intent back if the process is killed, and
                // startTask ignores it while the same key is still in the map.
                return START_REDELIVER_INTENT;
            case 5:
            case 6:
                removeTask(task, action);
                return Service.START_NOT_STICKY;
            case 7:
            case 8:
                cancelTask(task, action);
                return Service.START_NOT_STICKY;
            case 9:
            case 10:
                finishTask(task, action);
                return Service.START_NOT_STICKY;
        }

        return Service.START_NOT_STICKY;
    }

    static void pauseAll() {
        // The null check covers calls made before any onCreate has built the map.
        if (downloadTasks != null && downloadTasks.size() > 0) {
            for (DownloadJob task : downloadTasks.values()) {
                task.pause();
            }
        }
    }

    /**
     * Example: for a Song with id 42, action 1 stores the job under 42 plus GROUP_SUFFIX and
     * action 2 under 42 plus the ycd2 string, so a group and a single download of one Song can
     * coexist while a repeat of either is ignored.
     */
    private void startTask(Song task, int action, int startId) {
        DownloadJob existingTask = downloadTasks.get(task.id + (action == 1 ? AppConstants.GROUP_SUFFIX : StringResolver.getLocalizedString(DownloadService.this, R.string.ycd2)));
        if (existingTask == null) {
            DownloadJob job = new DownloadJob(task, action == 1, DownloadService.this, startId);
            downloadTasks.put(task.id + (action == 1 ? AppConstants.GROUP_SUFFIX : StringResolver.getLocalizedString(DownloadService.this, R.string.ycd2)), job);
            job.prepare();
            executor.execute(job);
        }
    }

    /**
     * Only forgets the job and releases its start id; the OkDownload task and any pool entry are
     * left as they are. Action 5 means group, 6 single.
     */
    void removeTask(Song task, int action) {
        if (task == null) return;
        DownloadJob downloadTask = downloadTasks.get(task.id + (action == 5 ? AppConstants.GROUP_SUFFIX : StringResolver.getLocalizedString(DownloadService.this, R.string.ycd2)));
        if (downloadTask != null) {
            downloadTasks.remove(task.id + (action == 5 ? AppConstants.GROUP_SUFFIX : StringResolver.getLocalizedString(DownloadService.this, R.string.ycd2)));
            stopSelf(downloadTask.startId);
        }
        stopIfIdle();
    }


    /**
     * executor.remove drops a job that is still queued; OkDownload stops one already running, which
     * then ends "Cancelled". Unlike finishTask, the partial file is kept.
     */
    void cancelTask(Song task, int action) {
        if (task == null) return;
        DownloadJob downloadTask = downloadTasks.get(task.id + (action == 7 ? AppConstants.GROUP_SUFFIX : StringResolver.getLocalizedString(DownloadService.this, R.string.ycd2)));
        if (downloadTask != null) {
            downloadTasks.remove(task.id + (action == 7 ? AppConstants.GROUP_SUFFIX : StringResolver.getLocalizedString(DownloadService.this, R.string.ycd2)));
            OkDownload.with().downloadDispatcher().cancel(downloadTask.okTask);
            executor.remove(downloadTask);
            downloadTask.cancel();
            stopSelf(downloadTask.startId);
        }
        stopIfIdle();
    }

    /**
     * Channels exist only from API 26; creating one again with the same id adds no second channel.
     * The id is the same resolved string buildNotification uses.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = StringResolver.getLocalizedString(DownloadService.this, R.string.ncn);
            String description = StringResolver.getLocalizedString(DownloadService.this, R.string.chd);
            String channelId = StringResolver.getLocalizedString(DownloadService.this, R.string.cid);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private Notification buildNotification() {
        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, AppUtils.pendingIntentFlags(0));
        String channelId = StringResolver.getLocalizedString(DownloadService.this, R.string.cid);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(StringResolver.getLocalizedString(DownloadService.this, R.string.app_name))
                .setContentText(StringResolver.getLocalizedString(DownloadService.this, R.string.ndt))
                .setContentIntent(pendingIntent);

        return builder.build();
    }

    @Override
    public void onDestroy() {
        // Jobs already on the pool still finish; a later onCreate builds a new pool.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Picasso holds a Target only weakly, so an entry here keeps it reachable until removed.
     */
    public static Map<Integer, Target> targets = new HashMap<>();
}
