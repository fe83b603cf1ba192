package com.taldavel.csv;

import java.io.IOException;

/**
 *This class should be used by implementers of TypeConverter to 
 *delegate writing out of field values to. 
 */
public class CsvUtils {
    /**
     * The default line-terminator.
     *
     *<p>Uses the "line.separator" system property.</p>
     */
    public static final String SYSTEM_LINE_SEPARATOR;
    static {
        SYSTEM_LINE_SEPARATOR = System.getProperty("line.separator");
    }
    
    /**
     * Writes one field. It wraps the value in quotes if it is empty, if alwaysQuote is set, or if
     * it contains a quotable char. Escapable chars get escapeChar written before them. Example:
     * with quote and escape both '"' and '"' quotable and escapable, a"b is written as "a""b".
     */
    public static void writeCsvValue(CharSequence value, Config config, Appendable result) throws IOException{
        char quoteChar = config.getQuoteChar();
        char escapeChar = config.getEscapeChar();
        String quotableChars = config.getQuotableChars();
        String escapableChars = config.getEscapableChars();

        // An empty value is written as two quote chars.
        boolean needsQuoting = config.isAlwaysQuote() || value.length() == 0;
        int nextCharIndex = 0;

        for(int charIndex = 0; charIndex < value.length(); charIndex++){
            char ch = value.charAt(charIndex);
            if (quotableChars.indexOf(ch) > -1 ){
                needsQuoting = true;
                // Check if we should wrap the entire value in quotes
                if(nextCharIndex == 0) {
                    result.append(quoteChar);
                }

                // We need to quote, so write out chars from nextCharIndex up to charIndex
                result.append(value.subSequence(nextCharIndex, charIndex));
                nextCharIndex = charIndex + 1;

                // Write out the escape char if needed, then the char itself
                if (escapableChars.indexOf(ch) > -1){
                    result.append(escapeChar);
                }
                result.append(ch);
            }
        }

        if (needsQuoting) {
            if(nextCharIndex == 0){
                result.append(quoteChar);
            }
            // Writes the part after the last quotable char, or the whole value if there was none.
            result.append(value.subSequence(nextCharIndex,value.length()));
            result.append(quoteChar);
        } else {
            result.append(value);
        }
    }

    /**
     * Checks if CSV value is empty
     * @param text to check
     * @return true if the text is null or has 0 length, and false otherwise
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
    
    public static Object[] convertRow(RowReader.Row rawValues, TypeConverter[] converters){
        // Extra raw fields beyond converters.length are ignored. Fewer fields throws.
        if (rawValues.size() < converters.length)
            throw new ConversionException("Expected # of fields: " + converters.length + ", found: " + rawValues.size() + "\n" + rawValues);
        Object[] resultRow = new Object[converters.length];
        for(int index = 0; index < converters.length; index++){
            String rawValue = rawValues.get(index);
            TypeConverter converter = converters[index];
            resultRow[index] = converter.fromCsvField(rawValue);
        }
        return resultRow;
    }
    
}
