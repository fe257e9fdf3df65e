package app.scheduling;

/** Adapter: RxJava 1's Scheduler under the name that app.core.Provider (a copy of RxAndroid's schedulers hook) uses. */
public abstract class Scheduler extends rx.Scheduler {
}
