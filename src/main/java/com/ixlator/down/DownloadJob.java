package com.ixlator.down;

import android.app.Service;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

/**
 * One download of a download service: fetches the song's file into the download folder through
 * OkDownload, broadcasts its progress and end state to the main screen's DownloadBroadcastReceiver,
 * and when it ends tells its service to forget it (actions 5/6).
 */
public class DownloadJob implements Runnable {
    final Song task;
    final boolean isGroup;
    final Service service;
    /** The start id of the command that started this job. */
    final int startId;
    DownloadTask okTask;
    private volatile boolean cancelled;
    /** Set once the job runs: from then on OkDownload's end callback broadcasts how it ended. */
    private boolean started;

    DownloadJob(Song task, boolean isGroup, Service service, int startId) {
        this.task = task;
        this.isGroup = isGroup;
        this.service = service;
        this.startId = startId;
    }

    /** Builds the OkDownload task; runs on the caller's thread before the job is queued. */
    void prepare() {
        try {
            OkDownload.with();
        } catch (IllegalStateException noContext) {
            // OkDownloadProvider gives OkDownload its context; where it has not run, the service's does.
            OkDownload.setSingletonInstance(new OkDownload.Builder(service.getApplicationContext()).build());
        }
        String url = task.url;
        String extension = url.lastIndexOf('.') > url.lastIndexOf('/') ? url.substring(url.lastIndexOf('.')) : "";
        okTask = new DownloadTask.Builder(url, App.getDownloadFolder(service))
                .setFilename(task.title + extension)
                .setAutoCallbackToUIThread(false)
                .setMinIntervalMillisCallbackProcess(0)
                .setPassIfAlreadyCompleted(false)
                .build();
    }

    @Override
    public void run() {
        synchronized (this) {
            if (cancelled) {
                return;
            }
            started = true;
        }
        okTask.execute(new DownloadListener1() {
            @Override
            public void taskStart(DownloadTask downloadTask, Listener1Assist.Listener1Model model) {
            }

            @Override
            public void retry(DownloadTask downloadTask, ResumeFailedCause cause) {
                broadcast(11);
            }

            @Override
            public void connected(DownloadTask downloadTask, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(DownloadTask downloadTask, long currentOffset, long totalLength) {
                Intent intent = stateIntent(3);
                intent.putExtra(StringResolver.getLocalizedString(service, R.string.NinesGoverningLocaleWaterbased), (int) currentOffset);
                intent.putExtra(StringResolver.getLocalizedString(service, R.string.FootballConventionesFivesDictionaryBased), (int) totalLength);
                intent.putExtra(StringResolver.getLocalizedString(service, R.string.SummerPlayMinorTorpedo), task.title);
                intent.putExtra(StringResolver.getLocalizedString(service, R.string.SightShouldTrapper), task.url);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
            }

            @Override
            public void taskEnd(DownloadTask downloadTask, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                if (cause == EndCause.COMPLETED) {
                    broadcast(10);
                } else if (cause == EndCause.CANCELED) {
                    broadcast(8);
                } else {
                    broadcast(1);
                }
                forget();
            }
        });
    }

    /** Pauses the download; OkDownload keeps what it has. */
    void pause() {
        if (okTask != null) {
            okTask.cancel();
        }
        broadcast(6);
    }

    /** Marks the job cancelled, so a queued job no longer starts; one that never started ends "Cancelled" here. */
    synchronized void cancel() {
        cancelled = true;
        if (!started) {
            broadcast(8);
        }
    }

    /** Drops the partial file of a cancelled download. */
    void release() {
        if (okTask != null && okTask.getFile() != null && cancelled) {
            okTask.getFile().delete();
        }
    }

    private Intent stateIntent(int state) {
        Intent intent = new Intent(StringResolver.getLocalizedString(service, R.string.CalcioUsageChovganBandyFound));
        intent.putExtra(StringResolver.getLocalizedString(service, R.string.AliosHallFederationCertain), state);
        intent.putExtra(StringResolver.getLocalizedString(service, R.string.OutdoorsNorthPetter), task);
        return intent;
    }

    private void broadcast(int state) {
        LocalBroadcastManager.getInstance(service).sendBroadcast(stateIntent(state));
    }

    /** Sends its service the "forget" command (5 for a group entry, 6 for a single one). */
    private void forget() {
        boolean older = service instanceof DownloadService;
        Intent intent = new Intent(service, service.getClass());
        intent.putExtra(StringResolver.getLocalizedString(service, older ? R.string.mkk0 : R.string.AliosHallFederationCertain), isGroup ? 5 : 6);
        intent.putExtra(StringResolver.getLocalizedString(service, older ? R.string.mmh3 : R.string.OutdoorsNorthPetter), task);
        service.startService(intent);
    }
}
