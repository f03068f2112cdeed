/*
 * Turns an object's own fields into a name-to-value map that the report builders search. The map
 * is a HashMap, so its iteration order is not defined.
 */
package com.ab.ads.report;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 把一个对象的字段摊成 字段名 -> 字段值 的表，供上报构建器逐层取出广告对象内部的数据
 */
public class MapUnwrapper {

    /**
     * 对象所属类声明的各实例字段（含私有字段）；对象为空时是空表
     */
    public static Map<String, Object> unwrap(Object object) {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        // Covers only fields declared on the runtime class itself; inherited fields are not
        // included.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                // Null field values are kept as entries. A field that cannot be read is logged and
                // left out.
                map.put(field.getName(), field.get(object));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
