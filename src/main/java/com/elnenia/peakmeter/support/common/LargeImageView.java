/*
 * A View that shows a window of a large image by decoding only the region under visibleRect on
 * each draw, so the full image is never decoded into one bitmap. setImage opens a region decoder
 * and records the image size. onMeasure centres a view-sized window on the image. Touch events go
 * to a FocusGestureDetector whose ImageScaleListener shifts and clamps that window and then
 * invalidates the view, which triggers a new region decode. The package fields imageWidth,
 * imageHeight and visibleRect are shared with that listener.
 */
package com.elnenia.peakmeter.support.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class LargeImageView extends View {
    int imageWidth, imageHeight;
    /**
     * The rectangle is in image pixel coordinates and kept the same size as the view.
     */
    volatile Rect visibleRect = new Rect();
    private BitmapRegionDecoder decoder;
    private FocusGestureDetector gestureDetector;

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures();
    }

    /**
     * Shows the image read from the stream, from its centre. The stream is read whole.
     */
    public void setImage(InputStream stream) throws IOException {
        decoder = BitmapRegionDecoder.newInstance(stream, false);
        imageWidth = decoder.getWidth();
        imageHeight = decoder.getHeight();
        // requestLayout makes onMeasure run again, so the window is recentred for the new image
        // size.
        requestLayout();
        invalidate();
    }

    private void initGestures() {
        gestureDetector = new FocusGestureDetector(getContext());
        // 监听图片拖拽
        gestureDetector.setListener(new ImageScaleListener(this));
    }

    /**
     * 让图片拉伸后可移动的范围的左边和右边有效
     */
    final void clampHorizontal() {
        Rect r = visibleRect;
        if (r.right > imageWidth) {
            r.right = imageWidth;
            // Pinning the right edge and then deriving the left keeps the window as wide as the
            // view: with an image 2000 wide and a view 800 wide, a right edge pushed to 2100
            // becomes right 2000, left 1200.
            r.left = imageWidth - getWidth();
        }

        // 范围的左边和右边有效
        if (r.left < 0) {
            // This check runs after the right-edge check, so when the image is narrower than the
            // view the left edge wins and the window starts at zero.
            r.left = 0;
            r.right = getWidth();
        }
    }

    /**
     * 让图片拉伸后可移动的范围的底部和顶部有效
     * 图片不能移动出屏幕
     */
    final void clampVertical() {
        Rect r = visibleRect;
        if (r.bottom > imageHeight) {
            r.bottom = imageHeight;
            r.top = imageHeight - getHeight();
        }

        if (r.top < 0) {
            r.top = 0;
            r.bottom = getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, halving the memory of
        // each decoded region.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // A fresh bitmap is decoded on every draw, so each pan costs one region decode.
        Bitmap bitmap = decoder.decodeRegion(visibleRect, options);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        Rect r = visibleRect;
        // 定在图片的中间
        r.left = imageWidth / 2 - w / 2;
        r.top = imageHeight / 2 - h / 2;
        r.right = r.left + w;
        r.bottom = r.top + h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true claims every event, including the first DOWN, so the view keeps receiving
        // the MOVE and UP events of the gesture.
        return true;
    }
}
