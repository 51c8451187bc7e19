package com.zenrera.travel;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrera.travel.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command, not a test: it starts the replacement server, launches SplashActivity
 * in Robolectric, agrees to the privacy dialog as a user does on the first launch, lets the start-up
 * chain run into MainActivity, and writes the screen in front with its visible texts to
 * target/start/screen.txt, and a drawing of it to target/start/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws IOException {
        MainActivity main = startApp();
        idle(1000);
        File out = new File("target/start");
        out.mkdirs();
        StringBuilder report = new StringBuilder("Screen in front: " + main.getClass().getSimpleName() + "\n");
        report.append("Visible texts: ").append(String.join(" | ", texts(main.getWindow().getDecorView(), new ArrayList<>()))).append('\n');
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                report.append("Dialog on top: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>()))).append('\n');
            }
        }
        View root = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        report.append("Picture: target/start/screen.png\n");
        Files.write(new File(out, "screen.txt").toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> texts(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
