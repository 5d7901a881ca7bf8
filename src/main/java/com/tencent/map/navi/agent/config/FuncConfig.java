/*
 * Parsed form of one config entry. Default args are added to a request. Set args rewrite an SDK
 * parameter's value into an API argument through value mappings.
 */
package com.tencent.map.navi.agent.config;

import java.util.List;

public class FuncConfig {
    public String funcName;
    public List<DefaultArg> defaultArgs;
    public List<SetArg> setArgs;

    public static class SetArg {
        public String sdkArgName;
        public String argName;
        public List<ValueMapping> valueMap;
        public static class ValueMapping {
            public String sdkValue;
            public String argValue;
        }
    }

    public static class DefaultArg {
        public String argName;
        public String argValue;
    }
}
