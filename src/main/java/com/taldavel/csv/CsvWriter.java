/*
 * Writes CSV text to an Appendable. When the config says so, it first writes a header taken from a
 * DataSupplier, then writes rows until the supplier gives null or an empty array. Each non-null
 * value is turned into text by a TypeConverter and then quoted and escaped by
 * CsvUtils.writeCsvValue. The converter is looked up by the value's class on first use and cached
 * per column index. Null values write nothing, so they show up as empty fields between separators.
 */
package com.taldavel.csv;

import com.taldavel.csv.converters.StandardConverterFactory;

import java.io.IOException;
import java.util.Arrays;

public class CsvWriter {
    
    private final Config config;
    private final ConverterFactory converterFactory;
    /**
     * Converters cached per column index and grown as wider rows arrive. The converter chosen from
     * a column's first non-null value is reused for every later row in that column, whatever class
     * later values have.
     */
    private TypeConverter[] converters;


    /**
     * write uses only produceHeader and nextRow; previewRow and hasNext serve other callers.
     */
    public interface DataSupplier {

        Object[] produceHeader() throws IOException;

        Object[] nextRow() throws IOException;

        /**
         * Returns next row, but doesn't advance position. Call of `nextRow()` will return the same row 
         * @throws IOException 
         */
        Object[] previewRow() throws IOException;

        default boolean hasNext() throws IOException {
            return previewRow() != null;
        }
    }
    
    
    
    
    public CsvWriter(Config config){
        this(config, new StandardConverterFactory(config));
    }


    public CsvWriter(Config config, ConverterFactory converterFactory) {
        this.config = config;
        this.converterFactory = converterFactory;
    }
    


    public void write(Appendable result, DataSupplier supplier) throws IOException {
        if (config.isHasHeader()){
            writeHeader(result, supplier);
        }
        writeRows(result, supplier);
    }
    
    
    public void writeHeader(Appendable resultWriter, DataSupplier supplier) throws IOException {
        final Object[] header = supplier.produceHeader();
        produceCsvHeader(header, resultWriter);
    }


    public void produceCsvHeader(Object[] header, Appendable result) throws IOException{
        final Config config = this.config;
        final char fieldSeparatorChar = config.getFieldSeparatorChar();

        for (int fieldIndex = 0; fieldIndex < header.length; fieldIndex += 1){
            if (fieldIndex > 0){
                result.append(fieldSeparatorChar);
            }
            Object label = header[fieldIndex];
            if (label != null){
                CsvUtils.writeCsvValue(label.toString(), config, result);
            }
        }
        result.append(config.getLineSeparator());
    }
    
 
    public void writeRow(Object[] row, Appendable resultWriter) throws IOException {
        
        TypeConverter[] converters = this.converters;
        if (converters == null){
            this.converters = converters = new TypeConverter[row.length];
        } else if (converters.length < row.length){
            // copyOf keeps the converters already found and pads the new slots with null.
            this.converters = converters = Arrays.copyOf(converters, row.length);
        }
        
        final Config config = this.config;
        final char fieldSeparatorChar = config.getFieldSeparatorChar();

        for (int fieldIndex = 0; fieldIndex < row.length; fieldIndex += 1){
            if (fieldIndex > 0){
                resultWriter.append(fieldSeparatorChar);
            }
            Object value = row[fieldIndex];
            if (value != null){
                TypeConverter converter = converters[fieldIndex];
                if (converter == null){
                    converter = converterFactory.getTypeConverter(value.getClass());
                    if (converter == null) {
                        // Converter lookup happens before anything is written for this field, but
                        // earlier fields of the row have already been appended when this throws.
                        throw new RuntimeException("Can't find converter for " + value.getClass());
                    }
                    converters[fieldIndex] = converter;
                }
                CharSequence textValue = converter.toCsvField(value);
                CsvUtils.writeCsvValue(textValue, config, resultWriter);
            }
        }
        resultWriter.append(config.getLineSeparator());
    }


    private void writeRows(Appendable resultWriter, DataSupplier supplier) throws IOException {
        Object[] row;
        // An empty array also ends writing, so an empty row never produces a blank line.
        while((row = supplier.nextRow()) != null && row.length > 0){
            writeRow(row, resultWriter);
        }
    }
    
}
