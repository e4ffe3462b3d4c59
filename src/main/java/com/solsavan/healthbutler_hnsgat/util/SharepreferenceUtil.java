/*
 * Wraps SharedPreferences in two styles: a static current file chosen by init and used by the key
 * methods, and per-call methods that take a Context and file name. Because sp is one static, the
 * last init wins for every caller in the process, and any current-file method called before init
 * throws NullPointerException. saveData and getData pick the typed accessor from the runtime class
 * of the value or default, so a key must be read with the same type it was written with.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 工具。init 选定当前文件，之后的 get/put/remove/clear 都作用于它；
 * saveData/getData、saveBean/getBean、clearspfile 直接指定文件。
 */
public class SharepreferenceUtil {

    /**
     * Null until init runs; each later init replaces it.
     */
    private static SharedPreferences sp;

    public static void init(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key stored under another type throws ClassCastException from SharedPreferences.
     */
    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static void removeKey(String key) {
        sp.edit().remove(key).commit();
    }

    public static void clear() {
        sp.edit().clear().commit();
    }

    /**
     * 当前文件的全部内容
     */
    public static Map<String, String> getAllData() {
        Map<String, String> map = new HashMap<String, String>();
        // getAll can hold ints, booleans, floats or string sets; String.valueOf flattens each, so
        // a stored 3 comes back as "3".
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * 已保存的记录数：每条记录是一对 gpsN、contentN
     */
    public static int getLength() {
        // Assumes the file holds only gpsN/contentN pairs: 6 entries give 3, and any extra key,
        // making 7, still rounds down to 3.
        return sp.getAll().size() / 2;
    }

    /**
     * 按数据类型保存（Integer、Long、Float、Boolean，其余按字符串）
     */
    public static void saveData(Context context, String fileName, Object data, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else {
            // Doubles, strings and null fall through here; null is stored as the text "null", and
            // a Double is stored as text, so it must be read back with a String default.
            editor.putString(key, String.valueOf(data));
        }
        editor.commit();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object getData(Context context, String fileName, Object defValue, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        }
        // A null default stays null instead of becoming "null"; other defaults become text, so a
        // Double default 1.5 is passed as "1.5".
        return preferences.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    /**
     * 保存可序列化对象（序列化后 Base64 编码）
     */
    public static void saveBean(Context context, String fileName, Object bean, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The bean and everything it references must be Serializable; otherwise
            // NotSerializableException, an IOException, is only printed and the key is left as it
            // was.
            out.writeObject(bean);
            // Closing flushes the object stream's buffer into bytes, so it must come before
            // toByteArray or the tail of the data could be missing.
            out.close();
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 saveBean 保存的对象，没有时为 null
     */
    public static Object getBean(Context context, String fileName, String key) {
        String data = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            // Reading needs the same class with a compatible serialVersionUID; a changed class
            // throws InvalidClassException, an IOException, so the result is null.
            Object bean = in.readObject();
            in.close();
            return bean;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清空指定文件
     */
    public static void clearspfile(Context context, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
