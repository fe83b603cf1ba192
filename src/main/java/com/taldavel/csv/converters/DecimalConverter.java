/*
 * Base for floating-point converters, whose text may contain a decimal separator that clashes with
 * the CSV field separator.
 */
package com.taldavel.csv.converters;

import com.taldavel.csv.Config;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class DecimalConverter extends BaseTypeConverter {
    /**
     * Read once from the default locale when the class loads.
     */
    private static final char DECIMAL_SEPARATOR = getDecimalSeparator();
    
    private final boolean mayNeedQuotes;
    
    public DecimalConverter(Config config) {
        // Requests quoting only when the locale's decimal separator equals the field separator,
        // for example a comma with comma-separated fields.
        this(DECIMAL_SEPARATOR == config.getFieldSeparatorChar());    
    }

    public DecimalConverter(boolean mayNeedQuotes) {
        this.mayNeedQuotes = mayNeedQuotes;
    }

    private static char getDecimalSeparator() {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();
        return decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
    }
    
    @Override
    public boolean mayNeedQuotes() {
        return this.mayNeedQuotes;
    }
}
