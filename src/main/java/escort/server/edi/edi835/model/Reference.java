/*
 * Holds the three string elements of a REF segment and writes them as one delimited segment
 * through write. A null element leaves its position empty but keeps its separator, so positions
 * never shift; the segment tag itself is not written.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**REF Reference Information
 */
public class Reference implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String refIdQual;

    private String refId;

    private String description;

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (refIdQual != null) {
            nodeWriter.write(delimiters.escape(refIdQual.toString()));
        }
        // Example with '*' between fields and '~' ending the segment: refIdQual "EV", refId "123"
        // and no description give EV*123*~.
        nodeWriter.write(delimiters.getField());

        if (refId != null) {
            nodeWriter.write(delimiters.escape(refId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (description != null) {
            nodeWriter.write(delimiters.escape(description.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after every segment so the text reaches the underlying stream before write
        // returns.
        nodeWriter.flush();
    }

    public String getRefIdQual() {
        return this.refIdQual;
    }

    public Reference setRefIdQual(String refIdQual) {
        this.refIdQual = refIdQual;
        return this;
    }

    public String getRefId() {
        return this.refId;
    }

    public Reference setRefId(String refId) {
        this.refId = refId;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public Reference setDescription(String description) {
        this.description = description;
        return this;
    }
}
