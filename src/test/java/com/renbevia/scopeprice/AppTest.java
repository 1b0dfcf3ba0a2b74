/*
 * Shared helpers for the Robolectric tests. They prepare the app the way launch does, drive the
 * main looper until a condition holds, run steps with the standin.fault property set while
 * collecting crashes, and read rows and text off the screen. idleUntil is the base that the other
 * waits build on.
 */
package com.renbevia.scopeprice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app's network answers arrive on OkHttp's threads and are posted to the main
 * looper, so tests run the looper until what they wait for shows.
 */
public class AppTest {

    /**
     * Polls for up to 15 seconds. Each pass advances the main looper by 50 ms, checks the
     * condition, then sleeps 20 ms for real. A condition that throws ends the wait as an
     * AssertionError, and running out of time fails the test.
     */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                // The real sleep gives worker threads time to deliver, since idleFor only moves
                // the looper's own clock.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * Fetches remote config as Splash does, before anything reads ConstantsClass.
     */
    public static void remoteConfigReady() {
        final Task<Boolean> task = FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // Waits until the task completes, whether the fetch succeeded or failed.
        idleUntil(task::isComplete);
    }

    public static MainActivity startMain() {
        remoteConfigReady();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs steps while the stand-in answers every call with a fault ("html": a web page that is no
     * service's answer; "cut": an answer broken off midway), then lets late answers arrive and
     * fails if any thread crashed, as the app would.
     */
    public static void underFault(String fault, Runnable steps) {
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Throwables that escape any thread are collected into crashes. The list is copy-on-write
        // because OkHttp threads add to it while the test thread reads it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ShadowToast.reset();
        System.setProperty("standin.fault", fault);
        try {
            steps.run();
            // Another half second of looper time lets answers still in flight arrive while the
            // property is set.
            final long settled = System.currentTimeMillis() + 500;
            idleUntil(() -> System.currentTimeMillis() > settled);
        } finally {
            // Cleared in finally so the property never outlives these steps, even when they fail.
            System.clearProperty("standin.fault");
        }
        assertEquals("crashes under " + fault, Collections.emptyList(), crashes);
    }

    public static int count(RecyclerView recyclerView) {
        // Returns -1 when no adapter is attached, so that case can be told apart from an attached
        // but empty list.
        return recyclerView.getAdapter() == null ? -1 : recyclerView.getAdapter().getItemCount();
    }

    /**
     * The row at position, made and bound by the list's own adapter.
     */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Creates and binds a fresh holder instead of reading an on-screen child, so rows can be
        // read even when the list has not been laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String screenText(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }
}
