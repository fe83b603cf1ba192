/*
 * Holds the two elements of a QTY segment, a qualifier string and a BigDecimal amount, and writes
 * them as one delimited segment through write. Setters return the instance so calls can be
 * chained, and nothing is validated.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**QTY Quantity Information
 */
public class Quantity implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String quantityQualifier;

    private BigDecimal quantity;
    /**
     * Used only in write, to turn quantity into text before it is escaped.
     */
    private BigDecimalDecoder quantityEncoder = new BigDecimalDecoder();

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (quantityQualifier != null) {
            nodeWriter.write(delimiters.escape(quantityQualifier.toString()));
        }
        // Written even when the qualifier is null, so the amount always sits in the second
        // position; an empty object writes just a field separator and the segment terminator.
        nodeWriter.write(delimiters.getField());

        if (quantity != null) {
            nodeWriter.write(delimiters.escape(quantityEncoder.encode(quantity)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getQuantityQualifier() {
        return this.quantityQualifier;
    }

    public Quantity setQuantityQualifier(String quantityQualifier) {
        this.quantityQualifier = quantityQualifier;
        return this;
    }

    public BigDecimal getQuantity() {
        return this.quantity;
    }

    public Quantity setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
        return this;
    }
}
