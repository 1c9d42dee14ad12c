// Stand-in for the USB camera library's preview view: a TextureView that supplies its own
// SurfaceTexture where the host has none to give.
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class UVCCameraTextureView extends TextureView implements CameraViewInterface {
    private SurfaceTexture mOwnSurfaceTexture;

    public UVCCameraTextureView(Context context) {
        super(context);
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        // The ratio is ignored here, whereas the library's view keeps it and measures itself to
        // it.
        requestLayout();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        SurfaceTexture surfaceTexture = super.getSurfaceTexture();
        if (surfaceTexture != null) {
            return surfaceTexture;
        }
        if (mOwnSurfaceTexture == null) {
            mOwnSurfaceTexture = new SurfaceTexture(0);
        }
        return mOwnSurfaceTexture;
    }
}
