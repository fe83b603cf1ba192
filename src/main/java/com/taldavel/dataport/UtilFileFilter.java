/*
 * Narrows its parent filter, built from a pattern, to regular files only.
 */
package com.taldavel.dataport;

import java.io.File;

class UtilFileFilter extends UtilAbstractFileFilter {

    public UtilFileFilter(String pattern) {
        super(pattern);
    }
    
    @Override
    public boolean typeMatches(File file) {
        return file.isFile();
    }

}
