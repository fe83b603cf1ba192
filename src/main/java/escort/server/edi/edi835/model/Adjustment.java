/*
 * Holds one claim adjustment, a group code followed by up to six reason/amount/quantity triplets,
 * and writes it as one EDI segment. write emits the nineteen values in a fixed order, separated by
 * field delimiters and closed by the segment delimiter, then flushes the writer. A null value
 * leaves its position empty but its delimiter is still written, so every triplet keeps its place.
 * Amounts are turned to text by a BigDecimalDecoder held per amount; the other values are written
 * as their string. Setters return this, so a caller can chain them while building the segment.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CAS Claims Adjustment
 */
public class Adjustment implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    /**
     * First value of the segment; when null, the segment starts directly with a field delimiter.
     */
    private String groupCode;

    private String reasonCode1;

    private BigDecimal amount1;
    /**
     * Each amount has its own decoder, created with default configuration and used only to encode
     * that amount in write.
     */
    private BigDecimalDecoder amount1Encoder = new BigDecimalDecoder();

    /**
     * Quantities are kept as strings and written as given, with no numeric formatting.
     */
    private String quantity1;

    private String reasonCode2;

    private BigDecimal amount2;
    private BigDecimalDecoder amount2Encoder = new BigDecimalDecoder();

    private String quantity2;

    private String reasonCode3;

    private BigDecimal amount3;
    private BigDecimalDecoder amount3Encoder = new BigDecimalDecoder();

    private String quantity3;

    private String reasonCode4;

    private BigDecimal amount4;
    private BigDecimalDecoder amount4Encoder = new BigDecimalDecoder();

    private String quantity4;

    private String reasonCode5;

    private BigDecimal amount5;
    private BigDecimalDecoder amount5Encoder = new BigDecimalDecoder();

    private String quantity5;

    private String reasonCode6;

    private BigDecimal amount6;
    private BigDecimalDecoder amount6Encoder = new BigDecimalDecoder();

    private String quantity6;

    /**
     * Example with '*' and '~' as delimiters: group "CO", reasonCode1 "45", amount1 set and
     * everything else null writes "CO*45*", the encoded amount, then sixteen '*' and a closing
     * '~'; trailing empty positions are not trimmed.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (groupCode != null) {
            nodeWriter.write(delimiters.escape(groupCode.toString()));
        }
        // This delimiter follows the group code whether or not it is null, so reasonCode1 always
        // lands in the second position.
        nodeWriter.write(delimiters.getField());

        if (reasonCode1 != null) {
            nodeWriter.write(delimiters.escape(reasonCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (amount1 != null) {
            // encode on the matching decoder produces the amount's text, which is then escaped
            // like any other value.
            nodeWriter.write(delimiters.escape(amount1Encoder.encode(amount1)));
        }
        nodeWriter.write(delimiters.getField());

        if (quantity1 != null) {
            nodeWriter.write(delimiters.escape(quantity1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Second triplet; the same three steps repeat for triplets three to six, each value
        // followed by a field delimiter.
        if (reasonCode2 != null) {
            nodeWriter.write(delimiters.escape(reasonCode2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (amount2 != null) {
            nodeWriter.write(delimiters.escape(amount2Encoder.encode(amount2)));
        }
        nodeWriter.write(delimiters.getField());

        if (quantity2 != null) {
            nodeWriter.write(delimiters.escape(quantity2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (reasonCode3 != null) {
            nodeWriter.write(delimiters.escape(reasonCode3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (amount3 != null) {
            nodeWriter.write(delimiters.escape(amount3Encoder.encode(amount3)));
        }
        nodeWriter.write(delimiters.getField());

        if (quantity3 != null) {
            nodeWriter.write(delimiters.escape(quantity3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (reasonCode4 != null) {
            nodeWriter.write(delimiters.escape(reasonCode4.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (amount4 != null) {
            nodeWriter.write(delimiters.escape(amount4Encoder.encode(amount4)));
        }
        nodeWriter.write(delimiters.getField());

        if (quantity4 != null) {
            nodeWriter.write(delimiters.escape(quantity4.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (reasonCode5 != null) {
            nodeWriter.write(delimiters.escape(reasonCode5.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (amount5 != null) {
            nodeWriter.write(delimiters.escape(amount5Encoder.encode(amount5)));
        }
        nodeWriter.write(delimiters.getField());

        if (quantity5 != null) {
            nodeWriter.write(delimiters.escape(quantity5.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (reasonCode6 != null) {
            nodeWriter.write(delimiters.escape(reasonCode6.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (amount6 != null) {
            nodeWriter.write(delimiters.escape(amount6Encoder.encode(amount6)));
        }
        nodeWriter.write(delimiters.getField());

        if (quantity6 != null) {
            nodeWriter.write(delimiters.escape(quantity6.toString()));
        }
        // The segment delimiter takes the place of a field delimiter after the nineteenth value,
        // ending the segment.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushing makes the segment reach the underlying writer before write returns.
        nodeWriter.flush();
    }

    public String getGroupCode() {
        return this.groupCode;
    }

    public Adjustment setGroupCode(String groupCode) {
        this.groupCode = groupCode;
        return this;
    }

    public String getReasonCode1() {
        return this.reasonCode1;
    }

    /**
     * Null is accepted and simply blanks that position on the next write.
     */
    public Adjustment setReasonCode1(String reasonCode1) {
        this.reasonCode1 = reasonCode1;
        return this;
    }

    public BigDecimal getAmount1() {
        return this.amount1;
    }

    /**
     * Stored as given; a null leaves the third position empty in write.
     */
    public Adjustment setAmount1(BigDecimal amount1) {
        this.amount1 = amount1;
        return this;
    }

    public String getQuantity1() {
        return this.quantity1;
    }

    /**
     * A null quantity leaves its position empty but keeps the delimiter after it.
     */
    public Adjustment setQuantity1(String quantity1) {
        this.quantity1 = quantity1;
        return this;
    }

    public String getReasonCode2() {
        return this.reasonCode2;
    }

    public Adjustment setReasonCode2(String reasonCode2) {
        this.reasonCode2 = reasonCode2;
        return this;
    }

    public BigDecimal getAmount2() {
        return this.amount2;
    }

    public Adjustment setAmount2(BigDecimal amount2) {
        this.amount2 = amount2;
        return this;
    }

    public String getQuantity2() {
        return this.quantity2;
    }

    public Adjustment setQuantity2(String quantity2) {
        this.quantity2 = quantity2;
        return this;
    }

    public String getReasonCode3() {
        return this.reasonCode3;
    }

    public Adjustment setReasonCode3(String reasonCode3) {
        this.reasonCode3 = reasonCode3;
        return this;
    }

    public BigDecimal getAmount3() {
        return this.amount3;
    }

    /**
     * The reference is stored as is; BigDecimal is immutable, so the caller cannot change the
     * stored value afterwards.
     */
    public Adjustment setAmount3(BigDecimal amount3) {
        this.amount3 = amount3;
        return this;
    }

    public String getQuantity3() {
        return this.quantity3;
    }

    public Adjustment setQuantity3(String quantity3) {
        this.quantity3 = quantity3;
        return this;
    }

    public String getReasonCode4() {
        return this.reasonCode4;
    }

    public Adjustment setReasonCode4(String reasonCode4) {
        this.reasonCode4 = reasonCode4;
        return this;
    }

    public BigDecimal getAmount4() {
        return this.amount4;
    }

    public Adjustment setAmount4(BigDecimal amount4) {
        this.amount4 = amount4;
        return this;
    }

    public String getQuantity4() {
        return this.quantity4;
    }

    public Adjustment setQuantity4(String quantity4) {
        this.quantity4 = quantity4;
        return this;
    }

    public String getReasonCode5() {
        return this.reasonCode5;
    }

    public Adjustment setReasonCode5(String reasonCode5) {
        this.reasonCode5 = reasonCode5;
        return this;
    }

    public BigDecimal getAmount5() {
        return this.amount5;
    }

    public Adjustment setAmount5(BigDecimal amount5) {
        this.amount5 = amount5;
        return this;
    }

    public String getQuantity5() {
        return this.quantity5;
    }

    public Adjustment setQuantity5(String quantity5) {
        this.quantity5 = quantity5;
        return this;
    }

    public String getReasonCode6() {
        return this.reasonCode6;
    }

    /**
     * Setting reasonCode6 without amount6 or quantity6 still writes their two empty positions
     * before the segment delimiter.
     */
    public Adjustment setReasonCode6(String reasonCode6) {
        this.reasonCode6 = reasonCode6;
        return this;
    }

    public BigDecimal getAmount6() {
        return this.amount6;
    }

    public Adjustment setAmount6(BigDecimal amount6) {
        this.amount6 = amount6;
        return this;
    }

    public String getQuantity6() {
        return this.quantity6;
    }

    /**
     * quantity6 is the last value written; whatever it holds sits directly before the segment
     * delimiter.
     */
    public Adjustment setQuantity6(String quantity6) {
        this.quantity6 = quantity6;
        return this;
    }
}
