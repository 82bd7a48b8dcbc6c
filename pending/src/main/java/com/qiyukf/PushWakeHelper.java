/*
 * Each wakeUi call that passes the disable, block and rate-limit checks records its pendingData as
 * a sample, then tries to reach the UI side by broadcast and by starting ResponseService. Samples
 * are judged once five minutes have passed since the first one: with at least 20 samples and no
 * decrease among them, the process kills itself if PushManager grants it. reset empties the window
 * so monitoring starts over.
 */
package com.qiyukf;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.nimlib.service.ResponseReceiver;
import com.qiyukf.nimlib.service.ResponseService;

import java.util.ArrayList;

/**
 * push 进程唤醒 UI 进程，并监测唤醒是否持续失败
 */
public class PushWakeHelper {

    /**
     * 开始累计唤醒样本的时间
     */
    private long lastWakeTime = 0;

    /**
     * tryAcquire is checked on entry and markUsed only after a wake attempt, so calls that return
     * early or kill the process leave it unmarked.
     */
    private RateLimiter wakeLimiter = new RateLimiter(2000, 0);

    /**
     * 最近的唤醒样本
     */
    private BoundedQueue<Integer> wakeHistory = new BoundedQueue<>(20);

    public void wakeUi(Context context, int pendingData) {
        if (com.qiyukf.nimlib.SdkRuntime.isUiAwakeDisabled() || com.qiyukf.nimlib.SdkRuntime.isUiAwakeBlocked() || !wakeLimiter.tryAcquire()) {
            return;
        }
        // Set only on the first accepted call after construction or reset, so the window is
        // measured from the first sample, not from the previous call.
        if (lastWakeTime == 0) {
            lastWakeTime = System.currentTimeMillis();
        }
        wakeHistory.add(pendingData);
        if ((System.currentTimeMillis() - lastWakeTime) >= 5 * 60 * 1000) {
            ArrayList<Integer> chances = (ArrayList<Integer>) wakeHistory.snapshot();
            if (chances.size() >= 20) {
                // previous starts at 0, so the samples must be non-negative and non-decreasing:
                // 0,2,2,5,... passes, while 3,1,... fails at 1.
                int previous = 0;
                boolean thresholdExceeded = true;
                for (Integer chance : chances) {
                    if (chance < previous) {
                        thresholdExceeded = false;
                        break;
                    }
                    previous = chance;
                }
                // 样本单调不减时认为 IPC 已断开
                if (thresholdExceeded) {

                    // 判断是否允许杀掉自身
                    if (!PushManager.getInstance().isKillGranted()) {
                        Logger.log("unable to kill self, as server is not granted");
                    } else {
                        Logger.log("IPC has broken, push process unable to awake UI, kill self!!!");
                        ProcessKiller.killSelf(context.getApplicationContext());
                        return;
                    }
                }
            }
        }
        DebugLogger.log("awake UI to bind Push process, pending data... " + pendingData);

        // Broadcast and service start are separate attempts; when broadcasts are allowed both run.
        if (PushUtils.canSendBroadcast()) {
            if (context == null) {
                Logger.log("Push awake UI by Broadcast failed, as context is null");
            } else {
                Intent intent = new Intent(context, ResponseReceiver.class);
                intent.addFlags(268435456);
                context.sendBroadcast(intent);
            }
        }
        if (context == null) {
            Logger.log("Push awake UI by Service failed, as context is null");
        } else {
            if (!ManifestUtils.isDeclared(context, ResponseService.class)) {
                Logger.log("Push awake UI by Service failed, as AndroidManifest.xml has not configured");
            }
            Intent intent = new Intent(context, ResponseService.class);
            // Start failures are caught and logged so markUsed below still runs.
            try {
                if (PushUtils.isBackgroundStartRestricted(context)) {
                    Logger.log("android 12 can not startForegroundService in background");
                } else if (PushUtils.shouldStartForeground(context)) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Throwable e) {
                Logger.log("Push awake UI Exception = " + e);
            }
        }
        wakeLimiter.markUsed();
    }

    /**
     * 重置唤醒监测状态
     */
    public void reset() {
        lastWakeTime = 0;
        wakeHistory.clear();
    }
}
