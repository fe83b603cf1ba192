/*
 * Holds the four string elements of one party identification segment, filled through chained
 * setters. write emits them in the order pay code, name, id code qualifier, id code.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**N1 Party Identification
 */
public class PayPartyDetails implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String payCode;

    private String name;

    private String idCodeQualifier;

    private String idCode;

    /**
     * Each non-null value is escaped against the given delimiters and written. Every element but
     * the last is followed by a field separator whether it is set or not, so the output always has
     * three separators and ends with the segment delimiter, after which the writer is flushed.
     * Example: with name and idCode set, the output is F name F F idCode S.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (payCode != null) {
            nodeWriter.write(delimiters.escape(payCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (name != null) {
            nodeWriter.write(delimiters.escape(name.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (idCodeQualifier != null) {
            nodeWriter.write(delimiters.escape(idCodeQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (idCode != null) {
            nodeWriter.write(delimiters.escape(idCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getPayCode() {
        return this.payCode;
    }

    /**
     * Returns this for chaining; a null argument leaves the pay code slot empty at write time.
     */
    public PayPartyDetails setPayCode(String payCode) {
        this.payCode = payCode;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public PayPartyDetails setName(String name) {
        this.name = name;
        return this;
    }

    public String getIdCodeQualifier() {
        return this.idCodeQualifier;
    }

    public PayPartyDetails setIdCodeQualifier(String idCodeQualifier) {
        this.idCodeQualifier = idCodeQualifier;
        return this;
    }

    public String getIdCode() {
        return this.idCode;
    }

    public PayPartyDetails setIdCode(String idCode) {
        this.idCode = idCode;
        return this;
    }
}
