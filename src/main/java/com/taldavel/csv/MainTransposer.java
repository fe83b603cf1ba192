/*
 * Command-line tool that reads CSV from standard input and keeps or renames columns given by -m
 * options. The result is written as CSV to standard output. Arguments are read as name/value
 * pairs: "-m SRC=DST" maps a column, and "-m SRC" keeps the column's name. Output columns follow
 * the order of the -m options. Rows are pulled through a CsvTranspositionedRowProvider and turned
 * into text by a CsvWriter using the default config.
 */
package com.taldavel.csv;

import com.taldavel.csv.CharSequenceFeederReader.CharSequenceFeeder;
import com.taldavel.csv.CsvTranspositionedRowProvider.CsvFieldMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainTransposer {

    private static final String PARAM_MAPPING = "-m";

    public static void main(String args[]) throws IOException {
        int argCount = args.length;
        // Pairs are required, so an odd argument count prints usage and exits with status 1.
        if ((argCount & 1) > 0){
            printHelp("Invalid arguments");
            System.exit(1);
        }
        int paramCount = argCount / 2;
        
        Map<String, String> fieldMap = new LinkedHashMap<>(paramCount);
        Map<String, String> params = new HashMap<>(paramCount);
        
        for(int paramIndex = 0; paramIndex < paramCount; paramIndex++){
            // argIndex is twice paramIndex, e.g. paramIndex 1 reads args[2] as the name and
            // args[3] as its value.
            int argIndex = paramIndex << 1;
            String paramName = args[argIndex];
            String paramValue = args[argIndex + 1];
            
            if (PARAM_MAPPING.equals(paramName)){
                // A limit of 2 splits only at the first '=', so "a=b=c" maps source "a" to result
                // "b=c".
                String[] mapping = paramValue.split("=", 2);
                String srcField = mapping[0];
                String dstField = (mapping.length > 1)? mapping[1] : srcField;
                // LinkedHashMap keeps first-insertion order: repeating a SRC replaces its DST but
                // keeps its original position. Two sources given the same DST produce duplicate
                // result header names, which fail when the first row is read.
                fieldMap.put(srcField, dstField);
            } else {
                params.put(paramName, paramValue);
            }
        }
        
        List<CsvFieldMapping> mappings = new ArrayList<>();
        fieldMap.forEach((srcField, dstField) -> mappings.add(new CsvFieldMapping(srcField, dstField, null)));
        Config config = Config.buildDefault();
        // The result header is the DST names in map order, so output columns appear in the order
        // they were given.
        CsvTranspositionedRowProvider rowProvider = CsvTranspositionedRowProvider.forStream(System.in, config, mappings, fieldMap.values().toArray(new String[0]));
        try (CharSequenceFeeder feeder = CsvLineProvider.buildCharSequenceFeeder(rowProvider, new CsvWriter(config), true)) {
            for (CharSequence line = feeder.getMoreChars(); line != null; line = feeder.getMoreChars()) {
                System.out.append(line);
            }
        }
    }



    public static void printHelp(String message) {        
        System.err.println(message);
        System.err.println("Usage: java -cp dataporter.jar com.taldavel.csv.MainTransposer -m SRC[=DST] ... < in.csv > out.csv");
    }
}
