package com.taldavel.csv.converters;

import com.taldavel.csv.CsvUtils;

import java.util.UUID;

/**
 * Parses UUIDs with UUID.fromString and writes them with toString, without quotes; empty text
 * gives null, and malformed text raises IllegalArgumentException.
 */
public class UuidConverter extends QuotelessTypeConverter {
    @Override
    public Object random() {
        return UUID.randomUUID();
    }

    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : UUID.fromString(text.toString());
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { UUID.class };
    }

}
