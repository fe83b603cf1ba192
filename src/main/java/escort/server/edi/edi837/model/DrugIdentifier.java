/*
 * Holds the three string element values of one LIN item-identification segment for a drug and
 * writes them as delimited EDI text. Values set through chained setters are emitted unchanged
 * apart from escaping, and a null value produces an empty element.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**LIN Item Identification (drug identification)
 */
public class DrugIdentifier implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String assignedId;

    private String productIdQual;

    private String productId;

    /**
     * Emits assignedId, productIdQual and productId in that order. The qualifier and the id are
     * separate elements, so setting one without the other leaves the other position empty. With
     * '*' and '~' and only the qualifier "Q" set, the output is *Q*~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (assignedId != null) {
            nodeWriter.write(delimiters.escape(assignedId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (productIdQual != null) {
            nodeWriter.write(delimiters.escape(productIdQual.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (productId != null) {
            nodeWriter.write(delimiters.escape(productId.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getAssignedId() {
        return this.assignedId;
    }

    public DrugIdentifier setAssignedId(String assignedId) {
        this.assignedId = assignedId;
        return this;
    }

    public String getProductIdQual() {
        return this.productIdQual;
    }

    public DrugIdentifier setProductIdQual(String productIdQual) {
        this.productIdQual = productIdQual;
        return this;
    }

    public String getProductId() {
        return this.productId;
    }

    public DrugIdentifier setProductId(String productId) {
        this.productId = productId;
        return this;
    }
}
