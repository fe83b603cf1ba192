package com.taldavel.csv.converters;

import com.taldavel.csv.CsvUtils;

/**
 * Parses and writes Integer values without quotes; empty text becomes null, and non-numeric or
 * out-of-range text raises NumberFormatException. Random values cover the whole int range.
 */
public class IntegerConverter extends QuotelessTypeConverter {
    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : Integer.valueOf(Integer.parseInt(text.toString()));
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Integer.class };
    }
    
    @Override
    public Object random() {
        return getRandom().nextInt();
    }
}
