/*
 * Holds one detection result for a domain: an IP, a delay, and a time that only setTime or the
 * copy constructor fills in.
 */
package com.qiyukf;

public class IpDetectModel {
    private String domain;
    private String ip;
    private int delay;
    private int time;

    public IpDetectModel() {
    }

    /**
     * Copies all four fields, including time; model must not be null.
     */
    public IpDetectModel(IpDetectModel model) {
        this.domain = model.getDomain();
        this.ip = model.getIp();
        this.time = model.getTime();
        this.delay = model.getDelay();
    }

    /**
     * Leaves time at 0 until setTime is called.
     */
    public IpDetectModel(String domain, String ip, int delay) {
        this.domain = domain;
        this.ip = ip;
        this.delay = delay;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public int getDelay() {
        return delay;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "IpDetectModel{" +
                "domain='" + domain + '\'' +
                ", ip='" + ip + '\'' +
                ", time=" + time +
                ", delay=" + delay +
                '}';
    }
}
