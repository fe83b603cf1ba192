/*
 * Converts binary values to and from uppercase hexadecimal text through BlobImpl. Writing accepts
 * a Blob, a byte array or a ByteBuffer, while reading produces a BlobImpl whatever type was
 * requested.
 */
package com.taldavel.csv.converters;

import com.taldavel.csv.ConversionException;

import java.nio.ByteBuffer;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Random;

public class ByteArrayConverter extends BaseTypeConverter {

    
    @Override
    public Object random() {
        Random random = new Random();
        // About one value in eight is null; the others are blobs of 4 to 403 random bytes.
        if (random.nextInt(8) == 0) return null;
        
        return BlobImpl.generate(4 + random.nextInt(400));
    }
    
    @Override
    @SuppressWarnings("resource")
    public Object fromCsvField(CharSequence text) {
        // Null stays null, but empty text gives an empty blob rather than null.
        return text == null ? null : new BlobImpl(text);
    }

    @Override
    public CharSequence toCsvField(Object source) {
        if (source == null)
            return null;
        try {
            if (source instanceof Blob) {
                Blob b = (Blob) source;
                byte[] bytes = b.getBytes(1, (int) b.length());
                return BlobImpl.toString(bytes);
            }
            if (source instanceof byte[])
                return BlobImpl.toString((byte[]) source);
            if (source instanceof ByteBuffer) {
                // Reads from a duplicate so that the caller's buffer position is left unchanged.
                ByteBuffer buffer = ((ByteBuffer) source).duplicate();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                return BlobImpl.toString(bytes);
            }
        } catch (SQLException e) {
            throw ConversionException.wrap(e);
        }
        // Reached for any source type other than the three handled above.
        throw new ConversionException("Can't convert " + source.getClass().getCanonicalName());        
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { Blob.class, byte[].class, ByteBuffer.class };
    }
}
