/*
 * Default converter behaviour that subclasses override: fields pass through as text, values are
 * written with toString, quoting is assumed possible, no types are claimed and random yields null.
 * Subclasses that need randomness share one lazily created Random through getRandom.
 */
package com.taldavel.csv.converters;

import com.taldavel.csv.TypeConverter;

import java.util.Random;

public abstract class BaseTypeConverter implements TypeConverter {
    /**
     * Shared by all subclasses; volatile so the double-checked creation in getRandom publishes a
     * fully built instance.
     */
    private static volatile Random random;

    @Override
    public CharSequence toCsvField(Object source) {
        return source != null ? source.toString() : null;
    }

    @Override
    public Object fromCsvField(CharSequence text) {
        return text;
    }

    /**
     * Gets the handled types by this converter.
     * 
     * @return An array of types
     */
    protected Class<?>[] getTypes() {
        return new Class<?>[0];
    }

    @Override
    public boolean mayNeedQuotes() {
        return true;
    }

    public Object random() {
        return null;
    }
    
    protected static final Random getRandom() {
        Random random = BaseTypeConverter.random;
        if (random == null) {
            synchronized(BaseTypeConverter.class) {
                if ((random = BaseTypeConverter.random) == null) {
                    BaseTypeConverter.random = random = new Random();
                }
            }
        }
        return random;
    }
}
