/*
 * Keeps one process-wide list of objects registered for later wiping. Callers add objects with
 * addMemoryCache as they go. clearMemoryCache then overwrites bare byte arrays and byte-array
 * values inside maps, invokes each method the object's own class declares with the Clear
 * annotation, and empties the list.
 */
package com.dralero.oversea.libposaidl.util;

import android.annotation.SuppressLint;

import com.dralero.oversea.libposaidl.aidl.annotation.Clear;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 内存缓存管理器  单例模式
 *
 */

public class MemoryCacheManger {


    private static class SingletonHolder {
        /**
         * The class loader creates this lazily and thread-safely the first time getInstance
         * touches the holder.
         */
        private static final MemoryCacheManger instance = new MemoryCacheManger();
    }

    /**
     * 静态内部类单例模式
     *
     * @return 单例
     */
    public static MemoryCacheManger getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 私有化构造器
     */
    private MemoryCacheManger() {

    }


    private List<Object> mMemoryList = new ArrayList<>();


    /**
     * Null is accepted and skipped later; an object added twice is wiped twice.
     */
    public void addMemoryCache(Object obj) {
        mMemoryList.add(obj);
    }




    @SuppressLint("NewApi")
    public void clearMemoryCache() throws Exception {
        for (Object object : mMemoryList) {

            if (object == null) {
                continue;
            }


            if (object instanceof Map) {
                //遍历Map  获得value 里面如果是byte类型数组， 然后清空
                Map map = (Map) object;
                Set keys = map.keySet();
                for (Object key : keys) {
                    Object valueObj = map.get(key);
                    if (valueObj == null) {
                        System.out.println("value of [" + key + "] is NULL");

                    } else if (valueObj instanceof byte[]) {
                        byte[] value = (byte[]) valueObj;
                        // After these three passes every byte ends as 0x00, with 0xFF written in
                        // between.
                        Arrays.fill(value, (byte) 0x00);
                        Arrays.fill(value, (byte) 0xFF);
                        Arrays.fill(value, (byte) 0x00);
                    }

                }

            }


            if (object instanceof byte[]) {
                try {
                    Arrays.fill((byte[]) object, (byte) 0x00);
                    Arrays.fill((byte[]) object, (byte) 0xFF);
                    Arrays.fill((byte[]) object, (byte) 0x00);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            /*------------------------------------------------------------------------*/
            Class<?> objectClass = object.getClass();
            // Only methods declared on the runtime class itself are seen, not inherited ones; each
            // annotated method must take no parameters, because it is invoked without arguments.
            Method[] methods = objectClass.getDeclaredMethods();

            for (Method method : methods) {
                if (method.isAnnotationPresent(Clear.class)) {
                    method.invoke(object);
                }
            }

        }

        // Reached only after every object is processed; if an annotated method throws, the
        // exception propagates and the list keeps all its entries.
        mMemoryList.clear();
    }


}
