/*
 * Wraps text in a ClobImpl on read and extracts it with ClobImpl.clobToString on write, inheriting
 * StringConverter's quoting. Unlike StringConverter, it turns empty text into null, and it
 * rethrows read failures as an unchecked RuntimeException.
 */
package com.taldavel.csv.converters;

import com.taldavel.csv.CsvUtils;

import java.io.IOException;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobConverter extends StringConverter {
    
    @Override
    public Object fromCsvField(CharSequence text) {
        return CsvUtils.isEmpty(text) ? null : new ClobImpl(text.toString()); 
    }
    
    @Override
    public CharSequence toCsvField(Object source) {
        if (source == null)
            return null;
        try {
            return ClobImpl.clobToString((Clob) source);
        } catch (IOException | SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Clob.class };
    }
    
    @Override
    public Object random() {
        // Reuses StringConverter's random text of 0 to 32 characters.
        return new ClobImpl(super.random().toString());
    }
}
