/*
 * Handles the reply to a video sign-protocol request, posting each UI step to the main handler.
 * Empty protocol content goes straight to redirectRequest; otherwise the session is removed and a
 * non-cancelable protocol dialog asks the user, where choice 0 reports an error to the video
 * listener and any other choice redirects the request. Failure and exception remove the session
 * and report distinct error messages to the listener, if one is set.
 */
package com.qiyukf;

import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.video.VideoSignProtocolDialog;

class VideoSignCallback implements RequestCallback<String> {

    final VideoServiceController videoController;
    final ServiceRequest request;

    public VideoSignCallback(VideoServiceController videoController, ServiceRequest request) {
        this.videoController = videoController;
        this.request = request;
    }

    @Override
    public void onSuccess(final String protocolContent) {
        MainHandlerProvider.getHandler().post(() -> showSignProtocol(protocolContent, request));
    }

    private void showSignProtocol(String protocolContent, ServiceRequest request) {
        if (TextUtils.isEmpty(protocolContent)) {
            VideoServiceController.redirectRequest(videoController, request);
        } else {
            // The session is removed before the dialog shows, whichever button is later chosen.
            videoController.removeSession(request.d());
            final VideoSignProtocolDialog dialog = new VideoSignProtocolDialog(VideoServiceController.getContext(videoController), protocolContent);
            // Not cancelable, so only a button click, which dismisses in both branches, closes the
            // dialog.
            dialog.setCancelable(false);
            dialog.setOnClickListener(which -> handleSignChoice(request, dialog, which));
            dialog.show();
        }
    }

    private void handleSignChoice(ServiceRequest request, VideoSignProtocolDialog dialog, int which) {
        if (which == 0) {
            // The listener is looked up and null-checked at each report because it may be unset.
            if (VideoServiceController.getVideoListener(videoController) != null) {
                VideoServiceController.getVideoListener(videoController).onVideoError(request.d(), "\u672a\u540c\u610f\u9690\u79c1\u6743\u9650,\u53d1\u8d77\u89c6\u9891\u5ba2\u670d\u5931\u8d25");
            }
        } else {
            VideoServiceController.redirectRequest(videoController, request);
        }
        dialog.dismiss();
    }

    @Override
    public void onFailed(int code) {
        // The session is removed on the calling thread right away; only the listener report waits
        // for the main handler.
        videoController.removeSession(request.d());
        MainHandlerProvider.getHandler().post(() -> reportRequestError(request));
    }

    @Override
    public void onException(Throwable exception) {
        videoController.removeSession(request.d());
        MainHandlerProvider.getHandler().post(() -> reportRequestFailure(request));
    }

    private void reportRequestFailure(ServiceRequest request) {
        if (VideoServiceController.getVideoListener(videoController) != null) {
            VideoServiceController.getVideoListener(videoController).onVideoError(request.d(), "\u8bf7\u6c42\u89c6\u9891\u5ba2\u670d\u5931\u8d25,\u8bf7\u7a0d\u5019\u91cd\u8bd5");
        }
    }

    private void reportRequestError(ServiceRequest request) {
        if (VideoServiceController.getVideoListener(videoController) != null) {
            VideoServiceController.getVideoListener(videoController).onVideoError(request.d(), "\u8bf7\u6c42\u89c6\u9891\u5ba2\u670d\u9519\u8bef,\u8bf7\u7a0d\u5019\u91cd\u8bd5");
        }
    }
}
