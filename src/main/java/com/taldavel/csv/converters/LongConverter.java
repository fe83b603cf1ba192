package com.taldavel.csv.converters;

import com.taldavel.csv.CsvUtils;

/**
 * Parses and writes Long values without quotes; empty text becomes null, and invalid text raises
 * NumberFormatException. Random values cover the whole long range.
 */
public class LongConverter extends QuotelessTypeConverter {
    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : Long.valueOf(Long.parseLong(text.toString()));
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Long.class };
    }
    
    @Override
    public Object random() {
        return getRandom().nextLong();
    }
}
