package com.taldavel.csv.converters;

/**
 * Base implementation of the TypeConverter for types that do not need
 * quotation
 */
public abstract class QuotelessTypeConverter extends BaseTypeConverter {
    @Override
    public boolean mayNeedQuotes() {
        // These types' textual forms are reported as never needing quotes.
        return false;
    }
}
