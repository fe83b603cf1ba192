/*
 * Parses booleans from a fixed set of words, letters and digits, and writes them back with
 * toString, without quotes. Input is lowercased before the lookup, so matching ignores case. Empty
 * text gives null, and any word not in the set raises ConversionException.
 */
package com.taldavel.csv.converters;

import com.taldavel.csv.ConversionException;
import com.taldavel.csv.CsvUtils;

import java.util.HashMap;
import java.util.Map;

public class BooleanConverter extends QuotelessTypeConverter {
    /**
     * Holds each accepted spelling; every key must be lowercase, because parseBoolean lowercases
     * its input before the lookup.
     */
    private static final Map<String, Boolean> BOOL_VALUES = new HashMap<String, Boolean>(16);
    static {
        BOOL_VALUES.put("true", Boolean.TRUE);  //$NON-NLS-1$) 
        BOOL_VALUES.put("t", Boolean.TRUE);  //$NON-NLS-1$) 
        BOOL_VALUES.put("yes", Boolean.TRUE); //$NON-NLS-1$) 
        BOOL_VALUES.put("y", Boolean.TRUE); //$NON-NLS-1$) 
        BOOL_VALUES.put("1", Boolean.TRUE); //$NON-NLS-1$) 
        BOOL_VALUES.put("on", Boolean.TRUE); //$NON-NLS-1$) 
        
        BOOL_VALUES.put("false", Boolean.FALSE);  //$NON-NLS-1$) 
        BOOL_VALUES.put("f", Boolean.FALSE);  //$NON-NLS-1$) 
        BOOL_VALUES.put("no", Boolean.FALSE); //$NON-NLS-1$) 
        BOOL_VALUES.put("n", Boolean.FALSE); //$NON-NLS-1$) 
        BOOL_VALUES.put("0", Boolean.FALSE); //$NON-NLS-1$) 
        BOOL_VALUES.put("off", Boolean.FALSE); //$NON-NLS-1$)
    }


    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : parseBoolean(text.toString()); 
    }
    
    public static Object parseBoolean(String text) {
        if (text == null)
            return null;
        // Lowercasing lets "YES" and "Yes" match "yes"; surrounding spaces are not trimmed, so "
        // y" is rejected.
        text = text.toLowerCase();
        Boolean result =  BOOL_VALUES.get(text);
        if (result != null)
            return result;
        throw new ConversionException("Can't convert " + text + " to Boolean");
    }
    
    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Boolean.class };
    }

    @Override
    public Object random() {
        return getRandom().nextBoolean();
    }
}
