/*
 * Runs background tasks on a single static ThreadPoolExecutor that is configured once at class
 * load. Its core size is 2 to 4 depending on CPU count, with up to 20 threads, a queue of 128,
 * discard-oldest rejection, and a 30-second idle timeout that also applies to core threads.
 * execute checks the queue size and the shutdown state before handing a task over.
 * NamedThreadFactory numbers the threads it creates.
 */
package com.ab.ads.device;

import android.os.Handler;
import android.os.Looper;

import com.adbright.commonlib.utils.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    private static final String TAG = ThreadPools.class.getName();

    //CPU的数量
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    //最小线程数量
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    //线程池最多工作队列的数量
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);

    //线程池
    private static final ThreadPoolExecutor executor;



    static {
        executor = new ThreadPoolExecutor(
                // 核心线程池大小
                corePoolSize,
                // 最大线程池大小
                20,
                // 线程池中超过corePoolSize数目的空闲线程最大存活时间；可以allowCoreThreadTimeOut(true)使得核心线程有效时间
                30,
                // keepAliveTime的时间单位
                TimeUnit.SECONDS,
                // 阻塞任务队列
                workQueue,
                // 线程池的namefactory
                new NamedThreadFactory(),
                // 拒绝策略
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // 核心线程超时释放
        executor.allowCoreThreadTimeOut(true);
    }


    /**
     * 提交runnable到线程池
     */
    public static void execute(Runnable runnable) {
        // A task submitted while the queue holds 128 entries, or after shutdown, is logged and
        // dropped instead of being passed to the executor.
        if (executor.getQueue().size() == 128 || executor.isShutdown()) {
            LogUtils.e(TAG, com.absdkg.a(new byte[]{}, ""), true);
        } else {
            executor.execute(runnable);
        }
    }

    public static class NamedThreadFactory implements ThreadFactory{
        /**
         * Public, static and shared by every factory instance.
         */
        public static String namePrefix = com.absdkg.a(new byte[]{}, "");
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            LogUtils.e(com.absdkg.a(new byte[]{}, "") + poolNumber.get(), true);
            // Thread names are the prefix, a piece from com.absdkg.a, and a per-factory counter
            // that starts at 1 and grows with each thread.
            return new Thread(r, namePrefix + com.absdkg.a(new byte[]{}, "") + poolNumber.getAndIncrement());
        }
    }

    /**
     * Bound to the main thread's Looper and created at class load.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


}
