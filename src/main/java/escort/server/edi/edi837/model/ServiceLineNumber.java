/*
 * Holds the single value of an LX segment and writes it as EDI text using the Delimiters the
 * caller passes in. The setter returns this, so calls can be chained.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**LX Transaction Set Line Number
 */
public class ServiceLineNumber implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String assignedNum;

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (assignedNum != null) {
            nodeWriter.write(delimiters.escape(assignedNum.toString()));
        }
        // The segment delimiter is written even when assignedNum is null, so an unset value still
        // gives an empty, terminated segment. The flush then hands it to the underlying output.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getAssignedNum() {
        return this.assignedNum;
    }

    public ServiceLineNumber setAssignedNum(String assignedNum) {
        this.assignedNum = assignedNum;
        return this;
    }
}
