package cn.soltenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.server.BackendServer;

import com.lxj.xpopup.core.BasePopupView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * The host's part of running the app under Robolectric, as Android does it on a phone: it launches
 * the launcher activity, lets time pass on the main looper (in step with the real time the engine
 * and the backend take on their own threads), starts each activity the app asks for (pausing the one
 * it leaves, destroying it once it finished) and, for the user, taps a dialog's own button.
 */
final class AppHost {

    /** A phone's screen: 360 x 780 dp at 320 dpi (720 x 1560 pixels). */
    static final String PHONE = "w360dp-h780dp-xhdpi";
    static final String PRIVACY_DIALOG = "用户协议与隐私政策";
    static final String AGREE = "同意";

    /**
     * The stand-in backend server for a test class (a {@code @ClassRule}): started before the app is
     * created, with the app's ji.http.server setting pointing at it.
     */
    static ExternalResource backend() {
        return new ExternalResource() {
            private BackendServer mServer;

            @Override
            protected void before() throws Exception {
                mServer = BackendServer.start(0);
                System.setProperty(JiLibApplication.SETTING_HTTP_SERVER, mServer.getBaseUrl());
            }

            @Override
            protected void after() {
                System.clearProperty(JiLibApplication.SETTING_HTTP_SERVER);
                mServer.stop();
            }
        };
    }

    /** One screen the app showed: its activity and the texts a user could read on it. */
    static final class Screen {
        final String activity;
        final List<String> texts;

        Screen(String activity, List<String> texts) {
            this.activity = activity;
            this.texts = texts;
        }

        @Override
        public String toString() {
            return activity + " " + texts;
        }
    }

    private static final Duration STEP = Duration.ofMillis(50);

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<Screen> mScreens = new ArrayList<>();
    private ActivityController<? extends Activity> mCurrent;
    private Bitmap mFrame;

    /** Launches the app at its launcher activity, as the home screen does. */
    private AppHost launch(Class<? extends Activity> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(mApp, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bringToFront(intent);
        mCurrent = Robolectric.buildActivity(launcher, intent).setup();
        return this;
    }

    /**
     * A first start of the app: launches {@link EnterActivity}, waits for the splash's privacy dialog
     * and agrees to it. Returns the screen with the dialog.
     */
    Screen firstStartAgreeingToPrivacy() throws InterruptedException {
        launch(EnterActivity.class);
        runUntil(a -> dialogShown(PRIVACY_DIALOG), 10_000, "the privacy dialog");
        Screen privacy = screen();
        tapDialogButton(PRIVACY_DIALOG, AGREE);
        return privacy;
    }

    Activity current() {
        return mCurrent.get();
    }

    List<Screen> screens() {
        return mScreens;
    }

    /**
     * Lets time pass until {@code until} holds for the activity in front, starting what the app asks
     * for on the way; fails after {@code timeoutMs} of the app's time.
     */
    AppHost runUntil(Predicate<Activity> until, long timeoutMs, String what) throws InterruptedException {
        for (long t = 0; t < timeoutMs; t += STEP.toMillis()) {
            step();
            if (until.test(current())) {
                return this;
            }
        }
        throw new AssertionError("not reached in " + timeoutMs + " ms: " + what + "; in front: "
                + current().getClass().getSimpleName() + ", screens: " + mScreens);
    }

    /** Lets {@code ms} of time pass. */
    AppHost run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += STEP.toMillis()) {
            step();
        }
        return this;
    }

    private void step() throws InterruptedException {
        Thread.sleep(STEP.toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(STEP);
        drawFrame();
        Intent next;
        while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
            open(next);
        }
    }

    private void open(Intent next) {
        ActivityController<? extends Activity> previous = mCurrent;
        mScreens.add(screen());
        previous.pause();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the app started an unknown activity " + next, e);
        }
        bringToFront(next);
        mCurrent = Robolectric.buildActivity(cls, next).setup();
        previous.stop();
        if (previous.get().isFinishing()) {
            previous.destroy();
        }
    }

    /** The display draws a frame of the windows in front (views that animate go on in onDraw). */
    private void drawFrame() {
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (mFrame == null || mFrame.getWidth() < root.getWidth() || mFrame.getHeight() < root.getHeight()) {
                    mFrame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(mFrame));
            }
        }
    }

    /** The activity manager reports the app's task with the started activity on top. */
    private void bringToFront(Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        task.baseActivity = intent.getComponent();
        task.numActivities = 1;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Whether a dialog titled {@code title} shows over the activity in front. */
    boolean dialogShown(String title) {
        return dialog(title) != null;
    }

    /** The user taps the button {@code button} of the dialog titled {@code title}. */
    void tapDialogButton(String title, String button) {
        View dialog = dialog(title);
        if (dialog == null) {
            throw new AssertionError("no dialog " + title + " on " + current());
        }
        View target = null;
        for (View v : shownViews(dialog)) {
            if (v instanceof TextView && button.contentEquals(((TextView) v).getText()) && v.isClickable()) {
                target = v;
            }
        }
        if (target == null) {
            throw new AssertionError("no button " + button + " in dialog " + title);
        }
        target.performClick();
    }

    private View dialog(String title) {
        for (View root : windows()) {
            for (View v : shownViews(root)) {
                if (v instanceof BasePopupView) {
                    for (View inner : shownViews(v)) {
                        if (inner instanceof TextView && title.contentEquals(((TextView) inner).getText())) {
                            return v;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The windows of the activity in front, bottom to top: its own, then its dialogs'. */
    private List<View> windows() {
        Activity activity = current();
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && owner(d.getContext()) == activity) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Notes the screen in front now among the screens reached. */
    void record() {
        mScreens.add(screen());
    }

    /** The screen in front now, with the texts its windows show. */
    Screen screen() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            texts.addAll(visibleTexts(root));
        }
        return new Screen(current().getClass().getSimpleName(), texts);
    }

    /** The texts of the TextViews under {@code root} that are shown inside its window. */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        Rect r = new Rect();
        for (View v : shownViews(root)) {
            if (v instanceof TextView && v.getGlobalVisibleRect(r)) {
                String text = ((TextView) v).getText().toString().trim();
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }

    private static List<View> shownViews(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the windows in front into a PNG: the activity's, measured and laid out at the display's
     * size, then its dialogs'. Real pixels need Robolectric's native graphics mode.
     */
    File drawPng(File file) throws IOException {
        int w = mApp.getResources().getDisplayMetrics().widthPixels;
        int h = mApp.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View decor = current().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        // the dialogs' windows (full-screen popups) as they are laid out, over the activity
        for (View root : windows()) {
            root.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
