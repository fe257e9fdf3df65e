package tb;

import rx.Subscription;

/** Adapter: RxJava 1's Subscription under its obfuscated name: a = isUnsubscribed, d = unsubscribe. */
public interface k_2 extends Subscription {
    boolean a();

    void d();

    @Override
    default boolean isUnsubscribed() {
        return a();
    }

    @Override
    default void unsubscribe() {
        d();
    }

    static k_2 of(Subscription subscription) {
        return subscription instanceof k_2 ? (k_2) subscription : new k_2() {
            @Override
            public boolean a() {
                return subscription.isUnsubscribed();
            }

            @Override
            public void d() {
                subscription.unsubscribe();
            }
        };
    }
}
