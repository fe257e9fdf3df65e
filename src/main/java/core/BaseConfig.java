package core;

/** Base of the app's remote settings (RemoteConfig): its values are static, read through the settings store. */
public abstract class BaseConfig {
}
