/*
 * Produces a user-agent string made of name/version tokens. Records from the container's
 * HeartBeatRecord set are formatted once at construction. Records held by the shared
 * HeartBeatStore are formatted again on each getUserAgent call and appended after them.
 */
package app.useragent;

import java.util.Iterator;
import java.util.Set;

import v5.r_2;

public class UserAgentPublisher implements UserAgentSource {
    private final String baseAgent;
    private final HeartBeatStore heartBeatStore;

    UserAgentPublisher(Set<HeartBeatRecord> set, HeartBeatStore heartBeatStore) {
        this.baseAgent = formatRecords(set);
        this.heartBeatStore = heartBeatStore;
    }

    public static v5.c_2<UserAgentSource> component() {
        return v5.c_2.c(UserAgentSource.class).b(r_2.o(HeartBeatRecord.class)).f(UserAgentPublisher::create).d();
    }

    private static UserAgentSource create(v5.e_2 container) {
        return new UserAgentPublisher(container.d(HeartBeatRecord.class), HeartBeatStore.getInstance());
    }

    // Joins the records as "name/version" tokens separated by single spaces.
    private static String formatRecords(Set<HeartBeatRecord> set) {
        // Tokens follow the set's iteration order, and an empty set gives an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator<HeartBeatRecord> it = set.iterator();
        while (it.hasNext()) {
            HeartBeatRecord next = it.next();
            sb.append(next.getName());
            sb.append('/');
            sb.append(next.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        if (this.heartBeatStore.getRecords().isEmpty()) {
            return this.baseAgent;
        }
        // Example: base "a/1 b/2" and a store holding c/3 give "a/1 b/2 c/3"; with an empty store
        // the base is returned unchanged.
        return this.baseAgent + ' ' + formatRecords(this.heartBeatStore.getRecords());
    }
}
