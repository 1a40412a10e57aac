/*
 * Clicks buttonap on the turnover dashboard and checks the side bar request sent to GaiService:
 * the main view's page id and startProcessId 800001.
 */
package kd.scmc.scmdi.plugin.form.gpt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import host.FormRuntime;
import host.FormView;
import host.GaiService;
import host.HostDb;
import kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms;

/** J14: buttonap on the dashboard opens the AI side bar on the main page with the turnover process. */
class ItoGptAnalysisPluginTest {

    @Test
    void buttonSendsTheSideBarRequest() {
        FormRuntime runtime = ItoForms.boot();
        FormView view = runtime.open("scmdi_itoanalysis", Collections.emptyMap());
        // Counting the earlier requests first lets the test pick out the one this click sends.
        int sent = GaiService.sent().size();
        view.click("buttonap", null);
        String[] request = GaiService.sent().get(sent);
        assertEquals(runtime.getMainView().getPageId(), request[0]);
        assertEquals("800001", JSON.parseObject(request[1]).getString("startProcessId"));
        // With gai_process emptied, a second click sends nothing, so the count rises only by the
        // first click's request.
        HostDb.execute("delete from gai_process");
        view.click("buttonap", null);
        assertEquals(sent + 1, GaiService.sent().size());
    }
}
