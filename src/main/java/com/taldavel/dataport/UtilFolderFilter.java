/*
 * Narrows the inherited pattern filter so that only directories pass the type check.
 */
package com.taldavel.dataport;

import java.io.File;

class UtilFolderFilter extends UtilAbstractFileFilter {

  public UtilFolderFilter(String pattern) {
    super(pattern);
  }

  @Override
  public boolean typeMatches(File file) {
    // A missing path or a plain file gives false.
    return file.isDirectory();
  }
}
