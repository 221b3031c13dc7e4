// Small working replacement for the outside com.gaeamobile.game.tools.FullScreenVideoView: a
// VideoView that fills the space it is given.
package com.gaeamobile.game.tools;

import android.content.Context;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    private int videoHeight;
    private int videoWidth;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public void SetHeightAndWidth(int height, int width) {
        videoHeight = height;
        videoWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
