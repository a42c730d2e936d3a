package com.fenvidex.colouring;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, as the README runs it (mvn -B test -Dtest=Start): the manifest's Application
 * and PackActivity under Robolectric, the picture server replacement running, and a screenshot of
 * the first screen written to target/start-screen.png.
 */
@Config(qualifiers = "w360dp-h640dp")
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        start();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/start-screen.png");
        OutputStream out = new FileOutputStream(file);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Started " + activity.getCurrentFragment() + "; screenshot: " + file.getAbsolutePath());
    }
}
