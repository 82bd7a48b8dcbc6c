/*
 * Binds a handler to one target so the call can be queued as a Runnable; run hands the target to
 * the handler.
 */
package com.qiyukf;

class DispatchRunnable implements Runnable {

    final RequestTarget target;
    final RequestHandler handler;

    public DispatchRunnable(RequestTarget requestTarget, RequestHandler handler) {
        this.target = requestTarget;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.handle(target);
    }
}
