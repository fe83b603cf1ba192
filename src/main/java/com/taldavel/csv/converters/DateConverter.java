package com.taldavel.csv.converters;

import com.taldavel.csv.Config;
import com.taldavel.csv.ConversionException;
import com.taldavel.csv.CsvUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Formats and parses dates with a single SimpleDateFormat built from the configured pattern, and
 * writes them without quotes. Empty text gives null, and a parse failure is wrapped by
 * ConversionException.wrap. Parsing returns a java.util.Date even for the Timestamp and
 * java.sql.Date types this converter is registered for.
 */
public class DateConverter extends QuotelessTypeConverter {
    private final DateFormat dateFormat;

    public DateConverter(Config config) {
        this.dateFormat = new SimpleDateFormat(config.getDateFormat());
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Date.class, Timestamp.class, java.sql.Date.class };
    }

    @Override
    public Object fromCsvField(CharSequence text) {
        try {
            return CsvUtils.isEmpty(text) ? null : dateFormat.parse(text.toString());
        } catch (ParseException e) {
            throw ConversionException.wrap(e);
        }
    }
    
    @Override
    public CharSequence toCsvField(Object source) {
        return source == null ? null : dateFormat.format((Date) source);
    }
    
    @Override
    public Object random() {
        Random random = new Random();
        // Picks a time between the epoch and now by scaling the current millisecond count by a
        // factor in [0, 1).
        return new Date((long)(random.nextDouble() * System.currentTimeMillis()));
    }
}
