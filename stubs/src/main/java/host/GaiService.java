// Stand-in for the platform's AI assistant service, written from this project's calls (host side, not platform
// API): DispatchServiceHelper reaches it as "gai/GaiService". It only records and prints what it is sent.
package host;

import java.util.ArrayList;
import java.util.List;

public class GaiService {

    private static final List<String[]> SENT = new ArrayList<>();

    /** Opens the assistant's side bar on a page with a config JSON: here recorded and printed. */
    public void sideBarInit(String rootPageId, String config) {
        SENT.add(new String[] {rootPageId, config});
        System.out.println("gai sideBarInit " + rootPageId + " " + config);
    }

    /** What sideBarInit was sent so far: root page id and config, a pair a call. */
    public static List<String[]> sent() {
        return SENT;
    }
}
