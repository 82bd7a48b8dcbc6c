/*
 * Reacts to an evaluation request result for a VideoServiceController, posting every outcome to
 * the main handler first. Success shows a signature dialog when the response needs a signature
 * with a sign URL and the controller's context is an Activity; otherwise, and on failure or
 * exception, the request is simply ended.
 */
package com.qiyukf;

import android.app.Activity;

import com.qiyukf.nimlib.sdk.RequestCallback;

class EvaluateRequestCallback implements RequestCallback<ServerResponse> {

    final VideoServiceController videoController;
    final ServiceRequest request;

    public EvaluateRequestCallback(VideoServiceController videoController, ServiceRequest request) {
        this.videoController = videoController;
        this.request = request;
    }

    @Override
    public void onSuccess(final ServerResponse response) {
        MainHandlerProvider.getHandler().post(() -> showSignatureOrFinish(response, request));
    }

    private void showSignatureOrFinish(ServerResponse response, ServiceRequest request) {
        // If any sign check fails or the context is not an Activity, control falls through to
        // endRequest even when a signature was requested.
        if (response.needSignature() && response.getSign() != null && response.getSign().getUrl() != null) {
            if (VideoServiceController.getContext(videoController) instanceof Activity) {
                videoController.removeSession(request.d());
                // The session is removed first; the dialog gets an EvaluateResultCallback, which
                // ends session and request once it reports a result.
                SignatureDialog signatureDialog = new SignatureDialog(VideoServiceController.getContext(videoController), request.d(), response, new EvaluateResultCallback(this, request));
                signatureDialog.show();
                return;
            }
        }
        VideoServiceController.endRequest(videoController, request);
    }

    @Override
    public void onFailed(int code) {
        MainHandlerProvider.getHandler().post(() -> finishRequest(request));
    }

    @Override
    public void onException(Throwable exception) {
        MainHandlerProvider.getHandler().post(() -> redirectToService(request));
    }

    private void redirectToService(ServiceRequest request) {
        VideoServiceController.endRequest(videoController, request);
    }

    private void finishRequest(ServiceRequest request) {
        VideoServiceController.endRequest(videoController, request);
    }
}
