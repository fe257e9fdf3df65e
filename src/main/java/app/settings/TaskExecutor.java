/*
 * Lazily created shared singleton that runs submitted Runnables on a fixed thread pool, which is
 * built on the first submit.
 */
package app.settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;
    private ExecutorService executor;
    private int poolSize;

    /**
     * Uses the processor count, but never fewer than 3 threads: for example, 2 cores give 3
     * threads and 8 cores give 8.
     */
    private int resolvePoolSize() {
        if (poolSize <= 0) {
            poolSize = Runtime.getRuntime().availableProcessors();
        }
        if (poolSize <= 3) {
            poolSize = 3;
        }
        return poolSize;
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        submit(task);
    }

    /**
     * The pool is created and sized only on the first call; later calls reuse it, and a null task
     * is ignored.
     */
    public void submit(Runnable task) {
        if (executor == null) {
            int size = resolvePoolSize();
            executor = Executors.newFixedThreadPool(size);
        }
        if (task != null) {
            executor.execute(task);
        }
    }
}
