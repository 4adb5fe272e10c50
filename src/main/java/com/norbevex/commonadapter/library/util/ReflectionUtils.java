/*
 * Creates SyncModel instances by reflection and copies the values of their @Sync-annotated fields
 * to or from a shared map of field name to value. syncFields picks its direction from the map. An
 * empty map is filled with the model's defaults. A non-empty map is written back onto the model.
 * The same map instance must therefore be passed on later calls for state to come back.
 */
package com.norbevex.commonadapter.library.util;

import com.norbevex.commonadapter.library.Sync;
import com.norbevex.commonadapter.library.model.SyncModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 反射工具类
 */
public class ReflectionUtils {

    /**
     * 实例化类
     *
     * @param clazz 类的 Class 对象
     */
    public static SyncModel instantiate(Class <? extends SyncModel> clazz) {
        try {
            // Requires a no-argument constructor the caller can reach; both reflective failures
            // are rethrown as unchecked RuntimeException, so this never returns null for a failed
            // creation.
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 同步属性值
     */
    public static synchronized void syncFields(Map<String, Object> fieldMap, SyncModel model) {
        // The method is synchronized on the ReflectionUtils class, so concurrent calls sharing one
        // map do not interleave here; getDeclaredFields sees only fields declared by the model's
        // own class, so @Sync fields of a superclass are ignored.
        Field[] fields = model.getClass().getDeclaredFields();
        List<Field> needSync = new ArrayList<>();

        // 仅获取需要同步属性
        for (Field field : fields) {
            if (field.getAnnotation(Sync.class) != null) {
                needSync.add(field);
            }
        }

        // Any single entry switches every later call with this map to the restore branch below.
        if (fieldMap.size() == 0) {
            // 如果没有缓存，设置默认值并配置缓存
            model.initDefaults();

            for (Field field : needSync) {
                boolean accessible = field.isAccessible();
                field.setAccessible(true);

                try {
                    Object defaultFieldObj = field.get(model);
                    // Null default values are stored as well, so a map with entries may still map
                    // some names to null.
                    fieldMap.put(field.getName(), defaultFieldObj);
                } catch (IllegalAccessException e) {
                    //should not reach here
                    e.printStackTrace();
                } finally {
                    field.setAccessible(accessible);
                }
            }
        } else {
            // 如果有缓存，还原缓存属性
            for (Field field : needSync) {
                boolean accessible = field.isAccessible();
                field.setAccessible(true);
                Object obj = fieldMap.get(field.getName());

                // Names absent from the map or mapped to null leave the model's current value
                // untouched.
                if (obj != null) {
                    try {
                        field.set(model, obj);
                    } catch (IllegalAccessException e) {
                        //should not reach here
                        e.printStackTrace();
                    } finally {
                        field.setAccessible(accessible);
                    }
                }
            }
        }
    }
}
