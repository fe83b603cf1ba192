/*
 * Writes the single element that follows an LX tag: the escaped group id, then the segment
 * delimiter, then a flush of the writer.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class ClaimSrvcGrpHeader implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String groupId;


    @Override
    public void write(Writer nodeWriter, Delimiters delimiters)
            throws IOException {
            
        // A null group id still closes the segment, so the parent's LX tag becomes an empty LX
        // segment instead of running into the next one.
        if (groupId != null) {
        	nodeWriter.write(delimiters.escape(groupId.toString()));
        }
		nodeWriter.write(delimiters.getSegmentDelimiter());
		nodeWriter.flush();
    }

    public String getGroupId() {
        return this.groupId;
    }

    public ClaimSrvcGrpHeader setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
