/*
 * Test helper built on java.lang.reflect.Proxy. record(type) makes a listener whose every call
 * lands in calls and args, and recordReports sends the ad SDK's AdReporter calls into reports.
 * Answers are posted to the main looper, which the test runs by hand through Robolectric's shadow,
 * so each query first drives it. await and loaded check a wanted call against the reviewsEnded
 * count, so a test also waits for a delivered ad's follow-up to end. loaded trims calls and args,
 * so a later wait sees only newer calls.
 */
package com.ab.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.module.ModuleHandlerImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For the tests: listeners that note each call, and runs of the main looper until a call has come (the answers
 * come from worker threads).
 * <p>
 * After a union ad reaches its caller the waterfall sends the ad's report for review; that request fails (its
 * HTTP method is a hidden string) and AdRequestController.fail parses the report's platform type, a hidden
 * string (""): a NumberFormatException on the main looper ends that path. idle() counts these ends.
 */
public class Recorder {

    /** Each call as "Listener.method", and its arguments (one null for none). */
    public final List<String> calls = new ArrayList<>();
    /**
     * Kept in step with calls: args[i] holds the arguments of calls[i], and loaded trims both
     * together.
     */
    public final List<Object[]> args = new ArrayList<>();
    /** What the ad SDK reported through the AdReporter that recordReports set: "event", "click" or "flow". */
    public final List<String> reports = new ArrayList<>();
    public int reviewsEnded;

    /** A listener of this interface that notes each call. */
    public <T> T record(final Class<T> type) {
        return proxy(type, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] a) {
                calls.add(type.getSimpleName() + "." + method.getName());
                // A call with no arguments stores a one-slot array, so argOf and loaded can always
                // read index 0, which then gives null.
                args.add(a == null ? new Object[1] : a);
                // Returning null suits void methods; a listener method returning a primitive would
                // throw while unboxing.
                return null;
            }
        });
    }

    /** Has the ad SDK report through an AdReporter that notes each report in reports. */
    public void recordReports(Context context) {
        final AdReporter reporter = proxy(AdReporter.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] a) {
                // The method name without its "report" prefix, lower-cased; for example,
                // reportClick gives "click".
                reports.add(method.getName().substring("report".length()).toLowerCase());
                return null;
            }
        });
        ModuleContextHolder.getInstance().init(context, new ModuleHandlerImpl() {
            @Override
            public AdReporter getReportHelper() {
                return reporter;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(final Class<T> type, final InvocationHandler onCall) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
                // Object's methods are answered here and not recorded. equals compares identity,
                // hashCode gives the identity hash and toString the interface name, so putting a
                // listener in a set or a log adds nothing to calls.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == a[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
                }
                return onCall.invoke(proxy, method, a);
            }
        });
    }

    /** The calls on listeners of this type so far, by method name, once the main looper is idle. */
    public List<String> of(Class<?> type) {
        idle();
        String prefix = type.getSimpleName() + ".";
        List<String> names = new ArrayList<>();
        for (String call : calls) {
            // The prefix includes the dot, so a type named Load does not pick up calls recorded
            // for LoadMore.
            if (call.startsWith(prefix)) names.add(call.substring(prefix.length()));
        }
        return names;
    }

    private int last(String call) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            // Matches the method name alone, so a call of that name on any recorded type counts.
            if (calls.get(i).endsWith("." + call)) return i;
        }
        return -1;
    }

    /** The first argument of the latest call of this name. */
    public Object argOf(String call) {
        // Throws an IndexOutOfBoundsException when no such call was recorded, because last then
        // returns -1.
        return args.get(last(call))[0];
    }

    /** Runs the main looper until it is idle, counting the reviews that end in it. */
    public void idle() {
        while (true) {
            try {
                // An exception from one task stops Robolectric's idle, so the loop starts it again
                // to run the rest.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (NumberFormatException reviewOfTheReportFailed) {
                reviewsEnded++;
            }
        }
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks done before each pass and sleeps 20 ms so worker threads can post. After 10 s it
        // returns without failing, and the caller's assertions report the failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Runs the main looper until a call of this name has come and, for an ad delivered meanwhile, until its review
     * has ended; hands back the latest such call's arguments.
     */
    public Object[] await(final String call, boolean delivered) throws InterruptedException {
        // The target is fixed before waiting: one more ended review for a delivered ad, none
        // otherwise.
        final int reviews = reviewsEnded + (delivered ? 1 : 0);
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return last(call) >= 0 && reviewsEnded >= reviews;
            }
        });
        assertTrue(call + " in " + calls, last(call) >= 0);
        // Equality rather than at least, so an extra review ending during the wait also fails the
        // test.
        assertEquals(reviews, reviewsEnded);
        return args.get(last(call));
    }

    /** As await for a delivered ad; hands back the first argument and forgets the calls up to this one. */
    public Object loaded(String call) throws InterruptedException {
        Object arg = await(call, true)[0];
        // Drops everything up to and including this call, so a later wait for the same name needs
        // a new call.
        int forgotten = last(call) + 1;
        calls.subList(0, forgotten).clear();
        args.subList(0, forgotten).clear();
        return arg;
    }

    public static Object first(Object list) {
        return ((List<?>) list).get(0);
    }
}
