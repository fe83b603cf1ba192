/*
 * Holds the five element values of one CTP pricing segment for drug quantity and writes them as
 * delimited EDI text. Unit price and quantity are BigDecimal values, and write formats each one
 * with its own default BigDecimalDecoder. The other three values are strings written as given. No
 * arithmetic links price and quantity; each is emitted on its own.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CTP Pricing Information (drug quantity)
 */
public class DrugDetails implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String classOfTradeCode;

    private String priceIdCode;

    private BigDecimal unitPrice;
    /**
     * Used only in write to turn unitPrice into text; quantityEncoder does the same for quantity.
     */
    private BigDecimalDecoder unitPriceEncoder = new BigDecimalDecoder();

    private BigDecimal quantity;
    private BigDecimalDecoder quantityEncoder = new BigDecimalDecoder();

    private String unitOfMeasure;

    /**
     * Writes the five elements in order, escaping each value; a null becomes an empty element.
     * With '*' and '~' and only quantity and unitOfMeasure set, the output is ***q*u~, where q is
     * the encoded quantity and u the unit.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (classOfTradeCode != null) {
            nodeWriter.write(delimiters.escape(classOfTradeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (priceIdCode != null) {
            nodeWriter.write(delimiters.escape(priceIdCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (unitPrice != null) {
            // The number is formatted first and escaped afterwards, as for the string fields.
            nodeWriter.write(delimiters.escape(unitPriceEncoder.encode(unitPrice)));
        }
        nodeWriter.write(delimiters.getField());

        if (quantity != null) {
            nodeWriter.write(delimiters.escape(quantityEncoder.encode(quantity)));
        }
        nodeWriter.write(delimiters.getField());

        if (unitOfMeasure != null) {
            nodeWriter.write(delimiters.escape(unitOfMeasure.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after the segment delimiter, so each call leaves a complete segment in the
        // underlying writer.
        nodeWriter.flush();
    }

    public String getClassOfTradeCode() {
        return this.classOfTradeCode;
    }

    public DrugDetails setClassOfTradeCode(String classOfTradeCode) {
        this.classOfTradeCode = classOfTradeCode;
        return this;
    }

    public String getPriceIdCode() {
        return this.priceIdCode;
    }

    public DrugDetails setPriceIdCode(String priceIdCode) {
        this.priceIdCode = priceIdCode;
        return this;
    }

    public BigDecimal getUnitPrice() {
        return this.unitPrice;
    }

    public DrugDetails setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public BigDecimal getQuantity() {
        return this.quantity;
    }

    public DrugDetails setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
        return this;
    }

    public String getUnitOfMeasure() {
        return this.unitOfMeasure;
    }

    public DrugDetails setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
        return this;
    }
}
