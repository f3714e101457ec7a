/*
 * Holds one shared Gson that handles only fields marked with @Expose and writes maps with complex
 * keys as arrays. It wraps that instance for converting between JSON and objects. It also writes a
 * value's toString() to a .json file and reads a whole file back as one string. The file helpers
 * print I/O errors and carry on rather than throwing them.
 */
package com.evnovik.bestwealth.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * gson工具类
 *
 */
public class GsonUtil {

    private static final Gson mGson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()  //不导出实体中没有用@Expose注解的属性
            .enableComplexMapKeySerialization()  //支持Map的key为复杂对象的形式
            .create();

    /**
     * 函数功能描述：获得gson实例
     */
    public static Gson getGson() {
        return mGson;
    }

    /**
     * 函数功能描述：将json字符串转化成实体对象
     */
    public static <T> T fromJson(String json, Class<T> clasz)
            throws JsonSyntaxException {
        // Both fromJson overloads use the shared instance, so the @Expose rule applies to every
        // parse.
        return mGson.fromJson(json, clasz);
    }

    /**
     * 函数功能描述：将json字符串按TypeToken的类型转化成对象
     */
    public static <T> T fromJson(String json, TypeToken token)
            throws JsonSyntaxException {
        // Uses token.getType(), so generic targets such as lists keep their element type instead
        // of being read as raw maps.
        return mGson.fromJson(json, token.getType());
    }

    /**
     * 函数功能描述：将对象转化成json字符串
     */
    public static String toJson(Object obj) {
        return mGson.toJson(obj);
    }

    /**
     * 函数功能描述：将数据写入 path + jsonName + ".json" 文件
     *
     */
    public static void writeJson(String path, Object data, String jsonName) {
        // The file name is joined by plain concatenation, so path must end with a separator: a
        // path of "/a/" and a name of "b" give /a/b.json.
        File file = new File(path + jsonName + ".json");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file));
            // Writes data.toString(), not toJson(data), so data should already be a JSON string;
            // FileWriter replaces any existing content.
            bw.write(data.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 函数功能描述：根据json路径读取json
     *
     */
    public static String readJson(String path) {
        File file = new File(path);
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            // readLine drops line breaks, so the lines are joined with nothing between them; a
            // missing file yields an empty string.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
