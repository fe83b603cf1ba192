package com.taldavel.dataport;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose name matches a regular expression and whose type the subclass accepts.
 */
abstract class UtilAbstractFileFilter implements FileFilter {

    private final Pattern pattern;

    public UtilAbstractFileFilter(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public boolean accept(File file) {
        // The type test runs first, so the name is matched only for files the subclass accepts.
        // matches() requires the whole name to fit the pattern, not just part of it.
        return typeMatches(file) && pattern.matcher(file.getName()).matches();
    }

    public abstract boolean typeMatches(File file);
}
