package app.schedule;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import Hb.d_2;
import tb.g_2;
import tb.k_2;
import rx.exceptions.OnErrorNotImplementedException;

class HandlerScheduler extends g_2 {

    private final Handler handler;

    HandlerScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public g_2.a_2 createWorker() {
        return new HandlerWorker(handler);
    }

    static final class ScheduledRunnable implements Runnable, k_2 {

        private final xb.a_2 action;
        private final Handler handler;
        private volatile boolean unsubscribed;

        ScheduledRunnable(final xb.a_2 action, final Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public boolean a() {
            return unsubscribed;
        }

        @Override
        public void d() {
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
                Fb.f_2.c().b().a(ie);

                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread,
                        ie);
            }
        }
    }

    static class HandlerWorker extends g_2.a_2 {

        private final Handler handler;
        private volatile boolean unsubscribed;
        private final ub.b_2 schedulerHook;

        HandlerWorker(Handler handler) {
            this.handler = handler;
            schedulerHook = ub.a_2.a().b();
        }

        @Override
        public boolean a() {
            return unsubscribed;
        }

        @Override
        public k_2 c(final xb.a_2 action) {
            return e(action, 0L, TimeUnit.MILLISECONDS);
        }

        @Override
        public void d() {
            unsubscribed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public k_2 e(final xb.a_2 action, long delayTime, TimeUnit unit) {
            if (unsubscribed) {
                return d_2.b();
            }

            xb.a_2 decoratedAction = schedulerHook.c(action);
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(decoratedAction, handler);
            Message message = Message.obtain(handler, scheduledRunnable);
            message.obj = this; // Used as token for unsubscription operation.

            handler.sendMessageDelayed(message, unit.toMillis(delayTime));

            if (unsubscribed) {
                handler.removeCallbacks(scheduledRunnable);
                return d_2.b();
            }
            return scheduledRunnable;
        }
    }
}
