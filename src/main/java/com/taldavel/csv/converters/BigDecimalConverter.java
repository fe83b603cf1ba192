/*
 * Converts BigDecimal fields, parsing them with BigDecimal's string constructor and turning empty
 * text into null; quoting follows DecimalConverter's separator check.
 */
package com.taldavel.csv.converters;

import com.taldavel.csv.Config;
import com.taldavel.csv.CsvUtils;

import java.math.BigDecimal;

public class BigDecimalConverter extends DecimalConverter {

    public BigDecimalConverter(Config config) {
        super(config);
    }

    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : new BigDecimal(text.toString());
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { BigDecimal.class };
    }
    
    @Override
    public Object random() {
        // Gives a value in [0, 1) carrying the double's full binary expansion.
        return new BigDecimal(getRandom().nextDouble());
    }

}
