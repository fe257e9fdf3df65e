/*
 * Builds ThreadPoolExecutors whose threads are named from a normalized prefix plus a running
 * counter and are always non-daemon at normal priority. Fixed pools keep up to size threads over
 * an unbounded queue, while the cached pool adds threads on demand. In both, idle threads end
 * after 15 seconds.
 */
package app.settings;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static ThreadPoolExecutor newNamedPool(int size, String prefix){

        return createThreadPool(size, new LinkedBlockingQueue<Runnable>(),prefix);
    }
    /**
     * Core equals maximum, so once size threads are busy, new work waits in the queue instead of
     * adding threads. allowCoreThreadTimeOut lets even core threads exit after 15 idle seconds.
     */
    public static ThreadPoolExecutor createThreadPool(int size,LinkedBlockingQueue<Runnable> queue,String prefix){
        ThreadPoolExecutor executor=new ThreadPoolExecutor(size,size,15, TimeUnit.SECONDS,queue,new NamedThreadFactory(prefix));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    public static ThreadPoolExecutor createCachedPool(String prefix){
        // A SynchronousQueue hands each task straight to a thread, so a new thread is created
        // whenever none is idle, with no upper limit in practice.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 15, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory(prefix));
    }
    static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        NamedThreadFactory(String prefix) {
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = RecordKeys.normalizeName(prefix);
        }
        @Override
        public Thread newThread(Runnable runnable) {

            // Stack size 0 leaves the choice to the VM. Names run prefix1, prefix2 and so on,
            // counted separately for each factory.
            Thread thread = new Thread(this.group,runnable,this.namePrefix+this.threadNumber.getAndIncrement(),0L);

            // A new thread inherits daemon status and priority from its creator, so both are reset
            // to keep pool threads uniform.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if(thread.getPriority()!= Thread.NORM_PRIORITY){
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
