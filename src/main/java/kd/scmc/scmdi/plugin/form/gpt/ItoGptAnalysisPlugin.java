/*
 * Clicking the "buttonap" button opens the GPT side bar with one configured process started.
 * sideBarInit takes the page id from the main view, or from the parent view if there is no main
 * view. It then loads the gai_process record with a fixed number. If the record is found, its id
 * becomes both the selected and the start process, along with fixed start parameters. The
 * configuration is serialized to JSON with fastjson and sent to the GaiService sideBarInit
 * service. If no record matches, the method returns and no side bar is opened.
 */
package kd.scmc.scmdi.plugin.form.gpt;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.scmdi.common.entity.GaiInitConfig;

public class ItoGptAnalysisPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, click below is never called for the button.
        this.addClickListeners("buttonap");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String opKey = source.getKey();
        if ("buttonap".equals(opKey)) {
            this.sideBarInit();
        }
    }

    private void sideBarInit() {
        // The side bar is tied to the outermost page, so the main view is preferred over the
        // parent view.
        IFormView view = getView().getMainView();
        if (view == null) {
            view = getView().getParentView();
        }
        String rootPageId = view.getPageId();
        GaiInitConfig gaiInitConfig = new GaiInitConfig();
        gaiInitConfig.setSwitchSide(true);
        gaiInitConfig.setLockSide(true);
        QFilter[] filters = new QFilter[]{ new QFilter("number", "=", "process-23122820061178")};
        // The record is read through the cache; a null result means no process with this number
        // exists.
        DynamicObject gaiProcess = BusinessDataServiceHelper.loadSingleFromCache("gai_process", filters);
        if (gaiProcess == null) {
            return;
        }

        long processId = gaiProcess.getLong("id");
        // The same id is used both to select the process and to start it as soon as the side bar
        // opens.
        gaiInitConfig.setSelectedProcessId(String.valueOf(processId));
        gaiInitConfig.setStartProcessId(String.valueOf(processId));
        Map<String, String> startParams = new HashMap<>(2);
        startParams.put("startperiod", "2023年1月");
        startParams.put("endperiod", "2023年6月");
        startParams.put("ito", "100");
        startParams.put("yoy", "12");
        startParams.put("state", "0");
        startParams.put("currentstatus", "1");
        // The start parameters are fixed sample values; "org" is one of them.
        startParams.put("org", "100000");
        gaiInitConfig.setStartParams(startParams);
        // The service receives the root page id and the JSON text of the configuration, in that
        // order.
        DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "sideBarInit", new Object[]{rootPageId, JSON.toJSONString(gaiInitConfig)});
    }
}
