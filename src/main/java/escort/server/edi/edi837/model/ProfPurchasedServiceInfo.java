/*
 * Holds two element values of one segment, a text identifier followed by a numeric amount, and
 * writes them through EDIWritable with a single field delimiter between them and the segment
 * delimiter after.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**PS1 Purchased Service Information
 */
public class ProfPurchasedServiceInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String purchasedServiceProviderId;

    private BigDecimal purchasedServiceChargeAmnt;
    private BigDecimalDecoder purchasedServiceChargeAmntEncoder = new BigDecimalDecoder();

    /**
     * Both elements keep their positions: with * and ~ as delimiters, an identifier X1 and a null
     * amount give X1*~, and two nulls give *~; the Writer is flushed but not closed.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (purchasedServiceProviderId != null) {
            nodeWriter.write(delimiters.escape(purchasedServiceProviderId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (purchasedServiceChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(purchasedServiceChargeAmntEncoder.encode(purchasedServiceChargeAmnt)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getPurchasedServiceProviderId() {
        return this.purchasedServiceProviderId;
    }

    public ProfPurchasedServiceInfo setPurchasedServiceProviderId(String purchasedServiceProviderId) {
        this.purchasedServiceProviderId = purchasedServiceProviderId;
        return this;
    }

    public BigDecimal getPurchasedServiceChargeAmnt() {
        return this.purchasedServiceChargeAmnt;
    }

    /**
     * The amount is stored unchanged; its text form comes only from the paired encoder at write
     * time.
     */
    public ProfPurchasedServiceInfo setPurchasedServiceChargeAmnt(BigDecimal purchasedServiceChargeAmnt) {
        this.purchasedServiceChargeAmnt = purchasedServiceChargeAmnt;
        return this;
    }
}
