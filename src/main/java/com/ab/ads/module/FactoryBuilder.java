/*
 * Builds the ordered queue of ad-source factories for one request: the own-platform factory comes
 * first, then one factory per union platform in the configured order. The two public entry points
 * differ only in where the order list comes from (the ad type or the placement), and both use
 * build. A union platform is skipped when its number is out of range, its placement code is empty,
 * config says its SDK is not needed, or it has no adapter. For example, a list naming the own
 * platform and then GDT with a GDT code gives [own, GDT].
 */
package com.ab.ads.module;

import android.content.Context;

import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.AbAdConfigManager;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.adapter.KsAdFactory;
import com.ab.ads.adapter.adbrightadapter.BrightAdapter;
import com.ab.ads.adapter.gdt.GdtAdapter;
import com.ab.ads.adapter.tt.TtAdAdapter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.adbright.commonlib.utils.StringUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * 建一次请求的平台工厂队列：自有平台的工厂总在最前（AdRequestController 只接受它打头），
 * 其后按平台顺序，为广告位里有代码位、SDK 已启用且有适配器的每个联盟建一个工厂
 */
public class FactoryBuilder {

    /**
     * 按该广告类型的平台顺序建工厂队列
     */
    public static Deque<ABAdInternalFactory> createFactories(int adType, Map<AdPlatform, String> unionPlacementMap) {
        return build(AbAdConfigManager.getInstance().getSortList(adType), unionPlacementMap);
    }

    /**
     * 按该广告位的平台顺序（频控后的平台池）建工厂队列
     */
    public static Deque<ABAdInternalFactory> createFactoriesForPlacement(String abPlacementId, Map<AdPlatform, String> unionPlacementMap) {
        return build(AbAdConfigManager.getInstance().getListByAdPlacementId(abPlacementId), unionPlacementMap);
    }

    private static Deque<ABAdInternalFactory> build(List<Integer> sortList, Map<AdPlatform, String> unionPlacementMap) {
        Context context = ModuleContextHolder.getInstance().getContext();
        Deque<ABAdInternalFactory> factories = new ArrayDeque<>();
        factories.add(new BrightAdapter(context, AbAdConfigManager.getInstance().getAbAppid(), null));
        // Without a placement map no union factory can qualify, so the queue holds only the
        // own-platform factory.
        if (unionPlacementMap == null) {
            return factories;
        }
        // Keeps the order of the list, and a number listed twice produces two factories for that
        // platform.
        for (Integer platformNumber : sortList) {
            ABAdInternalFactory factory = createUnionFactory(context, platformNumber, unionPlacementMap);
            if (factory != null) {
                factories.add(factory);
            }
        }
        return factories;
    }

    private static ABAdInternalFactory createUnionFactory(Context context, int platformNumber, Map<AdPlatform, String> unionPlacementMap) {
        // Numbers are AdPlatform ordinals. The own platform and anything before it are skipped
        // because the own-platform factory is already at the front. A number equal to or above
        // values().length is dropped instead of indexing past the array.
        if (platformNumber <= AdPlatform.kABPlatform.ordinal() || platformNumber >= AdPlatform.values().length) {
            return null;
        }
        AdPlatform platform = AdPlatform.values()[platformNumber];
        AbAdConfigManager config = AbAdConfigManager.getInstance();
        // Needs both a non-empty placement code in the map and the config flag for this platform.
        if (StringUtils.isEmpty(unionPlacementMap.get(platform)) || !config.isNeed(platform)) {
            return null;
        }
        switch (platform) {
            case kGDTPlatform:
                return new GdtAdapter(context, config.getGdtId(), null);
            case kTTPlatform:
                // Each TT factory gets its own native loader, created from the TT SDK's ad manager
                // with this context.
                return new TtAdAdapter(context, TTAdSdk.getAdManager().createAdNative(context), config.getTtAppId(), null);
            case kKSPlatform:
                return new KsAdFactory(context, config.getKsAppId(), null);
            default:
                // 百度没有适配器
                return null;
        }
    }
}
