package tb;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;

/**
 * Adapter: RxJava 1's Scheduler under its obfuscated name; its Worker (a_2) takes the obfuscated members
 * a = isUnsubscribed, d = unsubscribe, c/e = schedule now / after a delay, and RxJava's calls hand on to them.
 */
public abstract class g_2 extends Scheduler {

    @Override
    public abstract a_2 createWorker();

    public abstract static class a_2 extends Scheduler.Worker {
        public abstract boolean a();

        public abstract void d();

        public abstract k_2 c(xb.a_2 action);

        public abstract k_2 e(xb.a_2 action, long delayTime, TimeUnit unit);

        @Override
        public boolean isUnsubscribed() {
            return a();
        }

        @Override
        public void unsubscribe() {
            d();
        }

        @Override
        public Subscription schedule(Action0 action) {
            return c(xb.a_2.of(action));
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            return e(xb.a_2.of(action), delayTime, unit);
        }
    }

    /** A g_2 that hands its workers on to another scheduler. */
    public static g_2 of(Scheduler scheduler) {
        return scheduler == null || scheduler instanceof g_2 ? (g_2) scheduler : new g_2() {
            @Override
            public a_2 createWorker() {
                Scheduler.Worker worker = scheduler.createWorker();
                return new a_2() {
                    @Override
                    public boolean a() {
                        return worker.isUnsubscribed();
                    }

                    @Override
                    public void d() {
                        worker.unsubscribe();
                    }

                    @Override
                    public k_2 c(xb.a_2 action) {
                        return k_2.of(worker.schedule(action));
                    }

                    @Override
                    public k_2 e(xb.a_2 action, long delayTime, TimeUnit unit) {
                        return k_2.of(worker.schedule(action, delayTime, unit));
                    }
                };
            }
        };
    }
}
