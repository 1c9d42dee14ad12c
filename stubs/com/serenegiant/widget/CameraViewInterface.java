// Stand-in for the USB camera library's camera view interface.
package com.serenegiant.widget;

import android.graphics.SurfaceTexture;

public interface CameraViewInterface {
    void setAspectRatio(double aspectRatio);

    SurfaceTexture getSurfaceTexture();
}
