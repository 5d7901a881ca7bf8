/*
 * Manages the cached function config and request signing. loadFuncConfig reads the raw JSON saved
 * by saveConfig from shared preferences, or a built-in JSON, parses it into FuncConfig entries and
 * returns the entry with the requested name. mapParams applies that entry to a sorted parameter
 * map. md5Sign then hashes the path, the sorted parameters and the secret. getSug calls them in
 * that order: load, map, sign.
 */
package com.tencent.map.navi.agent.config;

import android.text.TextUtils;

import com.tencent.map.navi.agent.TencentSearchManager;
import com.tencent.navi.surport.utils.SharePreferencesUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchConfigUtils {

    /**
     * The preference file name and key that hold the raw config JSON. saveConfig and
     * loadFuncConfig must use this same pair.
     */
    public static String cacheNameKey = "navi_search_name";
    public static String cacheDataKey = "navi_search_key";

    /**
     * Mutates and returns the caller's map. Defaults are put first and overwrite caller values
     * with the same name. Then every entry whose key equals a set arg's sdkArgName, and whose
     * value equals a mapping's sdkValue, yields argName mapped to argValue. With the built-in
     * config, policy=2 becomes policy=11, while policy=3 stays unchanged because no mapping
     * matches.
     */
    public static TreeMap<String, String> mapParams(TreeMap<String, String> paramMap, FuncConfig config) {
        List<FuncConfig.DefaultArg> defaultArgList = config.defaultArgs;
        if(null != defaultArgList && defaultArgList.size() > 0) {
            for(FuncConfig.DefaultArg arg : defaultArgList) {
                paramMap.put(arg.argName, arg.argValue);
            }
        }

        List<FuncConfig.SetArg> setArgList = config.setArgs;
        // Matches are collected in a separate map because putting into paramMap while iterating
        // its entrySet would throw ConcurrentModificationException.
        TreeMap<String, String> resultMap = new TreeMap<>();
        Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
        for(Map.Entry<String, String> entry : entrySet) {
            for(FuncConfig.SetArg setArg : setArgList) {
                List<FuncConfig.SetArg.ValueMapping> valueMaps = setArg.valueMap;
                if (null != valueMaps && !TextUtils.isEmpty(setArg.sdkArgName) && setArg.sdkArgName.equals(entry.getKey())) {
                    for(FuncConfig.SetArg.ValueMapping mapping : valueMaps) {
                        // When several mappings share an sdkValue, the last one processed wins.
                        if(mapping.sdkValue.equals(entry.getValue())) {
                            resultMap.put(setArg.argName, mapping.argValue);
                        }
                    }
                }
            }
        }
        // When argName equals sdkArgName, as policy does, putAll replaces the SDK value with the
        // mapped one.
        paramMap.putAll(resultMap);
        return paramMap;
    }

    /**
     * The stored JSON is read and parsed again on every call, with nothing kept in memory. The
     * method returns null when no entry has the name, when the list is empty, or when parsing
     * fails.
     */
    public static FuncConfig loadFuncConfig(String funcName) {
        String response = SharePreferencesUtil.get(TencentSearchManager.appContext, cacheNameKey, cacheDataKey);
        // "result" is a plain substring test, so any stored text containing that word skips the
        // fallback. Malformed stored text then yields null rather than the built-in config.
        if(null == response || response.isEmpty() || !response.contains("result")) {
            // With the built-in config, suggestion gets get_subpois=1, page_index=1, page_size=15
            // and region_fix=1, and policy is mapped 1→10 and 2→11. The rgeoc entry only has
            // defaults. func_path and arg_type are never read by the parser.
            response = "{\n" +
                    "    \"status\": 0,\n" +
                    "    \"message\": \"successful\",\n" +
                    "    \"result\": [\n" +
                    "        {\n" +
                    "            \"func_name\": \"suggestion\",\n" +
                    "            \"func_path\": \"/ws/place/v1/suggestion\",\n" +
                    "            \"default_args\": [\n" +
                    "                {\n" +
                    "                    \"arg_name\": \"get_subpois\",\n" +
                    "                    \"arg_type\": \"long\",\n" +
                    "                    \"arg_value\": \"1\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"arg_name\": \"page_index\",\n" +
                    "                    \"arg_type\": \"long\",\n" +
                    "                    \"arg_value\": \"1\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"arg_name\": \"page_size\",\n" +
                    "                    \"arg_type\": \"long\",\n" +
                    "                    \"arg_value\": \"15\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"arg_name\": \"region_fix\",\n" +
                    "                    \"arg_type\": \"long\",\n" +
                    "                    \"arg_value\": \"1\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"set_args\": [\n" +
                    "                {\n" +
                    "                    \"sdk_arg_name\": \"policy\",\n" +
                    "                    \"arg_name\": \"policy\",\n" +
                    "                    \"arg_type\": \"long\",\n" +
                    "                    \"value_map\": [\n" +
                    "                        {\n" +
                    "                            \"sdk_value\": \"1\",\n" +
                    "                            \"arg_value\": \"10\"\n" +
                    "                        },\n" +
                    "                        {\n" +
                    "                            \"sdk_value\": \"2\",\n" +
                    "                            \"arg_value\": \"11\"\n" +
                    "                        }\n" +
                    "                    ]\n" +
                    "                }\n" +
                    "            ]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"func_name\": \"rgeoc\",\n" +
                    "            \"func_path\": \"/ws/geocoder/v1\",\n" +
                    "            \"default_args\": [\n" +
                    "                {\n" +
                    "                    \"arg_name\": \"get_poi\",\n" +
                    "                    \"arg_type\": \"long\",\n" +
                    "                    \"arg_value\": \"1\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"arg_name\": \"poi_options\",\n" +
                    "                    \"arg_type\": \"string\",\n" +
                    "                    \"arg_value\": \"address_format=short;radius=500;policy=3;page_index=1;page_size=10\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"set_args\": []\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}\n";
        }
        List<FuncConfig> funcConfigList = null;
        try {
            // Any JSONException discards every entry parsed so far, including valid ones.
            JSONObject resultObj = new JSONObject(response);
            JSONArray resultArray = resultObj.optJSONArray("result");
            funcConfigList = new ArrayList<>();
            // A missing "result" array leaves the list empty, so null is returned.
            for(int i=0; resultArray != null && i<resultArray.length(); i++) {
                JSONObject itemObj = resultArray.getJSONObject(i);
                FuncConfig config = new FuncConfig();
                // optString returns "" when the key is missing, so funcName is never null here.
                // Such an entry simply never matches.
                config.funcName = itemObj.optString("func_name");

                ArrayList<FuncConfig.DefaultArg> defaultArgsArray = new ArrayList<>();
                JSONArray defaultArgs = itemObj.optJSONArray("default_args");
                // A missing default_args or set_args counts as an empty array.
                for(int j=0; defaultArgs != null && j<defaultArgs.length(); j++) {
                    FuncConfig.DefaultArg arg = new FuncConfig.DefaultArg();
                    JSONObject argObj = defaultArgs.getJSONObject(j);
                    arg.argName = argObj.optString("arg_name");
                    arg.argValue = argObj.optString("arg_value");
                    defaultArgsArray.add(arg);
                }
                config.defaultArgs = defaultArgsArray;

                ArrayList<FuncConfig.SetArg> setArgsArray = new ArrayList<>();
                JSONArray setArgs = itemObj.optJSONArray("set_args");
                for(int k=0; setArgs != null && k<setArgs.length(); k++) {
                    JSONObject argObj = setArgs.getJSONObject(k);
                    FuncConfig.SetArg arg = new FuncConfig.SetArg();
                    arg.argName = argObj.optString("arg_name");
                    arg.sdkArgName = argObj.optString("sdk_arg_name");
                    // value_map is required because getJSONArray throws when it is missing, which
                    // discards the whole config. default_args and set_args, by contrast, are
                    // optional.
                    JSONArray valueMapArray = argObj.getJSONArray("value_map");

                    ArrayList<FuncConfig.SetArg.ValueMapping> valueMapping = new ArrayList<>();
                    for(int l=0; l<valueMapArray.length(); l++) {
                        FuncConfig.SetArg.ValueMapping mapping = new FuncConfig.SetArg.ValueMapping();
                        JSONObject mappingObj = valueMapArray.getJSONObject(l);
                        mapping.sdkValue = mappingObj.optString("sdk_value");
                        mapping.argValue = mappingObj.optString("arg_value");
                        valueMapping.add(mapping);
                    }
                    // The arg is added before its valueMap is assigned. The list holds the same
                    // object, so the order of these two lines has no effect.
                    setArgsArray.add(arg);
                    arg.valueMap = valueMapping;
                }
                config.setArgs = setArgsArray;

                funcConfigList.add(config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            funcConfigList = null;
        }

        if(funcConfigList == null || funcConfigList.size() == 0) {
            return null;
        }
        // When names repeat, the first matching entry is returned.
        for(FuncConfig config : funcConfigList) {
            if(config.funcName != null && config.funcName.equals(funcName)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Stores the response text as-is. It is only checked later, when loadFuncConfig parses it.
     */
    public static void saveConfig(String content) {
        SharePreferencesUtil.save(TencentSearchManager.appContext, cacheNameKey, cacheDataKey, content);
    }

    /**
     * Params are joined in sorted key order as k=v&, the trailing "&" is removed, and path and key
     * are wrapped around the result. For example, path "/p?", params {a=1, b=2} and key K hash
     * "/p?a=1&b=2K", and empty params hash just "/p?K". The method returns null if hashing fails.
     */
    public static String md5Sign(String path, TreeMap<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        Set<String> keys = params.keySet();
        for(String s : keys) {
            sb.append(s).append("=").append(params.get(s)).append("&");
        }
        if(sb.toString().endsWith("&")) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        String signSource = path + sb.toString() + key;
        // String.getBytes with no argument uses the platform default charset.
        byte[] bytes = signSource.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(bytes);
            StringBuilder hexbuilder = new StringBuilder("");
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF treats the byte as unsigned, so -1 gives "ff" and not
                // "ffffffff", and 10 gives "a", padded to "0a". A 16-byte digest therefore yields
                // 32 hex characters.
                String szHex = Integer.toHexString(0xFF & digest[i]);
                if (szHex.length() == 1) {
                    hexbuilder.append("0").append(szHex);
                } else {
                    hexbuilder.append(szHex);
                }
            }
            // Integer.toHexString already returns lowercase with no whitespace, so toLowerCase and
            // trim leave the string unchanged.
            return hexbuilder.toString().toLowerCase().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
