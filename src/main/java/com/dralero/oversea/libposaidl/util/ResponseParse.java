/*
 * Converts between response objects and key-value containers by reflection, driven by the Response
 * annotation on each field. The annotation's adapter key maps a field to an entry in a
 * String-keyed Map, and its cpay key maps it to an entry in a Bundle. Fields without the
 * annotation, and inherited fields, are ignored. Any reflection failure is printed and yields
 * null, not a partial result.
 */
package com.dralero.oversea.libposaidl.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralero.oversea.libposaidl.aidl.annotation.Response;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回实体转换
 */

public final class ResponseParse {


    /**
     * 适配层返回数据转换
     * @param clazz 泛型
     * @param data 适配层返回数据Map
     * @param <T> 返回类型
     * @return 相应的返回类型
     */
    public static <T> T adapterMapToResponse(Class<T> clazz,Map<String, Object>data){
        try {
            // Needs an accessible no-argument constructor; otherwise the exception is caught and
            // null is returned.
            T t=clazz.newInstance();
            Field[] fields=clazz.getDeclaredFields();
            boolean isAccessible;
            for (Field field:fields){
                isAccessible=field.isAccessible();
                field.setAccessible(true);
                Response annoResponse=field.getAnnotation(Response.class);
                if (annoResponse!=null){
                    String key=annoResponse.adapter();
                    if (data.containsKey(key)){
                       // A key present with a null value sets the field to null; a value whose
                       // type does not fit the field throws, and the whole conversion returns
                       // null.
                       field.set(t,data.get(key));
                    }
                }
                field.setAccessible(isAccessible);
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从cpay返回的bundle数据转换
     * @param clazz  泛型
     * @param data cpay数据结果
     * @param <T> 指定返回类型
     * @return 相应的返回数据
     */
    public static <T> T cpayBundleToResponse( Class<T> clazz, Bundle data){
        try {
            T t=clazz.newInstance();
            Field[] fields=clazz.getDeclaredFields();
            boolean isAccessible;
            for (Field field:fields){
                isAccessible=field.isAccessible();
                field.setAccessible(true);
                Response annoResponse=field.getAnnotation(Response.class);
                if (annoResponse!=null){
                    String key=annoResponse.cpay();
                    // Keys absent from the Bundle leave the field at whatever value the
                    // constructor gave it.
                    if (data.containsKey(key)){
                        field.set(t,data.get(key));
                    }
                }
                field.setAccessible(isAccessible);
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 返回实体转化成相应的数据结构
     * @param data 返回实体
     * @param <T> 返回类型
     * @return 转换结果
     */
    public static <T> Map<String,Object> responseToAdapterMap(T data){
        try {
            Map<String,Object> resultMap=new HashMap<>();

            Class t=data.getClass();
            Field[] fields=t.getDeclaredFields();
            boolean isAccessible;
            for (Field field:fields){
                isAccessible=field.isAccessible();
                field.setAccessible(true);
                Response annoResponse=field.getAnnotation(Response.class);
                if (annoResponse!=null){
                    // Null field values and fields with an empty adapter key are skipped, so the
                    // map holds only mapped fields that are set; for example, a field tagged
                    // adapter "RESCODE" holding 0 gives the entry RESCODE to 0.
                    if (field.get(data)!=null && !TextUtils.isEmpty(annoResponse.adapter())){
                        resultMap.put(annoResponse.adapter(),field.get(data));
                    }
                }
                field.setAccessible(isAccessible);
            }
            return resultMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
