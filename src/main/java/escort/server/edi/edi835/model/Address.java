/*
 * Holds the two lines of an address and writes them as one EDI segment through the Smooks
 * EDIWritable interface. write emits address1, a field delimiter, address2 and the segment
 * delimiter, then flushes; it writes no segment tag. Setters return this so calls can be chained.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**N3 Address Information
 */
public class Address implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String address1;

    private String address2;

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (address1 != null) {
            nodeWriter.write(delimiters.escape(address1.toString()));
        }
        // The field delimiter is written even when address1 is null, so address2 stays in the
        // second position.
        nodeWriter.write(delimiters.getField());

        if (address2 != null) {
            nodeWriter.write(delimiters.escape(address2.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getAddress1() {
        return this.address1;
    }

    public Address setAddress1(String address1) {
        this.address1 = address1;
        return this;
    }

    public String getAddress2() {
        return this.address2;
    }

    public Address setAddress2(String address2) {
        this.address2 = address2;
        return this;
    }
}
