/*
 * Stand-in for the speech SDK sample's result parser: joins the recognized words of the engine's
 * JSON result.
 */
package com.iflytek.speech.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        JSONArray words = JSON.parseObject(json).getJSONArray("ws");
        for (int i = 0; i < words.size(); i++) {
            text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
        }
        return text.toString();
    }
}
