/*
 * Holds the single string value of one K3 file-information segment and writes it as escaped EDI
 * text, followed directly by the segment delimiter.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**K3 File Information
 */
public class FileInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String fixedFormatInfo;

    /**
     * With only one element there is no field separator. A null value writes just the segment
     * delimiter, and the writer is flushed afterwards.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (fixedFormatInfo != null) {
            nodeWriter.write(delimiters.escape(fixedFormatInfo.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getFixedFormatInfo() {
        return this.fixedFormatInfo;
    }

    public FileInfo setFixedFormatInfo(String fixedFormatInfo) {
        this.fixedFormatInfo = fixedFormatInfo;
        return this;
    }
}
