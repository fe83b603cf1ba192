package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**QTY Quantity Information (QTY01 PT: ambulance patient count)
 */
public class AmbulancePatientCnt implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String quantityQual;

    private BigDecimal quantity;
    private BigDecimalDecoder quantityEncoder = new BigDecimalDecoder();

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (quantityQual != null) {
            nodeWriter.write(delimiters.escape(quantityQual.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (quantity != null) {
            nodeWriter.write(delimiters.escape(quantityEncoder.encode(quantity)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getQuantityQual() {
        return this.quantityQual;
    }

    public AmbulancePatientCnt setQuantityQual(String quantityQual) {
        this.quantityQual = quantityQual;
        return this;
    }

    public BigDecimal getQuantity() {
        return this.quantity;
    }

    public AmbulancePatientCnt setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
        return this;
    }
}
