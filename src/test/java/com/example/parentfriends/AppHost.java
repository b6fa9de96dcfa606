package com.example.parentfriends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.DeviceConfig;
import com.example.parentfriends.litebean.UserConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.ServerStub;

/**
 * The host's part, played for the tests and the start command as Android would play it: a fresh
 * process with mounted storage, the user granting what the app asks, activities started when the
 * app starts them, the clock running.
 */
public final class AppHost {
    public static ServerStub server;
    /** Activities the host has started, the front one last. */
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final Set<Object> answeredRequests = Collections.newSetFromMap(new IdentityHashMap<>());

    private AppHost() {
    }

    /** Server stand-in from its seed, and the app as a freshly started process. */
    public static ServerStub start() {
        server = ServerStub.start();
        server.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // frames come at the display's pace as time passes, not all at once (an endless animation
        // would never let the looper go idle)
        ShadowChoreographer.setPaused(true);
        // services are bound as Android binds them (the location SDK binds its own service)
        System.setProperty("robolectric.bindRealServices", "true");
        // the device is on Wi-Fi: its DHCP lease and scan are there to read
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        shadowOf(wifi).setScanResults(new ArrayList<>());
        freshProcess();
        return server;
    }

    /**
     * What a new process of the app starts with: the old one's screens gone, static state as the
     * classes set it (Constant's fields, MainActivity's timer flag).
     */
    public static void freshProcess() {
        for (ActivityController<? extends Activity> c : stack) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone with the previous process
            }
        }
        stack.clear();
        try {
            Field isStart = MainActivity.class.getDeclaredField("isStart");
            isStart.setAccessible(true);
            isStart.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Constant.deviceConfig = new DeviceConfig();
        Constant.userConfig = new UserConfig();
        Constant.myChannel = new ArrayList<>();
        Constant.SDCARD_DIR = PathUtils.getExternalStoragePath();
        Constant.appDataPath = PathUtils.getExternalAppDataPath();
        Constant.appDownPath = PathUtils.getExternalDownloadsPath();
        Constant.deviceOnlyFile = new File(Constant.SDCARD_DIR, ".parentFriends");
        Constant.deviceFile = new File(Constant.appDataPath, "deviceConfig");
    }

    /** Starts the app from its launcher icon and runs it until cls is in front. */
    public static <T extends Activity> T launch(Class<T> cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        stack.add(Robolectric.buildActivity(LauncherActivity.class, intent).setup());
        return waitFor(cls);
    }

    /** Starts one screen as another screen of the app would. */
    public static <T extends Activity> T open(Class<T> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        pauseFront();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        step();
        return cls.cast(front());
    }

    public static Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public static <T extends Activity> T waitFor(Class<T> cls) {
        until(() -> cls.isInstance(front()), 20000);
        return cls.cast(front());
    }

    /** Runs the main looper, with the clock, until the condition holds; fails after timeoutMs. */
    public static void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; front: " + front() + ", toast: " + toast());
            }
            step();
        }
    }

    /** Runs the app for a while of its own time. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        answerPermissions();
        // finished screens go first, so that what they still listen to is gone before the next
        // screen's start runs the looper
        boolean frontGone = false;
        int top = stack.size() - 1;
        for (int i = top; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                if (i == top) {
                    frontGone = true;
                    c.pause().stop();
                }
                c.destroy();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        boolean started = false;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                pauseFront();
                stack.add(Robolectric.buildActivity(cls, next).setup());
                started = true;
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        if (frontGone && !started && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private static void pauseFront() {
        if (!stack.isEmpty() && !front().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
    }

    /** The user grants whatever the front activity asks for. */
    private static void answerPermissions() {
        Activity activity = front();
        if (activity == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answeredRequests.add(request)) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The text of the latest toast (ToastUtils shows its text in a view of its own). */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = view.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        until(() -> decor.getWidth() > 0, 5000);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
