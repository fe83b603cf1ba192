/*
 * Wraps another parsed-row source and rebuilds each row in a caller-given output column order.
 * Each output column takes the value of the source column mapped to it, optionally passed through
 * that mapping's transformer, or null when no mapping reaches it. The first readHeader or readRow
 * reads the source header once. It matches names case-insensitively through normalizeCsvField and
 * builds an index array and a transformer array that every later row reuses. Duplicate header
 * names and output columns mapped twice are collected and reported together in one
 * ConversionException. The static factories build the source by parsing a Reader, InputStream or
 * File with CsvParser.
 */
package com.taldavel.csv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * This row provider takes another row provider and 'transpositionates' each row
 * it reads from wrapped provider according to mappings passed into constructor.
 * 
 * @see CsvFieldMapping
 * @see CsvParser.ParsedRowProvider
 */
public class CsvTranspositionedRowProvider implements CsvParser.ParsedRowProvider {
    private final CsvParser.ParsedRowProvider sourceRowProvider;
    private final String[] resultHeader;

    private final List<CsvFieldMapping> mappings;

    /**
     * For each output column, this holds the index of the source column feeding it, or -1 if none.
     * It stays null until the source header has been read, and ensureInitialized tests exactly
     * that.
     */
    private int importFieldIndexes[];
    /**
     * Indexed like importFieldIndexes: each slot holds the transformer from the winning mapping,
     * or null to copy the source value unchanged.
     */
    private Function[] transformationFunctions;
    /**
     * One buffer is returned by every readRow call, so each call overwrites the previous row's
     * values; a caller that keeps a row across calls must copy it.
     */
    private Object row[];


    
    /**
     * A field mapping has a source field, a target field and and optional
     * value transformation function which transforms values read from source field
     * into values used in the target field.
     * `sourceField` is a name in input CSV feed,
     * whild `resultField` is a name in output CSV stream. 
     */
    public static class CsvFieldMapping {
        private final String sourceField;
        private final String resultField;
        private final Function<String, String> transformer;
        
        public CsvFieldMapping(String sourceField, String resultField, Function<String, String> transformer){
            // The check runs only when the JVM has assertions enabled. A null transformer is
            // accepted and means the value is copied as is.
            assert (sourceField != null && resultField != null)
                 : "Mapping requires both source and result fields: '" + sourceField + "' ==> '" + resultField + "'";
            this.sourceField = sourceField;
            this.resultField = resultField;
            this.transformer = transformer;
        }

        public final String getSourceField() { return sourceField; }
        public final String getResultField() { return resultField; }
        public final Function<String,String> getTransformer() { return transformer; }

        /**
         * Used in the mapping error report, e.g. FieldMapping ['Id' ==> 'id', has transformer].
         */
        @Override
        public String toString(){
            StringBuilder builder = new StringBuilder();
            builder.append("FieldMapping [");
            builder.append("'").append(sourceField).append("' ==> '");
            builder.append(resultField).append("'");
            if (transformer != null){
                builder.append(", has transformer");
            }
            builder.append("]");
            return builder.toString();
        }
    }
    

    /**
     * Constructor
     * @param sourceRowProvider row source to delegate
     * @param mappings between source and destination CSV fields. 
     */
    public CsvTranspositionedRowProvider(//
            CsvParser.ParsedRowProvider sourceRowProvider, 
            List<CsvFieldMapping> mappings, 
            String[] resultHeader)
    {
        // Nothing is read here; the source header is consumed lazily by the first readHeader or
        // readRow.
        this.sourceRowProvider = sourceRowProvider;
        this.mappings = mappings;
        this.resultHeader = resultHeader;
    }


    /**
     * A convenience static method which builds an instance of `CsvTranspositionedRowProvider` based on given `Reader`, 'sourceCsv'.
     * Other arguments are the same as in the constructor {@link #CsvTranspositionedRowProvider(CsvParser.ParsedRowProvider, List, String[])} 
     * @throws IOException 
     */
    public static CsvTranspositionedRowProvider forReader(//
            Reader sourceCsvReader, 
            Config sourceCsvConfig,
            List<CsvFieldMapping> mappings, 
            String[] resultHeader) throws IOException
    {
        CsvParser.ParsedRowProvider sourceRowProvider = new CsvParser(sourceCsvConfig).getRowProvider(sourceCsvReader, null);
        return new CsvTranspositionedRowProvider(sourceRowProvider, mappings, resultHeader);
    }
    

    /**
     * A convenience static method which builds an instance of `CsvTranspositionedRowProvider` based on given `InputStream`, 'sourceCsv'.
     * Other arguments are the same as in the constructor {@link #CsvTranspositionedRowProvider(CsvParser.ParsedRowProvider, List, String[])} 
     * @throws IOException 
     */
    public static CsvTranspositionedRowProvider forStream(//
            InputStream sourceCsvInputStream, 
            Config sourceCsvConfig,
            List<CsvFieldMapping> mappings, 
            String[] resultHeader) throws IOException
    {
        // Without an explicit charset, InputStreamReader decodes with the platform default
        // charset.
        Reader sourceStreamReader = new InputStreamReader(sourceCsvInputStream);
        CsvParser.ParsedRowProvider sourceRowProvider = new CsvParser(sourceCsvConfig).getRowProvider(sourceStreamReader, null);
        return new CsvTranspositionedRowProvider(sourceRowProvider, mappings, resultHeader);
    }
    

    /**
     * A convenience static method which builds an instance of `CsvTranspositionedRowProvider` based on given `File`, 'sourceCsv'.
     * Other arguments are the same as in the constructor {@link #CsvTranspositionedRowProvider(CsvParser.ParsedRowProvider, List, String[])} 
     * @throws IOException 
     */
    public static CsvTranspositionedRowProvider forFile(//
            File csvFile, 
            Config sourceCsvConfig,
            List<CsvFieldMapping> mappings, 
            String[] resultHeader) throws IOException
    {
        // The stream is closed here only when forStream throws IOException; on success it stays
        // open and is reachable only through the returned provider.
        InputStream fileInputStream = new FileInputStream(csvFile); 
        try {
            return forStream(fileInputStream, sourceCsvConfig, mappings, resultHeader);
        } catch (IOException ex){
            fileInputStream.close();
            throw ex;
        }
    }
    

    @Override
    public String[] readHeader() throws IOException {
        // Returns the configured result header, not the source one. Returns null when the source
        // has no header, in which case no mapping is built.
        if (!ensureInitialized()) return null;
        return resultHeader;
    }


    @Override
    public Object[] readRow() throws IOException {
        // A first readRow consumes the source header here, so calling readHeader beforehand is not
        // required.
        if (!ensureInitialized()) return null;
        
        Object[] sourceRow = sourceRowProvider.readRow();
        // A null from the source marks end of input and is passed straight through.
        if (sourceRow == null) return null;
        
        return transpositionRow(sourceRow);
    }


    /**
     * Returns false while the source header is null; importFieldIndexes then stays null, so the
     * next call tries again.
     */
    private boolean ensureInitialized() throws IOException {
        if (importFieldIndexes == null){
            String[] sourceHeader = sourceRowProvider.readHeader();
            if (sourceHeader == null) return false;
            buildTranspositionMaps(sourceHeader);
        }
        return true;
    }


    @Override
    public void close() throws IOException {
        sourceRowProvider.close();
    }


    /**
     * Lower-cases with the JVM default locale, so "Name" and "NAME" match the same column; a null
     * name throws NullPointerException.
     */
    public static String normalizeCsvField(String fieldName){
        return fieldName.toLowerCase();
    }
    
        
    
    /**
     * Example: importFieldIndexes {2,-1,0} and source row {"a","b","c"} give {"c",null,"a"} before
     * transformers. A source row shorter than the highest mapped index throws
     * ArrayIndexOutOfBoundsException.
     */
    private Object[] transpositionRow(Object[] srcRow) {
        final int srcFieldIndexes[] = importFieldIndexes;
        final Function[] transformationFunctions = this.transformationFunctions;
        final Object resultRow[] = row;
        int dstFieldCount = srcFieldIndexes.length;

        for(int dstFieldIndex = 0; dstFieldIndex < dstFieldCount; dstFieldIndex += 1){
            int srcFieldIndex = srcFieldIndexes[dstFieldIndex];
            Object dstValue = null;
            // -1 means no mapping reached this output column, so it stays null and no transformer
            // is applied.
            if (srcFieldIndex > -1){
                Object srcValue = srcRow[srcFieldIndex];
                Function function = transformationFunctions[dstFieldIndex];
                dstValue = function == null ? srcValue : function.apply(srcValue);
            }
            resultRow[dstFieldIndex] = dstValue;
        }
        
        return resultRow;
    }

    
    private void buildTranspositionMaps(String[] sourceHeaders) {
        final StringBuilder errors = new StringBuilder();
        
        final int sourceHeaderCount = sourceHeaders.length;

        // Maps each normalized source name to its column index; on a duplicate, the later index
        // replaces the earlier one.
        Map<String,Integer> sourceHeaderFieldIndexMap = new HashMap<>(sourceHeaderCount);
        for (int sourceHeaderIndex = 0; sourceHeaderIndex < sourceHeaderCount; sourceHeaderIndex += 1){
            final String rawHeader = sourceHeaders[sourceHeaderIndex];
            final String patchedHeader = normalizeCsvField(rawHeader);
            // put returns the index already stored, so a non-null result means two headers collide
            // after lower-casing, e.g. "Id" at 0 and "ID" at 3.
            final Integer priorIndex = sourceHeaderFieldIndexMap.put(patchedHeader, sourceHeaderIndex);
            if (priorIndex != null){
                errors
                    .append("Source header has duplicate fields: '")
                    .append(rawHeader).append("', idx1=")
                    .append(priorIndex).append(", idx2=")
                    .append(sourceHeaderIndex).append("\n");
            }
        }
        
        final String[] resultHeaders = this.resultHeader;
        final int resultFieldCount = resultHeaders.length;

        Map<String,Integer> resultHeaderFieldIndexMap = new HashMap<String,Integer>(resultFieldCount);
        for (int resultHeaderIndex = 0; resultHeaderIndex < resultFieldCount; resultHeaderIndex += 1){
            final String rawHeader = resultHeaders[resultHeaderIndex];
            final String patchedHeader = normalizeCsvField(rawHeader);
            final Integer priorIndex = resultHeaderFieldIndexMap.put(patchedHeader, resultHeaderIndex);
            if (priorIndex != null){
                errors
                    .append("Result header has duplicate fields: '")
                    .append(rawHeader).append("', idx1=")
                    .append(priorIndex).append(", idx2=")
                    .append(resultHeaderIndex).append("\n");
            }
        }
        
        
        // Starting every slot at -1 lets transpositionRow tell unmapped output columns from column
        // 0.
        final int[] resultFieldSourceIndexes = new int[resultFieldCount];
        Arrays.fill(resultFieldSourceIndexes, -1);
        
        final Function<String,String>[] transformationFunctions = new Function[resultFieldCount];
        for (CsvFieldMapping csvFieldMapping: mappings){
            final String sourceFieldName = csvFieldMapping.getSourceField();                
            final String resultFieldName = csvFieldMapping.getResultField();
            final Integer sourceFieldIndex = sourceHeaderFieldIndexMap.get(normalizeCsvField(sourceFieldName));
            final Integer resultFieldIndex = resultHeaderFieldIndexMap.get(normalizeCsvField(resultFieldName));
            
            // A mapping whose source or result name is absent from the headers is skipped
            // silently, leaving its output column null.
            if (sourceFieldIndex == null || resultFieldIndex == null){
                continue;
            }

            int priorSourceIndex = resultFieldSourceIndexes[resultFieldIndex];
            // A second mapping to the same output column is recorded as an error. The later
            // mapping still overwrites the slot, but the exception below stops these arrays from
            // being used.
            if (priorSourceIndex > -1){
                String priorSourceHeader = sourceHeaders[priorSourceIndex];
                
                errors
                    .append("Result field is mapped more than once. Result field '")
                    .append(resultFieldName).append("', src field 1 '")
                    .append(priorSourceHeader).append("', src field 2 '")
                    .append(sourceFieldName).append("\n");
            }
            
            resultFieldSourceIndexes[resultFieldIndex] = sourceFieldIndex;
            transformationFunctions[resultFieldIndex] = csvFieldMapping.getTransformer();
        }
        
        
        // throwMappingError always throws, so the fields below are assigned only when no error was
        // found.
        if (errors.length() > 0){
            throwMappingError(errors, Arrays.asList(sourceHeaders), Arrays.asList(resultHeaders), mappings);
        }
        
        this.transformationFunctions = transformationFunctions;
        // Setting this non-null marks initialization done for ensureInitialized, so the header is
        // not read again.
        this.importFieldIndexes = resultFieldSourceIndexes;
        this.row = new Object[resultFieldCount];
    }

    

    
    /**
     * Builds one message with four sections: the errors, then each mapping's toString, the input
     * header names and the output header names. It then throws, so it never returns normally.
     */
    private void throwMappingError(StringBuilder errors, List<String> sourceHeaders, List<String> resultHeaders, List<CsvFieldMapping> mappings) {
        StringBuilder messageBuilder = new StringBuilder("*** Errors ***\n");
        messageBuilder.append(errors);
        messageBuilder.append("\n");
        messageBuilder.append("*** Mapped CSV fields ***\n");
        mappings.forEach(entry -> messageBuilder.append(entry).append("\n"));
        messageBuilder.append("\n");
        messageBuilder.append("*** Input CSV header fields ***\n");
        sourceHeaders.forEach(value -> messageBuilder.append(value).append("\n"));
        messageBuilder.append("\n");
        messageBuilder.append("*** Output CSV header fields ***\n");
        resultHeaders.forEach(value -> messageBuilder.append(value).append("\n"));
        messageBuilder.append("\n");
        throw new ConversionException(messageBuilder.toString());
    }

}
