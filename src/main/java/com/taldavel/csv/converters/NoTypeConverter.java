package com.taldavel.csv.converters;

import com.taldavel.csv.TypeConverter;

/** 
 *  TypeConverter implementation, which actually does nothing.
 *  All the values are referenced as strings.
 */
public class NoTypeConverter implements TypeConverter {
    
    @Override
    public CharSequence toCsvField(Object source) {
        // Output is toString, and input stays the original CharSequence, so values round-trip as
        // text.
        return source == null ? null : source.toString();
    }
    
    @Override
    public Object fromCsvField(CharSequence text) {
        return text;
    }

    @Override
    public boolean mayNeedQuotes() {
        // Arbitrary text may contain separators or quotes.
        return true;
    }
}
