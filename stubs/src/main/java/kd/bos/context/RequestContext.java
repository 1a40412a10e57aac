// Stand-in for the platform API, written from this project's calls.
package kd.bos.context;

/** Who the request runs as: set by the host runner's "user" command. */
public class RequestContext {

    private static RequestContext current = new RequestContext(0L, 0L, "session-0");

    private final long currUserId;

    private final long orgId;

    private final String globalSessionId;

    public RequestContext(long currUserId, long orgId, String globalSessionId) {
        this.currUserId = currUserId;
        this.orgId = orgId;
        this.globalSessionId = globalSessionId;
    }

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }
}
