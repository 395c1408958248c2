/*
 * Turns the detector's drag deltas into panning of a LargeImageView's visible rectangle. Each axis
 * pans only when the image is larger than the view on that axis; the rectangle is then clamped to
 * the image bounds and the view redrawn.
 */
package com.elnenia.peakmeter.support.common;

class ImageScaleListener implements ScaleListener {
    final LargeImageView imageView;

    ImageScaleListener(LargeImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onScaleBegin(FocusGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScale(FocusGestureDetector detector) {
        // Deltas are truncated to whole pixels, so moves under one pixel are dropped. Because
        // onScale returns true, the detector still adopts the event as its new reference.
        int dx = (int) detector.getDeltaX();
        int dy = (int) detector.getDeltaY();

        if (imageView.imageWidth > imageView.getWidth()) {
            // The offset is negated so that dragging a finger right moves the window left, and the
            // image follows the finger.
            imageView.visibleRect.offset(-dx, 0);
            imageView.clampHorizontal();
            imageView.invalidate();
        }
        if (imageView.imageHeight > imageView.getHeight()) {
            imageView.visibleRect.offset(0, -dy);
            imageView.clampVertical();
            imageView.invalidate();
        }

        return true;
    }

    @Override
    public void onScaleEnd(FocusGestureDetector detector) {
        // 目前不响应
    }
}
