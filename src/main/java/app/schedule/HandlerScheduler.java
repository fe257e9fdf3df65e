/*
 * Runs RxJava 1 actions on the thread of a given Looper by posting them through one Handler. Each
 * worker posts a ScheduledRunnable as a Message and uses itself as the message token, so
 * unsubscribing the worker removes every pending message it posted in one call, while each
 * runnable can also cancel itself alone. Exceptions thrown by actions are wrapped, passed to the
 * RxJava error handler, and then handed to the thread's uncaught exception handler.
 */
package app.schedule;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;
import rx.subscriptions.Subscriptions;

class HandlerScheduler extends Scheduler {

    /**
     * All workers from this scheduler share this handler, so they all post to the same Looper.
     */
    private final Handler handler;

    HandlerScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler);
    }

    static final class ScheduledRunnable implements Runnable, Subscription {

        private final Action0 action;
        private final Handler handler;
        private volatile boolean unsubscribed;

        ScheduledRunnable(final Action0 action, final Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void unsubscribe() {
            // Setting the flag and removing callbacks only affects a runnable that has not run
            // yet.
            unsubscribed = true;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable t) {
                final IllegalStateException ie;
                if (t instanceof OnErrorNotImplementedException) {
                    ie = new IllegalStateException(
                            "Exception thrown on Scheduler.Worker thread. Add `onError` handling.",
                            t);
                } else {
                    ie = new IllegalStateException(
                            "Fatal Exception thrown on Scheduler.Worker thread.",
                            t);
                }
                RxJavaPlugins.getInstance().getErrorHandler().handleError(ie);

                // After the plugin hook sees the error, it goes to the thread's uncaught handler,
                // so it is not silently lost.
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread,
                        ie);
            }
        }
    }

    static class HandlerWorker extends Scheduler.Worker {

        private final Handler handler;
        private volatile boolean unsubscribed;
        /**
         * The hook is read once per worker, so a hook registered later does not affect workers
         * that already exist.
         */
        private final RxAndroidSchedulersHook schedulerHook;

        HandlerWorker(Handler handler) {
            this.handler = handler;
            schedulerHook = RxAndroidPlugins.getInstance().getSchedulersHook();
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public Subscription schedule(final Action0 action) {
            return schedule(action, 0L, TimeUnit.MILLISECONDS);
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // The worker is the token in message.obj, so this removes exactly the messages this
            // worker posted.
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            if (unsubscribed) {
                return Subscriptions.unsubscribed();
            }

            // The hook may wrap or replace the action before it is posted.
            Action0 decoratedAction = schedulerHook.onSchedule(action);
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(decoratedAction, handler);
            Message message = Message.obtain(handler, scheduledRunnable);
            message.obj = this; // Used as token for unsubscription operation.

            // Delays are converted to milliseconds; the no-delay overload passes zero, which posts
            // the action right away.
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));

            // Checks again because unsubscribe may run on another thread between the first check
            // and posting. The message could then slip past removeCallbacksAndMessages, so it is
            // removed here.
            if (unsubscribed) {
                handler.removeCallbacks(scheduledRunnable);
                return Subscriptions.unsubscribed();
            }
            return scheduledRunnable;
        }
    }
}
