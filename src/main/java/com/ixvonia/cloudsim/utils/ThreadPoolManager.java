/*
 * Keeps one app-wide fixed thread pool and runs background tasks on it in three steps:
 * onPreExecute on the caller's thread, doInBackground on a pool thread, then onPostExecute posted
 * to the app handler. asynTask adapts an IAsyncTask into a BackgroundTask and sends it through
 * executeTask.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.CloudsimApp;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private ThreadPoolExecutor executor;
    private long keepAliveTime = 1; // 线程池中不再执行的线程将被回收前的最长等待时间 ,单位小时 H
    private TimeUnit unit = TimeUnit.HOURS;
    /**
     * Core and maximum sizes are equal, so the pool is fixed: with 4 processors it has 9 threads.
     * Because the queue is unbounded, extra tasks wait instead of adding threads or being
     * rejected.
     */
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    private int maxPoolSize = corePoolSize;
    private static ThreadPoolManager instance = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    private ThreadPoolManager() {
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                unit, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    public void execute(Runnable r) {
        if (r != null) {
            executor.execute(r);
        }
    }

    /**
     * Only drops a Runnable that is still waiting in the queue. Tasks passed to executeTask are
     * wrapped in AsyncTaskRunner, so their BackgroundTask object will not match here.
     */
    public void removeTask(Runnable r) {
        if (r != null) {
            executor.remove(r);
        }
    }

    public void executeTask(BackgroundTask task) {
        ThreadPoolManager.getInstance().execute(new AsyncTaskRunner(task));

    }

    /**
     * Runs an IAsyncTask the same way as executeTask runs a BackgroundTask.
     */
    public <T> void asynTask(final IAsyncTask<T> task) {
        executeTask(new BackgroundTask<T>() {
            @Override
            public T doInBackground() {
                return task.doInBackground();
            }

            @Override
            public void onPreExecute() {
                task.onPreExecute();
            }

            @Override
            public void onPostExecute(T result) {
                task.onPostExecute(result);
            }
        });
    }

    public class AsyncTaskRunner implements Runnable {
        private BackgroundTask task;

        public AsyncTaskRunner(BackgroundTask task) {
            this.task = task;
            // onPreExecute runs here, on the thread that builds the runner, before the task is
            // queued.
            task.onPreExecute();
        }

        @Override
        public void run() {
            final Object result = task.doInBackground();

            // The result is handed over through the app handler, so onPostExecute runs on that
            // handler's thread and not on the pool thread.
            CloudsimApp.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    task.onPostExecute(result);
                }
            });
        }
    }
}
