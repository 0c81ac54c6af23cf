/*
 * Runs background tasks on one shared pool of five threads, created lazily on first use.
 */
package app.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 后台执行器工具
 *
 */
public class BackgroundExecutor {

    private static ThreadPoolExecutor executor;

    /**
     * 获取执行器池执行后台任务
     */
    private synchronized static ThreadPoolExecutor getExecutor() {


        // Synchronized lazy creation, so concurrent first callers share a single pool; extra tasks
        // wait in the queue.
        if (executor == null) {

            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);

        }

        return executor;
    }

    /**
     * 提交线程到执行池
     */
    public static void executeTask(Runnable task) {
        // Null tasks are ignored instead of being handed to the pool.
        if(task==null){
            return;
        }
        getExecutor().execute(task);
    }
}
