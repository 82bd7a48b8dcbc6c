/*
 * Task whose start calls track(13, 1), runs the base start, drops its result and returns true;
 * handleEvent does nothing with any event.
 */
package com.qiyukf;

public class SessionStartTask extends BaseSessionTask {

    private EventTracker eventSink;

    public SessionStartTask(ServiceContext serviceContext, SessionInfo sessionInfo) {
        super(serviceContext, sessionInfo);
        eventSink = serviceContext.getEventTracker();
    }

    @Override
    public boolean start() {
        eventSink.track(13, 1);
        super.start();
        return true;
    }

    @Override
    public void handleEvent(ServiceEvent serviceEvent) {
    }
}
