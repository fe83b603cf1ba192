/*
 * Carries a provider adjustment segment and writes it as one delimited segment. The segment holds
 * a provider id, a fiscal period date, and six repeating adjustment groups, each made of a reason
 * code, a reference id and an amount. The constructor configures the date decoder to a compact
 * year, month, day pattern before any write, so the date element always renders in that layout.
 * Within each group the reason code and reference id are joined by the component separator into
 * one composite element, and the amount follows as its own element, giving fourteen elements in
 * all.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Properties;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.javabean.decoders.DateDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**PLB Provider Adjustment
 */
public class ProviderAdjustment implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String providerId;

    /**
     * Stored as java.util.Date, but only the date part reaches the output, because the configured
     * pattern has no time fields.
     */
    private Date fiscalPeriodDate;
    /**
     * Must be configured before encode is called. The constructor does this once, so every
     * instance built through it is ready to write.
     */
    private DateDecoder fiscalPeriodDateEncoder = new DateDecoder();

    /**
     * Group one: the reason code and reference id become the two components of the third element,
     * and adjAmount1 becomes the fourth. In general, group n fills elements 2n+1 and 2n+2.
     */
    private String adjReasonCode1;

    private String adjRefId1;

    private BigDecimal adjAmount1;
    /**
     * Each amount has its own decoder, used only in write and left with its default configuration.
     */
    private BigDecimalDecoder adjAmount1Encoder = new BigDecimalDecoder();

    private String adjReasonCode2;

    private String adjRefId2;

    private BigDecimal adjAmount2;
    private BigDecimalDecoder adjAmount2Encoder = new BigDecimalDecoder();

    private String adjReasonCode3;

    private String adjRefId3;

    private BigDecimal adjAmount3;
    private BigDecimalDecoder adjAmount3Encoder = new BigDecimalDecoder();

    private String adjReasonCode4;

    private String adjRefId4;

    private BigDecimal adjAmount4;
    private BigDecimalDecoder adjAmount4Encoder = new BigDecimalDecoder();

    private String adjReasonCode5;

    private String adjRefId5;

    private BigDecimal adjAmount5;
    private BigDecimalDecoder adjAmount5Encoder = new BigDecimalDecoder();

    /**
     * Group six fills the thirteenth and fourteenth elements, and its amount is the last element
     * of the segment.
     */
    private String adjReasonCode6;

    private String adjRefId6;

    private BigDecimal adjAmount6;
    private BigDecimalDecoder adjAmount6Encoder = new BigDecimalDecoder();

    /**
     * Builds a Properties holding only the format key and hands it to the date decoder.
     * fiscalPeriodDate is then written as year, month and day with no separators, eight characters
     * for a four-digit year.
     */
    public ProviderAdjustment() {
        Properties fiscalPeriodDateEncoderProperties = new Properties();
        fiscalPeriodDateEncoderProperties.setProperty("format", "yyyyMMdd");
        fiscalPeriodDateEncoder.setConfiguration(fiscalPeriodDateEncoderProperties);
    }

    /**
     * Writes the provider id and the date, then each group as reason code, component separator,
     * reference id, field separator and amount. A field separator sits between groups, the segment
     * delimiter follows the sixth amount, and then the writer is flushed. All separators are
     * written whether or not values are set, so the output always has thirteen field separators
     * and six component separators.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (providerId != null) {
            nodeWriter.write(delimiters.escape(providerId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (fiscalPeriodDate != null) {
            // The date goes through the configured decoder to produce the pattern text, which is
            // then escaped like the other values.
            nodeWriter.write(delimiters.escape(fiscalPeriodDateEncoder.encode(fiscalPeriodDate)));
        }
        nodeWriter.write(delimiters.getField());

        if (adjReasonCode1 != null) {
            nodeWriter.write(delimiters.escape(adjReasonCode1.toString()));
        }
        // A component separator rather than a field separator, which keeps the reason code and
        // reference id inside one composite element. It is written even when both are null, so an
        // unused group still shows as a lone component separator.
        nodeWriter.write(delimiters.getComponent());

        if (adjRefId1 != null) {
            nodeWriter.write(delimiters.escape(adjRefId1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (adjAmount1 != null) {
            nodeWriter.write(delimiters.escape(adjAmount1Encoder.encode(adjAmount1)));
        }
        // Example, with F, C and S for the field, component and segment delimiters: with only
        // providerId P and group one set, the output is P F F R1 C Ref1 F A1 F C F F C F F C F F C
        // F F C F S, where A1 is the encoded amount.
        nodeWriter.write(delimiters.getField());

        if (adjReasonCode2 != null) {
            nodeWriter.write(delimiters.escape(adjReasonCode2.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (adjRefId2 != null) {
            nodeWriter.write(delimiters.escape(adjRefId2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (adjAmount2 != null) {
            nodeWriter.write(delimiters.escape(adjAmount2Encoder.encode(adjAmount2)));
        }
        nodeWriter.write(delimiters.getField());

        if (adjReasonCode3 != null) {
            nodeWriter.write(delimiters.escape(adjReasonCode3.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (adjRefId3 != null) {
            nodeWriter.write(delimiters.escape(adjRefId3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (adjAmount3 != null) {
            nodeWriter.write(delimiters.escape(adjAmount3Encoder.encode(adjAmount3)));
        }
        nodeWriter.write(delimiters.getField());

        if (adjReasonCode4 != null) {
            nodeWriter.write(delimiters.escape(adjReasonCode4.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (adjRefId4 != null) {
            nodeWriter.write(delimiters.escape(adjRefId4.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (adjAmount4 != null) {
            nodeWriter.write(delimiters.escape(adjAmount4Encoder.encode(adjAmount4)));
        }
        nodeWriter.write(delimiters.getField());

        if (adjReasonCode5 != null) {
            nodeWriter.write(delimiters.escape(adjReasonCode5.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (adjRefId5 != null) {
            nodeWriter.write(delimiters.escape(adjRefId5.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (adjAmount5 != null) {
            nodeWriter.write(delimiters.escape(adjAmount5Encoder.encode(adjAmount5)));
        }
        nodeWriter.write(delimiters.getField());

        if (adjReasonCode6 != null) {
            nodeWriter.write(delimiters.escape(adjReasonCode6.toString()));
        }
        // Group six uses the same composite layout as the others.
        nodeWriter.write(delimiters.getComponent());

        if (adjRefId6 != null) {
            nodeWriter.write(delimiters.escape(adjRefId6.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (adjAmount6 != null) {
            nodeWriter.write(delimiters.escape(adjAmount6Encoder.encode(adjAmount6)));
        }
        // The sixth amount closes the segment, so it is followed by the segment delimiter instead
        // of a field separator.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after each segment so the written text leaves any buffer in nodeWriter.
        nodeWriter.flush();
    }

    public String getProviderId() {
        return this.providerId;
    }

    /**
     * Setters store values unchanged and return this for chaining. Null leaves that slot empty,
     * but its separators remain.
     */
    public ProviderAdjustment setProviderId(String providerId) {
        this.providerId = providerId;
        return this;
    }

    public Date getFiscalPeriodDate() {
        return this.fiscalPeriodDate;
    }

    /**
     * The stored Date is the caller's object, not a copy, so changing that object later changes
     * what write renders.
     */
    public ProviderAdjustment setFiscalPeriodDate(Date fiscalPeriodDate) {
        this.fiscalPeriodDate = fiscalPeriodDate;
        return this;
    }

    public String getAdjReasonCode1() {
        return this.adjReasonCode1;
    }

    /**
     * Groups are independent. Setting group three without groups one and two leaves their slots
     * empty, while group three keeps the seventh and eighth element positions.
     */
    public ProviderAdjustment setAdjReasonCode1(String adjReasonCode1) {
        this.adjReasonCode1 = adjReasonCode1;
        return this;
    }

    public String getAdjRefId1() {
        return this.adjRefId1;
    }

    public ProviderAdjustment setAdjRefId1(String adjRefId1) {
        this.adjRefId1 = adjRefId1;
        return this;
    }

    public BigDecimal getAdjAmount1() {
        return this.adjAmount1;
    }

    /**
     * Amounts are stored without rounding or any change of scale, and a negative value is not
     * rejected; the decoder decides the text at write time.
     */
    public ProviderAdjustment setAdjAmount1(BigDecimal adjAmount1) {
        this.adjAmount1 = adjAmount1;
        return this;
    }

    public String getAdjReasonCode2() {
        return this.adjReasonCode2;
    }

    public ProviderAdjustment setAdjReasonCode2(String adjReasonCode2) {
        this.adjReasonCode2 = adjReasonCode2;
        return this;
    }

    public String getAdjRefId2() {
        return this.adjRefId2;
    }

    public ProviderAdjustment setAdjRefId2(String adjRefId2) {
        this.adjRefId2 = adjRefId2;
        return this;
    }

    public BigDecimal getAdjAmount2() {
        return this.adjAmount2;
    }

    public ProviderAdjustment setAdjAmount2(BigDecimal adjAmount2) {
        this.adjAmount2 = adjAmount2;
        return this;
    }

    public String getAdjReasonCode3() {
        return this.adjReasonCode3;
    }

    public ProviderAdjustment setAdjReasonCode3(String adjReasonCode3) {
        this.adjReasonCode3 = adjReasonCode3;
        return this;
    }

    public String getAdjRefId3() {
        return this.adjRefId3;
    }

    public ProviderAdjustment setAdjRefId3(String adjRefId3) {
        this.adjRefId3 = adjRefId3;
        return this;
    }

    public BigDecimal getAdjAmount3() {
        return this.adjAmount3;
    }

    public ProviderAdjustment setAdjAmount3(BigDecimal adjAmount3) {
        this.adjAmount3 = adjAmount3;
        return this;
    }

    public String getAdjReasonCode4() {
        return this.adjReasonCode4;
    }

    public ProviderAdjustment setAdjReasonCode4(String adjReasonCode4) {
        this.adjReasonCode4 = adjReasonCode4;
        return this;
    }

    public String getAdjRefId4() {
        return this.adjRefId4;
    }

    public ProviderAdjustment setAdjRefId4(String adjRefId4) {
        this.adjRefId4 = adjRefId4;
        return this;
    }

    public BigDecimal getAdjAmount4() {
        return this.adjAmount4;
    }

    public ProviderAdjustment setAdjAmount4(BigDecimal adjAmount4) {
        this.adjAmount4 = adjAmount4;
        return this;
    }

    public String getAdjReasonCode5() {
        return this.adjReasonCode5;
    }

    public ProviderAdjustment setAdjReasonCode5(String adjReasonCode5) {
        this.adjReasonCode5 = adjReasonCode5;
        return this;
    }

    public String getAdjRefId5() {
        return this.adjRefId5;
    }

    public ProviderAdjustment setAdjRefId5(String adjRefId5) {
        this.adjRefId5 = adjRefId5;
        return this;
    }

    public BigDecimal getAdjAmount5() {
        return this.adjAmount5;
    }

    public ProviderAdjustment setAdjAmount5(BigDecimal adjAmount5) {
        this.adjAmount5 = adjAmount5;
        return this;
    }

    public String getAdjReasonCode6() {
        return this.adjReasonCode6;
    }

    public ProviderAdjustment setAdjReasonCode6(String adjReasonCode6) {
        this.adjReasonCode6 = adjReasonCode6;
        return this;
    }

    public String getAdjRefId6() {
        return this.adjRefId6;
    }

    public ProviderAdjustment setAdjRefId6(String adjRefId6) {
        this.adjRefId6 = adjRefId6;
        return this;
    }

    public BigDecimal getAdjAmount6() {
        return this.adjAmount6;
    }

    /**
     * adjAmount6 is the final element, so leaving it null makes the segment end with a field
     * separator directly before the segment delimiter.
     */
    public ProviderAdjustment setAdjAmount6(BigDecimal adjAmount6) {
        this.adjAmount6 = adjAmount6;
        return this;
    }
}
