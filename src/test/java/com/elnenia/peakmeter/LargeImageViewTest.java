package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elnenia.peakmeter.support.common.LargeImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** LargeImageView shows the centre region of a large image and a drag pans it within the image. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LargeImageViewTest extends AppTestBase {

    /** The image's pixel at (x, y) has red x and green y. */
    private static byte[] png(int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Asserts that the view's top left pixel shows the image's pixel (x, y) (RGB_565 keeps 5 or 6 bits). */
    private static void assertShows(LargeImageView view, int x, int y) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int pixel = shown.getPixel(0, 0);
        assertEquals(x, Color.red(pixel), 8);
        assertEquals(y, Color.green(pixel), 4);
    }

    private static void drag(LargeImageView view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50 + dx / 2, 40 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50 + dx, 40 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50 + dx, 40 + dy, 0));
    }

    @Test
    public void showsCentreRegionAndDragPansItUpToTheImageEdge() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LargeImageView view = new LargeImageView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 80));
        shadowOf(Looper.getMainLooper()).idle();

        view.setImage(new ByteArrayInputStream(png(240, 200)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, view.getWidth());
        assertShows(view, 120 - 50, 100 - 40);

        drag(view, 30, 20); // the image follows the finger
        assertShows(view, 70 - 30, 60 - 20);
        drag(view, -500, -500); // stops at the right and bottom edges
        assertShows(view, 240 - 100, 200 - 80);
    }
}
