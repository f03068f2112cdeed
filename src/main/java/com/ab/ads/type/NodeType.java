/*
 * Numbers each step of a request: 1–5 are the per-platform requests, 6–10 their responses, 11–14
 * and 15–18 the report request and report response for the four outside platforms, then 19 is show
 * and 20 is end.
 */
package com.ab.ads.type;

/**
 * 请求流程里各节点的类型，随 AdUnionReqData 上报。
 */
public enum NodeType {
    AdBrightNodeTypeABRequest(1),
    AdBrightNodeTypeGDTRequest(2),
    AdBrightNodeTypeTTRequest(3),
    AdBrightNodeTypeBaiduRequest(4),
    AdBrightNodeTypeKSRequest(5),
    /**
     * The platforms come in the same order in every group, so a response code is its request code
     * plus 5 (GDT 2 → 7), and a report response is its report request plus 4 (GDT 11 → 15).
     */
    AdBrightNodeTypeABResponse(6),
    AdBrightNodeTypeGDTResponse(7),
    AdBrightNodeTypeTTResponse(8),
    AdBrightNodeTypeBaiduResponse(9),
    AdBrightNodeTypeKSResponse(10),
    AdBrightNodeTypeGDTReportRequest(11),
    AdBrightNodeTypeTTReportRequest(12),
    AdBrightNodeTypeBaiduReportRequest(13),
    AdBrightNodeTypeKSReportRequest(14),
    AdBrightNodeTypeGDTReportResponse(15),
    AdBrightNodeTypeTTReportResponse(16),
    AdBrightNodeTypeBaiduReportResponse(17),
    AdBrightNodeTypeKSReportResponse(18),
    AdBrightNodeTypeShow(19),
    AdBrightNodeTypeEnd(20);

    private final int nodeType;

    NodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getNodeType() {
        return nodeType;
    }
}
