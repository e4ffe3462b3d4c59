package com.solsavan.healthbutler_hnsgat.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON 与实体类互转（Jackson）
 */
public class JacksonJsonUtil {

    // 同一接口的数据既按键读取又映射成实体（如 login/myhomepage 与 CurUserModel），实体没有的键略过
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T jsonToBean(String json, Class<T> cls) throws Exception {
        return mapper.readValue(json, cls);
    }

    public static String beanToJson(Object bean) throws Exception {
        return mapper.writeValueAsString(bean);
    }
}
