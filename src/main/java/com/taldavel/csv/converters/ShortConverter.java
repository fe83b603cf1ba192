package com.taldavel.csv.converters;

import com.taldavel.csv.CsvUtils;

import java.util.Random;

/**
 * Parses and writes Short values without quotes; empty text becomes null, and text beyond the
 * short range raises NumberFormatException.
 */
public class ShortConverter extends QuotelessTypeConverter {
    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : Short.valueOf(Short.parseShort(text.toString()));
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Short.class };
    }
    
    @Override
    public Object random() {
        // Produces 0 to 32766, because nextInt excludes its bound.
        return (short)new Random().nextInt(Short.MAX_VALUE);
    }
}
