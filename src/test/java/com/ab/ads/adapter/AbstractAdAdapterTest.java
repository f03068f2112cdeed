/*
 * Checks the reporting done by the ad adapters: showing a RewardVideoAdAdapter must send exactly
 * one AdRequestFlow to the AdReporter that ModuleContextHolder's ModuleHandler hands out, and
 * AdReportUtils.reportAdFlow must accept flows with and without nodes. Both collaborators are
 * java.lang.reflect.Proxy objects whose handlers return null for every method they do not single
 * out. ModuleContextHolder is initialised before the adapter is built and shown, since the
 * reporter is reached through it.
 */
package com.ab.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ab.ads.abadinterface.ModuleHandler;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abnativead.ABAdNative;
import com.ab.ads.adapter.adbrightadapter.RewardVideoAdAdapter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdFlow;
import com.ab.ads.entity.AdReportRequest;
import com.ab.ads.entity.AdRequestFlow;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.type.NodeType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbstractAdAdapterTest {

    @Test
    public void showingAnAdReportsAShowNodeOnACopyOfTheRequestFlow() {
        List<AdRequestFlow> flows = new ArrayList<>();
        // Keeps only reportFlow's first argument and returns null for every call, so any reporter
        // method the adapter uses must return void or an object type.
        AdReporter reporter = (AdReporter) Proxy.newProxyInstance(AdReporter.class.getClassLoader(), new Class[]{AdReporter.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method m, Object[] a) {
                        if (m.getName().equals("reportFlow")) {
                            flows.add((AdRequestFlow) a[0]);
                        }
                        return null;
                    }
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module handler answers getReportHelper with the reporter proxy and null to
        // everything else, so the adapter's report lands in the flows list.
        ModuleContextHolder.getInstance().init(activity.getApplication(), (ModuleHandler) Proxy.newProxyInstance(ModuleHandler.class.getClassLoader(),
                new Class[]{ModuleHandler.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method m, Object[] a) {
                        return m.getName().equals("getReportHelper") ? reporter : null;
                    }
                }));
        // The ad data supplies the union placement id and the request record supplies the flow id;
        // both must reappear in the reported node.
        ABAdData data = new ABAdData();
        data.setPlacementId("ab-code");
        ABAdNative adNative = new ABAdNative();
        adNative.setAdData(data);
        AdReportRequest record = new AdReportRequest();
        record.setFlowUniqueId("flow-1");
        AdRequestInfo info = new AdRequestInfo();
        info.setRequestRecord(record);

        // The slot's AB platform id ends up as the node's union app id, not as its placement id.
        new RewardVideoAdAdapter(adNative, activity, new ABRewardInfo(), new ABAdSlot.Builder().setAbPlatformId("ab-placement").build(), info)
                .showRewardVideoAd();

        assertEquals(1, flows.size());
        // The reported flow is a different object carrying the same flow id, and the show node is
        // added only to that copy; the original record's node list stays empty.
        assertNotSame(record, flows.get(0));
        assertEquals("flow-1", flows.get(0).getFlowUniqueId());
        AdRequestFlow.AdUnionReqData node = flows.get(0).getABAdUnionReqDataList().get(0);
        assertEquals(NodeType.AdBrightNodeTypeShow.getNodeType(), node.getNodeType());
        // The own platform is reported with platform type "0".
        assertEquals("0", node.getPlatformType());
        assertEquals("ab-code", node.getUnionPlacementId());
        assertEquals("ab-placement", node.getUnionAppId());
        assertTrue(record.getABAdUnionReqDataList().isEmpty());
    }

    @Test
    public void aFlowReportKeepsEachNodesResultAndTakesAFlowWithoutNodes() {
        // A node with start and end times but neither result flag set.
        AdFlow flow = new AdFlow();
        flow.setFlowUniqueId("flow-1");
        AdFlow.AdUnionReqData node = new AdFlow.AdUnionReqData();
        node.setStartTime("1");
        node.setEndTime("2");
        flow.addAdUnionReqData(node);
        // Reporting must leave the node's getAd and canShow flags false and keep its end time at
        // "2" rather than replacing it.
        AdReportUtils.reportAdFlow(flow);
        assertFalse(node.isGetAd());
        assertFalse(node.isCanShow());
        assertEquals("2", node.getEndTime());

        // A flow whose node list deserialises as null must be reported without throwing; finishing
        // is the only check.
        AdReportUtils.reportAdFlow(new Gson().fromJson("{\"flowUniqueId\":\"flow-2\",\"abAdUnionReqDataList\":null}", AdFlow.class));
    }
}
