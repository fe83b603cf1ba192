package com.taldavel.csv;

import java.util.HashMap;
import java.util.Map;

public class MainTransposer {

    private static final String PARAM_MAPPING = "-m";

    public static void main(String args[]) {
        int argCount = args.length;
        if ((argCount & 1) > 0){
            printHelp("Invalid arguments");
            System.exit(1);
        }
        int paramCount = argCount / 2;
        
        Map<String, String> dieldMap = new HashMap<>(paramCount);
        Map<String, String> params = new HashMap<>(paramCount);
        
        for(int paramIndex = 0; paramIndex < paramCount; paramIndex++){
            int argIndex = paramIndex << 1;
            String paramName = args[argIndex];
            String paramValue = args[argIndex + 1];
            
            if (PARAM_MAPPING.equals(paramName)){
                String[] mapping = paramValue.split(paramValue, 2);
                String srcField = mapping[0];
                String dstField = (mapping.length > 1)? mapping[1] : srcField;
                dieldMap.put(srcField, dstField);
            } else {
                params.put(paramName, paramValue);
            }
        }
        
        
    }



    public static void printHelp(String message) {        
        System.err.println(message);
        System.err.println(message);
    }
}
