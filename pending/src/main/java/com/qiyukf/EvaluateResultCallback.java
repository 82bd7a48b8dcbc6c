/*
 * Finishes a signed evaluation: for result code 400 it also cancels the evaluation, then for every
 * code ends the session and the request through the controller of the EvaluateRequestCallback that
 * created it.
 */
package com.qiyukf;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.api.event.EventService;

class EvaluateResultCallback extends RequestCallbackWrapper {

    final EvaluateRequestCallback requestCallback;
    final ServiceRequest request;

    public EvaluateResultCallback(EvaluateRequestCallback callback, ServiceRequest request) {
        this.requestCallback = callback;
        this.request = request;
    }

    @Override
    public void onResult(int code, Object result, Throwable exception) {
        if (code == 400) {
            EventService.cancelEvaluation(request.d());
        }
        VideoServiceController.endSession(requestCallback.videoController, request.d());
        VideoServiceController.endRequest(requestCallback.videoController, request);
    }
}
