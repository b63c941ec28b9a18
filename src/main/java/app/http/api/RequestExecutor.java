/*
 * Runs request work on a shared thread pool and hands callbacks to the Handler's thread.
 */
package app.http.api;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 调度类
 * - 使用线程池进行网络请求异步调度
 * - 通过Handle在主线程回调通知
 */
public class RequestExecutor {
        static final class HttpThreadFactory implements ThreadFactory {
                int count = 0;

                @Override
                public final Thread newThread(Runnable r) {
                        return new Thread(r, "HTTP-Request-" + String.valueOf(++count));
                }
        }

        /**
         * The queue is unbounded, so the pool never grows past its 10 core threads; the maximum of
         * 20 and the 10 second keep-alive never take effect.
         */
        private ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 20, 10, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(), new HttpThreadFactory());

        /**
         * A Handler built with no arguments binds to the Looper of the constructing thread, so
         * callbacks reach the main thread only if this object is created there.
         */
        private Handler handler = new Handler();

        /**
         * 把操作放入线程池执行
         */
        public void enqueue(Runnable task) {
                pool.execute(task);
        }

        /**
         * 切换到主线程执行
         */
        public void postToMain(Runnable task) {
                handler.post(task);
        }
}
