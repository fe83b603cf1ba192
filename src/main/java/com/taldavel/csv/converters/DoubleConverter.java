package com.taldavel.csv.converters;

import com.taldavel.csv.Config;
import com.taldavel.csv.CsvUtils;

/**
 * Parses Double fields with Double.parseDouble and writes them with toString; empty text gives
 * null, and quoting follows DecimalConverter's separator check.
 */
public class DoubleConverter extends DecimalConverter {

    public DoubleConverter(Config config) {
        super(config);
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Double.class };
    }

    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : Double.valueOf(Double.parseDouble(text.toString()));
    }


    @Override
    public Object random() {
        // Value lies in [0, 1).
        return getRandom().nextDouble();
    }
}
