package com.taldavel.dataport.log;

import java.io.ByteArrayOutputStream;

/**
 * Collects what is written to it; toString() gives it back as text.
 */
class StringBackedOutputStream extends ByteArrayOutputStream {
}
