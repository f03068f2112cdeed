package com.ab.ads.entity;

/**
 * AdRequestController 记下的请求流程（与 AdRequestFlow 同一份数据，AdUnionReqData 亦同）
 */
public class AdReportRequest extends AdRequestFlow {
}
