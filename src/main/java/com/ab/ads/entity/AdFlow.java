package com.ab.ads.entity;

/**
 * AdReportUtils.reportAdFlow 上报的请求流程（与 AdRequestFlow 同一份数据，AdUnionReqData 亦同）
 */
public class AdFlow extends AdRequestFlow {
}
