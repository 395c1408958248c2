/*
 * Renders the running app to a PNG by drawing the window's decor view into a bitmap of the same
 * size under native graphics.
 */
package com.elnenia.peakmeter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elnenia.peakmeter.app.activity.MainActivity;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.standin.MeterStandIn;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app (mvn -B test -Dtest=Launcher): MainActivity through the manifest, the meter
 * stand-in found and connected from the Meter tab, a few readings let in, and the Meter tab
 * saved as target/peakmeter.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

    @Test
    public void start() throws IOException {
        ActivityController<MainActivity> app = startApp();
        MainActivity main = app.get();
        MeterStandIn meter = new MeterStandIn(METER_NAME, METER_ADDRESS);
        // connect from AppTestBase links BluetoothLeService to MeterStandIn before any reading is
        // sent.
        connect(app, meter);
        for (String digits : new String[]{"1.234", "1.236", "1.241", "1.238"}) {
            meter.send(digits, false, MS8236Function.DC_V, false, true, 0, 30);
        }
        // Drawing waits for the LCD layout, which is shown only once readings have arrived.
        waitFor(() -> main.findViewById(R.id.ll_meter_lcd_window_layout).isShown());

        View window = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the test run's working directory.
        File file = new File("target/peakmeter.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The Meter tab is saved as " + file.getAbsolutePath());
    }
}
