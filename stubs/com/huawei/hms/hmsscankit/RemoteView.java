/*
 * Stand-in for HMS Scan Kit's RemoteView (com.huawei.hms:scanplus, not served), the live camera
 * scanning view. There is no camera here: it is a plain frame that keeps its callbacks, follows
 * the activity's lifecycle calls, and finds nothing by itself.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightCallback;
    private boolean scanning;
    private boolean light;

    private RemoteView(Activity context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        lightCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        scanning = true;
    }

    public void onPause() {
        scanning = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        resultCallback = null;
        lightCallback = null;
    }

    /** Whether the torch is on; there is no torch, so only the switched state is kept. */
    public boolean getLightStatus() {
        return light;
    }

    public void switchLight() {
        light = !light;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    /** The scan area and code formats only matter to a camera. */
    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
