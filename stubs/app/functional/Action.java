package app.functional;

/** Adapter: RxJava 1's Action0 under the name that app.core.Provider (a copy of RxAndroid's schedulers hook) uses. */
public interface Action extends rx.functions.Action0 {
}
