/*
 * Drives the app through AppHost from launch to the main screen. It restores saved app files,
 * launches, then keeps stepping the host, screenshotting each new front activity once and clicking
 * past the guide, login and channel screens. After the main screen settles, it prints that
 * screen's visible texts and copies the app files back, so the next run resumes from them.
 */
package com.example.parentfriends;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.example.parentfriends.activity.user.AttentionActivity;
import com.example.parentfriends.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start command (see README): the server stand-in, then the app from its launcher as Android
 * starts it, the user granting what it asks and taking the shortest way on (guide, skip login, skip
 * channel choice) until the main screen is in front. Each screen passed is printed and saved under
 * target/screens/. The app's files are kept in target/app-state, so a second run starts where the
 * first left off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Holds the data and external subfolders that persist between runs.
     */
    private static final File STATE = new File("target/app-state");

    @Test
    public void start() throws Exception {
        AppHost.start();
        File data = RuntimeEnvironment.getApplication().getDataDir();
        File external = new File(PathUtils.getExternalStoragePath());
        // The restore runs after AppHost.start and before launch, so the app reads the saved files
        // on its first start; on a first run nothing exists and copy does nothing.
        copy(new File(STATE, "data"), data);
        copy(new File(STATE, "external"), external);

        AppHost.launch(LauncherActivity.class);
        Activity seen = null;
        int n = 0;
        while (!(AppHost.front() instanceof MainActivity)) {
            Activity front = AppHost.front();
            // Only a change of front activity triggers a screenshot and a click, so each screen is
            // handled once even though the loop runs every 100 ms. Identity comparison means a new
            // instance of the same class counts as a new screen.
            if (front != seen) {
                seen = front;
                show(front, ++n);
                int next = front instanceof GuideActivity ? R.id.guide_btn
                        : front instanceof LoginActivity ? R.id.goto_btn
                        : front instanceof AttentionActivity ? R.id.btn_jump : 0;
                // Screens without a known button are only waited on; the one-second run lets the
                // screen settle before the click. The loop has no timeout of its own.
                if (next != 0) {
                    AppHost.run(1000);
                    front.findViewById(next).performClick();
                }
            }
            AppHost.run(100);
        }
        // Three seconds of app time let the main screen load its content before the final
        // screenshot and text dump.
        AppHost.run(3000);
        show(AppHost.front(), ++n);
        assertTrue(AppHost.front() instanceof MainActivity);
        StringBuilder texts = new StringBuilder();
        collectTexts(AppHost.front().getWindow().getDecorView(), texts);
        System.out.println("[start] the main screen shows:" + texts);

        // State is saved only after the assertion passes, so a failed run leaves the previous
        // state in place.
        copy(data, new File(STATE, "data"));
        copy(external, new File(STATE, "external"));
    }

    private static void show(Activity activity, int n) throws Exception {
        File png = AppHost.screenshot(activity, n + "-" + activity.getClass().getSimpleName());
        System.out.println("[start] screen " + n + ": " + activity.getClass().getSimpleName() + " -> " + png);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Hidden or gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (!from.exists()) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            // Files.walk visits a directory before its contents, so target directories exist
            // before files are copied into them. Existing files are overwritten, and files found
            // only in the target are kept.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.toPath().resolve(from.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
