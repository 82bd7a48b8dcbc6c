/*
 * Mutable settings for statistics reporting: an endpoint URL, a report interval, a queue size and
 * two delays, which isValid checks against fixed ranges.
 */
package com.qiyukf;

import android.text.TextUtils;

public final class StatisticConfig {
    private String url;
    private long reportIntervalMs;
    private int queueSize;
    private long minDelayMs;
    private long delayMs;

    /**
     * The numeric fields start at zero, so a new instance fails isValid until the report interval
     * and the minimum delay are set.
     */
    public StatisticConfig() {
        this.url = "https://stats.example/";
        this.queueSize = 0;
        this.reportIntervalMs = 0;
        this.minDelayMs = 0;
        this.delayMs = 0;
    }

    public long getReportIntervalMs() {
        return reportIntervalMs;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public long getMinDelayMs() {
        return minDelayMs;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Accepted ranges: a non-empty URL, an interval of 10 s to 10 min, a queue size of at most
     * 10000, minDelayMs of at least 1 s and delayMs of at most 10 min. Queue size and delayMs have
     * no lower bound, and minDelayMs is never compared with delayMs.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url)
                && reportIntervalMs >= 10000
                && reportIntervalMs <= 600000
                && queueSize <= 10000
                && minDelayMs >= 1000
                && delayMs <= 600000;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public void setReportIntervalMs(long reportIntervalMs) {
        this.reportIntervalMs = reportIntervalMs;
    }

    public void setMinDelayMs(long minDelayMs) {
        this.minDelayMs = minDelayMs;
    }

    public long getDelayMs() {
        return delayMs;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }
}
