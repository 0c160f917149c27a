/*
 * Robolectric tests of the library's Android and maps helpers: AndroidCompat, IdleThread,
 * ConsumableWindowInsets and MarkerAnimationListener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryAndroidTest {

    /** A real Marker over a delegate that records each position it is moved to. */
    private static Marker marker(List<LatLng> moves) {
        // The type of the first parameter of Marker's first public constructor is taken as the
        // delegate interface the proxy must implement.
        Class delegate = Marker.class.getConstructors()[0].getParameterTypes()[0];
        // Every delegate call lands here; any call with a single LatLng argument counts as a move
        // and is recorded.
        Object proxy = Proxy.newProxyInstance(delegate.getClassLoader(), new Class[]{delegate}, (self, method, args) -> {
            if (args != null && args.length == 1 && args[0] instanceof LatLng) {
                moves.add((LatLng) args[0]);
            }
            // Marker.equals asks the delegate whether the other marker's delegate is the same.
            return method.getReturnType() == boolean.class ? args[0] == self : method.getReturnType() == int.class ? 0 : null;
        });
        try {
            // Failures of the reflective construction surface as an AssertionError so the test
            // fails outright.
            return (Marker) Marker.class.getConstructors()[0].newInstance(proxy);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ValueAnimator at(float fraction) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        // A null interpolator makes the animator linear, so the animated fraction equals the one
        // set below.
        animator.setInterpolator(null);
        // Places the animator at that fraction without starting it.
        animator.setCurrentFraction(fraction);
        return animator;
    }

    @Test
    public void androidCompatForwardsToPlatform() {
        // A handler from createHandler marks the messages it sends as asynchronous.
        Handler handler = AndroidCompat.createHandler(Looper.getMainLooper());
        Message message = Message.obtain(handler);
        // Scheduled at Long.MAX_VALUE so the message never runs during the test.
        handler.sendMessageAtTime(message, Long.MAX_VALUE);
        assertTrue(message.isAsynchronous());
        boolean[] ran = {false};
        AndroidCompat.getMainExecutor(RuntimeEnvironment.getApplication()).execute(() -> ran[0] = true);
        // The main executor posts to the main looper, so the task runs only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        // Resource icon with package com.example and id 7, read back through the compat getters.
        Icon icon = Icon.createWithResource("com.example", 7);
        assertEquals(7, AndroidCompat.getIconResId(icon));
        assertEquals("com.example", AndroidCompat.getIconResPackage(icon));
        assertEquals(Icon.TYPE_RESOURCE, AndroidCompat.getIconType(icon));
        Uri uri = Uri.parse("content://com.example/icon");
        assertEquals(uri, AndroidCompat.getIconUri(Icon.createWithContentUri(uri)));
        // Safe insets left 1, top 2, right 3, bottom 4, with no bounding rects.
        DisplayCutout cutout = new DisplayCutout(android.graphics.Insets.of(1, 2, 3, 4), null, null, null, null);
        assertEquals(1, AndroidCompat.getSafeInsetLeft(cutout));
        assertEquals(2, AndroidCompat.getSafeInsetTop(cutout));
        assertEquals(3, AndroidCompat.getSafeInsetRight(cutout));
        assertEquals(4, AndroidCompat.getSafeInsetBottom(cutout));
        Notification.Action.Builder builder = new Notification.Action.Builder(icon, "Snooze", null).setSemanticAction(5);
        // The semantic action 5 set above is reset to 0.
        AndroidCompat.clearSemanticAction(builder);
        assertEquals(0, builder.build().getSemanticAction());
    }

    @Test
    public void isIsolatedIsAskedOnceThenCached() {
        // isolated caches the answer; clearing it forces a real query, which reports false under
        // Robolectric.
        AndroidCompat.isolated = null;
        assertFalse(AndroidCompat.isIsolated());
        assertSame(Boolean.FALSE, AndroidCompat.isolated);
        // A cached value is returned without asking the platform again.
        AndroidCompat.isolated = Boolean.TRUE;
        assertTrue(AndroidCompat.isIsolated());
        // Cleared again so other tests start uncached.
        AndroidCompat.isolated = null;
    }

    @Test
    public void idleThreadWaitsAtLowestPriorityUntilInterrupted() throws InterruptedException {
        IdleThread thread = new IdleThread(null, "idle");
        thread.start();
        // Poll until the thread parks in a wait before reading its priority.
        while (thread.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        // 19 is Android's lowest thread priority.
        assertEquals(19, android.os.Process.getThreadPriority((int) thread.getId()));
        synchronized (thread) {
            // A plain wakeup is not enough: the thread waits again and is still alive 100 ms
            // later.
            thread.notifyAll();
        }
        thread.join(100);
        assertTrue(thread.isAlive());
        // Only the interrupt ends the thread.
        thread.interrupt();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void consumableInsetsConsumeIntoNewWrappersAndCacheStableInsets() {
        // Stable insets 1, 2, 3, 4 and system window insets 5, 6, 7, 8.
        WindowInsets platform = new WindowInsets.Builder()
                .setStableInsets(android.graphics.Insets.of(1, 2, 3, 4))
                .setSystemWindowInsets(android.graphics.Insets.of(5, 6, 7, 8))
                .build();
        ConsumableWindowInsets insets = new ConsumableWindowInsets(null, platform);
        // Consuming returns a new wrapper with zero system window insets.
        assertEquals(Insets.NONE, insets.consumeSystemWindowInsets().getSystemWindowInsets());
        // From API 30 the platform's consumeStableInsets changes nothing.
        assertEquals(platform.consumeStableInsets(), insets.consumeStableInsets().toWindowInsets());
        // The platform insets and the original wrapper are left untouched by the consume calls.
        assertEquals(5, platform.getSystemWindowInsetLeft());
        assertFalse(insets.isConsumed());
        assertTrue(new ConsumableWindowInsets(null, WindowInsets.CONSUMED).isConsumed());
        // Stable insets are converted once and the same object is handed back afterwards.
        Insets stable = insets.getStableInsets();
        assertEquals(Insets.of(1, 2, 3, 4), stable);
        assertSame(stable, insets.getStableInsets());
        // A set value overrides the platform's; setting null drops the override and the platform's
        // 1, 2, 3, 4 return.
        insets.setStableInsets(Insets.of(9, 9, 9, 9));
        assertEquals(Insets.of(9, 9, 9, 9), insets.getStableInsets());
        insets.setStableInsets(null);
        assertEquals(Insets.of(1, 2, 3, 4), insets.getStableInsets());
    }

    @Test
    public void markerMovesAlongPathAndEndRecordsPosition() {
        List<LatLng> moves = new ArrayList<>();
        Marker marker = marker(moves);
        // owner holds the marker so the test can see whether ending the animation removes it.
        MarkerOwner owner = new MarkerOwner();
        owner.markers.add(marker);
        MarkerState state = new MarkerState(marker, null);
        LatLng end = new LatLng(20, 40);
        // Animates from (10, 0) to (20, 40).
        MarkerAnimationListener listener = new MarkerAnimationListener(owner, state, new LatLng(10, 0), end);
        // At a quarter: latitude 10 + 0.25 × 10 = 12.5 and longitude 0 + 0.25 × 40 = 10.
        listener.onAnimationUpdate(at(0.25f));
        assertEquals(new LatLng(12.5, 10), moves.get(0));
        listener.onAnimationEnd(null);
        // Ending records the end point as the marker state's position; the listener is not
        // finished, so the marker stays with its owner.
        assertSame(end, state.position);
        assertTrue(owner.markers.contains(marker));
    }

    @Test
    public void markerTakesShorterWayAcrossAntimeridian() {
        List<LatLng> moves = new ArrayList<>();
        MarkerAnimationListener listener = new MarkerAnimationListener(new MarkerOwner(),
                new MarkerState(marker(moves), null), new LatLng(0, 170), new LatLng(0, -170));
        // A quarter of the way is 170 + 5 = 175.
        listener.onAnimationUpdate(at(0.25f));
        assertEquals(175, moves.get(0).longitude, 1e-9);
        // Three quarters is 170 + 15 = 185, wrapped to −175.
        listener.onAnimationUpdate(at(0.75f));
        assertEquals(-175, moves.get(1).longitude, 1e-9);
    }

    @Test
    public void finishedEndRemovesMarkerAndAppliesPendingUpdate() {
        Marker marker = marker(new ArrayList<>());
        MarkerOwner owner = new MarkerOwner();
        owner.markers.add(marker);
        owner.cache.put(marker, "item");
        MarkerAnimationListener listener = new MarkerAnimationListener(owner, new MarkerState(marker, null),
                new LatLng(0, 0), new LatLng(1, 1));
        Marker[] applied = new Marker[1];
        listener.pendingUpdate = m -> applied[0] = m;
        // With finished set, ending removes the marker from the owner's list and cache and hands
        // the marker to the pending update.
        listener.finished = true;
        listener.onAnimationEnd(null);
        assertTrue(owner.markers.isEmpty());
        assertTrue(owner.cache.isEmpty());
        assertSame(marker, applied[0]);
    }
}
