/*
 * Gives every platform adapter one way to record that its ad was shown. A single show-type node is
 * stamped with the platform, union placement, union app id and the current time. The node is
 * appended to the caller's AdRequestData, and the whole flow is then sent through the given
 * AdReporter.
 */
package com.ab.ads.adapter;

import com.ab.ads.entity.AdRequestData;
import com.ab.ads.type.NodeType;

/**
 * 各平台广告适配器的基类：广告展示时把展示节点附在请求流程副本上上报
 */
public abstract class AbstractAdAdapter {

    /**
     * 上报广告的展示节点
     *
     * @param reporter         平台管理器交出的上报者
     * @param requestData      请求流程的副本（copyBaseData）
     * @param platformType     平台类型
     * @param unionPlacementId 联盟代码位
     * @param unionAppId       联盟应用 id
     */
    protected void reportRequest(AdReporter reporter, AdRequestData requestData, int platformType, String unionPlacementId, String unionAppId) {
        AdRequestData.AdUnionReqData node = new AdRequestData.AdUnionReqData();
        node.setNodeType(NodeType.AdBrightNodeTypeShow.getNodeType());
        // The platform type and start time are stored as text. For example, platform 3 becomes
        // "3", and the start time is epoch milliseconds as a string.
        node.setPlatformType(platformType + "");
        node.setUnionPlacementId(unionPlacementId);
        node.setUnionAppId(unionAppId);
        node.setStartTime("" + System.currentTimeMillis());
        // The node mutates the object passed in, which is why callers hand over a copy from
        // copyBaseData.
        requestData.addAdUnionReqData(node);
        reporter.reportFlow(requestData);
    }
}
