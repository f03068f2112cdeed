package com.ab.ads.entity;

/**
 * copyBaseData 得到的请求流程副本，附上单个节点后上报（与 AdRequestFlow 同一份数据，AdUnionReqData 亦同）
 */
public class AdRequestData extends AdRequestFlow {
}
