/*
 * Checks, under Robolectric with a BaseApplication subclass installed as the application, that
 * onFromBackGround fires only when an activity comes back after every activity was stopped, not
 * when the user moves between two screens. RecordingApplication keeps each activity passed to the
 * hook, so the test can count the calls and see which activity came back.
 */
package com.pellerel.xframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.RecordingApplication.class)
public class BaseApplicationTest {

    public static class RecordingApplication extends BaseApplication {
        /**
         * Filled in call order; the test expects exactly one entry, the activity resumed after the
         * last stop.
         */
        final List<Activity> fromBackground = new ArrayList<>();

        @Override
        public void onFromBackGround(Activity activity) {
            super.onFromBackGround(activity);
            fromBackground.add(activity);
        }
    }

    @Test
    public void firesOnFromBackGroundOnlyWhenReturningFromBackground() {
        RecordingApplication app = (RecordingApplication) RuntimeEnvironment.getApplication();
        // The application named in @Config is the process application, so getInstance has to
        // return this same object.
        assertSame(app, BaseApplication.getInstance());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // moving from one screen to another inside the app is not a return from background
        first.pause().stop();
        assertTrue(app.fromBackground.isEmpty());

        // Stopping second, the last started activity, leaves none started, so restarting it counts
        // as a return from background and must be reported once, with second as the argument.
        second.pause().stop();
        second.restart().start().resume();

        assertEquals(1, app.fromBackground.size());
        assertSame(second.get(), app.fromBackground.get(0));
    }
}
