/*
 * Fetches the usable model tree from the qing_modeler BOS service and flattens it into a map from
 * node number to node id. Only top-level children of type modelset are searched. The walk descends
 * through folder nodes and records each data_table_model node it reaches.
 */
package kd.scmc.scmdi.business.helper;

import com.kingdee.bos.qing.modeler.api.ApiResponse;
import com.kingdee.bos.qing.modeler.api.response.AbstractNode;
import com.kingdee.bos.qing.modeler.api.response.FolderNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 指标帮助类
 */
public class MetricHelper {

    /**
     * 获取指标编码与Id对应关系
     * @return 编码到Id的映射
     */
    public static Map<String, String> getTableIdDefinitions() {
        FolderNode data = (FolderNode) getUsableModelList();
        // A null payload leaves nothing to map, so an empty map is returned instead of failing.
        if (data == null) {
            return new HashMap<>(0);
        }
        List<AbstractNode> children = data.getChildren();
        List<FolderNode> allMetricRootNodes  = children.stream()
                .map(FolderNode.class::cast)
                .filter(c -> c.getType().equals("modelset"))
                .collect(Collectors.toList());
        Map<String, String> map = new HashMap<>(16);
        getTableIdRecursively(allMetricRootNodes,map);
        return map;
    }

    /**
     * 递归构建map
     * @param allMetricRootNodes 节点列表
     * @param map 编码到Id的映射
     */
    private static void getTableIdRecursively(List<? extends AbstractNode> allMetricRootNodes, Map<String, String> map) {
            allMetricRootNodes.forEach(c -> {
                String dataType = c.getType();
                // Table-model nodes are treated as leaves: the return ends only this lambda call,
                // acting as continue. When a number repeats, the id seen last stays in the map.
                if ("data_table_model".equals(dataType)) {
                    map.put(c.getNumber(),c.getId());
                    return;
                }

                if (c instanceof FolderNode) {
                    FolderNode folderNode = (FolderNode) c;
                    getTableIdRecursively(folderNode.getChildren(),map);
                }
            });
    }

    private static AbstractNode getUsableModelList(){
        ApiResponse<AbstractNode> response = null;
        try {
            // A failure in the remote call and a response code other than SUCCESS both end in the
            // same localized KDBizException.
            response = (ApiResponse<AbstractNode>)DispatchServiceHelper.invokeBOSService("qing_modeler", "QingModelerExternalService",
                    "getUsableModelList", new Object[0]);
        } catch (Exception e) {
            throw new KDBizException(
                    String.format(ResManager.loadKDString("获取数据失败，获取【轻建模指标】时发生错误。",
                            "DefaultMetricServiceImpl_0", "scmc-scmdi-form")));
        }
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            throw new KDBizException(
                    String.format(ResManager.loadKDString("获取数据失败，获取【轻建模指标】时发生错误。",
                            "DefaultMetricServiceImpl_0", "scmc-scmdi-form")));
        }
        return response.getData();
    }
}
