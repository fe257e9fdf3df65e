package interceptor;

/** The app's header interceptor under the name its search provider imports (see net.interceptors). */
public class HeaderInterceptor extends net.interceptors.HeaderInterceptor {
}
