/*
 * Passes text through unchanged and builds random strings from a weighted character pool.
 */
package com.taldavel.csv.converters;

import java.nio.CharBuffer;
import java.util.Random;

/**
 * A {@link TypeConverter} implementation for Strings.
 */
public class StringConverter extends BaseTypeConverter {
    /**
     * Built on the first random call; every build yields the same contents.
     */
    private char[] characterPool;

    @Override
    public Object fromCsvField(CharSequence text) {
        return text;
    }

    @Override
    protected Class<?>[] getTypes() {
        return new Class<?>[] { String.class, CharSequence.class, CharBuffer.class, StringBuilder.class, StringBuffer.class };
    }
    
    @Override
    public Object random() {
        return random(0, 32);
    }
    
    public StringBuilder random(int min, int max) {
        char[] pool = characterPool;
        if (pool == null) {
            characterPool = pool = buildCharacterPool();
        }
        int length = pool.length;
        Random random = new Random();
        // Draws the length uniformly from min to max inclusive; when min >= max the length is
        // exactly min, so random() yields 0 to 32 characters.
        int size = min >= max ? min : (min + random.nextInt(max - min + 1));
        StringBuilder result = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            result.append(pool[random.nextInt(length)]);
        }
        return result;
    }
    
    /**
     * Repeats entries to weight the draw: each lowercase letter five times, each capital and digit
     * twice, each listed symbol once, then spaces.
     */
    protected char[] buildCharacterPool() {
        StringBuilder pool = new StringBuilder();
        //  lower-case letters
        for (char ch = 'a'; ch <= 'z'; ch++)
            pool.append(ch).append(ch).append(ch).append(ch).append(ch); //  (x5 - more lower-case letters)
        //  capitals
        for (char ch = 'A'; ch <= 'Z'; ch++)
            pool.append(ch).append(ch);
        //  digits
        for (char i = 0; i <= 9; i++)
            pool.append((char)('0' + i)).append((char)('0' + i));
        //  special symbols
        pool.append("\t`~!@#$%^&*()-=_+[]{}\\|;:'\",.<>/?\r\n");
        
        // The 237 characters so far give 47 spaces, for a pool of 284 in which about one pick in
        // six is a space.
        int count = pool.length() / 5;
        for (int i = 0; i < count; i++)
            pool.append(" ");    //  white-spaces 
        return pool.toString().toCharArray();
    }

}
