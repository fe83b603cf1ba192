package com.taldavel.csv.converters;

import com.taldavel.csv.Config;
import com.taldavel.csv.CsvUtils;

/**
 * Parses Float fields with Float.parseFloat and writes them with toString, quoting only when
 * DecimalConverter's separator check requires it. Empty text gives null.
 */
public class FloatConverter extends DecimalConverter {

    public FloatConverter(Config config) {
        super(config);
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Float.class };
    }

    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : Float.valueOf(Float.parseFloat(text.toString()));
    }

    
    @Override
    public Object random() {
        // Narrows a double in [0, 1) to float precision.
        return (float) getRandom().nextDouble();
    }

}
