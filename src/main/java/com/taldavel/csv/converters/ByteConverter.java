package com.taldavel.csv.converters;

import com.taldavel.csv.CsvUtils;

import java.util.Random;

/**
 * Parses and writes Byte values without quotes; empty text becomes null, and out-of-range text
 * such as "200" raises NumberFormatException from parseByte.
 */
public class ByteConverter extends QuotelessTypeConverter {
    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : Byte.valueOf(Byte.parseByte(text.toString()));
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Byte.class };
    }
    
    @Override
    public Object random() {
        return (byte)new Random().nextInt(255);
    }
}
