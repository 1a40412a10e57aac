/*
 * This is the GPT action entry point, which the framework calls with an action name and string
 * parameters. The only action handled is "handleChart". It stores the org parameter through
 * AnalysisCache for the current user and session, then returns a chartUrl that opens the
 * scmdi_itochart form at 390 by 380. Any other action returns an empty map.
 */
package kd.scmc.scmdi.plugin.form.gpt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description: 问答式数智开箱入口
 **/
public class ItoGptAnalysisAction implements IGPTAction, Serializable {

    private static final Log LOG = LogFactory.getLog(ItoGptAnalysisAction.class);


    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        LOG.info("ItoGptAnalysisAction,input params:{}",params);
        Map<String, String> returnParams = new HashMap<>(16);
        // Unknown actions fall through, and the empty map created above is returned.
        if("handleChart".equals(action)){
            returnParams = this.handleChart(params);
        }

        LOG.info("ItoGptAnalysisAction,output params:{}",returnParams);
        return returnParams;
    }


    private Map<String, String> handleChart(Map<String, String> params){
        Map<String, String> returnParams = new HashMap<>(16);
        // A missing "org" key gives null, and that null is passed on to setOrg.
        String org = params.get("org");
        AnalysisCache.setOrg(org);

        String domainUrl = System.getProperty("domain.contextUrl");
        String formId = "scmdi_itochart" ;
        // The gaiIframeSize parameter is a JSON object, width 390 and height 380, appended without
        // URL encoding.
        String url = domainUrl + "?formId=" + formId + "&gaiIframeSize={\"width\":390,\"height\":380}";
        LOG.info("ItoGptAnalysisAction,output url:{}",url);
        returnParams.put("chartUrl", url);
        return returnParams;
    }
}
