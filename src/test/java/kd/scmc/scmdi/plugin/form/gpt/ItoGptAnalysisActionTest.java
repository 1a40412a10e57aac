/*
 * Calls ItoGptAnalysisAction.invokeAction under a set RequestContext and checks both the answer
 * map and what AnalysisCache returns for the current context.
 */
package kd.scmc.scmdi.plugin.form.gpt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;

/** J13: handleChart caches the org for the user's session and answers the chart URL. */
class ItoGptAnalysisActionTest {

    /**
     * The property is saved when the test object is built, so restore can put it back, or clear
     * it, after each test changes it.
     */
    private final String contextUrl = System.getProperty("domain.contextUrl");

    @AfterEach
    void restore() {
        if (contextUrl == null) {
            System.clearProperty("domain.contextUrl");
        } else {
            System.setProperty("domain.contextUrl", contextUrl);
        }
    }

    @Test
    void handleChartAnswersTheChartUrlAndCachesTheOrgForTheSession() {
        System.setProperty("domain.contextUrl", "http://test.host/ierp");
        RequestContext.set(new RequestContext(41L, 100001L, "session-41"));

        Map<String, String> answer = new ItoGptAnalysisAction().invokeAction("handleChart", Map.of("org", "100007"));

        // The chart URL is contextUrl followed by formId=scmdi_itochart and the iframe size as raw
        // JSON.
        assertEquals(Map.of("chartUrl", "http://test.host/ierp?formId=scmdi_itochart"
            + "&gaiIframeSize={\"width\":390,\"height\":380}"), answer);
        assertEquals("100007", AnalysisCache.getOrg());
        // Changing only the session id, and then only the first context value, both hide the
        // cached org, so the cache entry is tied to both.
        RequestContext.set(new RequestContext(41L, 100001L, "session-other"));
        assertNull(AnalysisCache.getOrg());
        RequestContext.set(new RequestContext(42L, 100001L, "session-41"));
        assertNull(AnalysisCache.getOrg());
    }

    @Test
    void anotherActionAnswersAnEmptyMap() {
        RequestContext.set(new RequestContext(43L, 100001L, "session-43"));

        // An action other than handleChart answers an empty map and caches no org.
        assertEquals(Map.of(), new ItoGptAnalysisAction().invokeAction("summary", Map.of("org", "100007")));
        assertNull(AnalysisCache.getOrg());
    }
}
