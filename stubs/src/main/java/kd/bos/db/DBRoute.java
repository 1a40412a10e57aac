// Stand-in for the platform API, written from this project's calls.
package kd.bos.db;

/** Names a database route; the host has one database for all routes. */
public class DBRoute {

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }
}
