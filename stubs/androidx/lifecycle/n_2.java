package androidx.lifecycle;

/** Adapter: LifecycleOwner under its obfuscated name; any LifecycleOwner hands on as n_2 via owner::getLifecycle. */
public interface n_2 extends LifecycleOwner {
}
