package Fb;

import rx.plugins.RxJavaPlugins;

/** Adapter: RxJava 1's RxJavaPlugins under its obfuscated name: c = getInstance, b = getErrorHandler, a = handleError. */
public final class f_2 {
    private final RxJavaPlugins plugins;

    private f_2(RxJavaPlugins plugins) {
        this.plugins = plugins;
    }

    public static f_2 c() {
        return new f_2(RxJavaPlugins.getInstance());
    }

    public ErrorHandler b() {
        return new ErrorHandler(plugins);
    }

    public static final class ErrorHandler {
        private final RxJavaPlugins plugins;

        ErrorHandler(RxJavaPlugins plugins) {
            this.plugins = plugins;
        }

        @SuppressWarnings("deprecation")
        public void a(Throwable error) {
            plugins.getErrorHandler().handleError(error);
        }
    }
}
