package com.lorrarel.www;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrarel.www.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the server stand-in up, MainActivity launched as the launcher starts
 * it, the texts of its first screen printed and a picture of it written to target/start.png.
 * Run with `mvn test -Dtest=StartApp`; the name keeps it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        View screen = main.getWindow().getDecorView();
        for (CharSequence text : visibleTexts(screen)) {
            System.out.println("[screen] " + text);
        }
        // The picture takes the decor view's laid-out size. The configured qualifiers give a 360
        // by 640 dp screen, and xhdpi is two pixels per dp.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory. Under Maven that is the module root,
        // where target already exists.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }
}
