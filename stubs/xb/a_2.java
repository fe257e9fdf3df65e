package xb;

import rx.functions.Action0;

/** Adapter: RxJava 1's Action0 under its obfuscated name (call() keeps its name). */
public interface a_2 extends Action0 {
    static a_2 of(Action0 action) {
        return action == null || action instanceof a_2 ? (a_2) action : action::call;
    }
}
