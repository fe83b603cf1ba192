/*
 * Represents one institutional service line segment, mixing code strings with BigDecimal amounts
 * and counts, and writes it as one delimited segment. Each numeric field has its own
 * BigDecimalDecoder, which write uses to turn the number into text before escaping it. String
 * fields are escaped and written directly. Callers fill the fields through chained setters and
 * then call write.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**SV2 Institutional Service Line
 */
public class InstitutionalService implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String revenueCode;

    private String procedureId;

    private BigDecimal lineChargeAmnt;
    /**
     * Every BigDecimal field is paired with its own decoder, created with the object. It is used
     * only in write, to convert that field's value to text.
     */
    private BigDecimalDecoder lineChargeAmntEncoder = new BigDecimalDecoder();

    private String unitBasisMeasCode;

    private BigDecimal serviceUnitCnt;
    private BigDecimalDecoder serviceUnitCntEncoder = new BigDecimalDecoder();

    private BigDecimal unitRate;
    private BigDecimalDecoder unitRateEncoder = new BigDecimalDecoder();

    private BigDecimal nonCoveredChargeAmnt;
    private BigDecimalDecoder nonCoveredChargeAmntEncoder = new BigDecimalDecoder();

    /**
     * Writes seven fields, separated by six field separators, in declaration order. With * and ~,
     * revenueCode 0450, lineChargeAmnt 100 and serviceUnitCnt 2, all others null, give
     * 0450**X**Y**~, where X and Y are the encoder's text for 100 and 2. An all-null instance
     * gives six * characters followed by ~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (revenueCode != null) {
            nodeWriter.write(delimiters.escape(revenueCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (procedureId != null) {
            nodeWriter.write(delimiters.escape(procedureId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The null check comes first, so encode is only ever called with a non-null amount. A
        // missing amount becomes an empty slot.
        if (lineChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(lineChargeAmntEncoder.encode(lineChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (unitBasisMeasCode != null) {
            nodeWriter.write(delimiters.escape(unitBasisMeasCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (serviceUnitCnt != null) {
            nodeWriter.write(delimiters.escape(serviceUnitCntEncoder.encode(serviceUnitCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (unitRate != null) {
            nodeWriter.write(delimiters.escape(unitRateEncoder.encode(unitRate)));
        }
        nodeWriter.write(delimiters.getField());

        if (nonCoveredChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(nonCoveredChargeAmntEncoder.encode(nonCoveredChargeAmnt)));
        }
        // The segment delimiter replaces the field separator after the last value. Nothing is
        // written after it except the flush.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getRevenueCode() {
        return this.revenueCode;
    }

    public InstitutionalService setRevenueCode(String revenueCode) {
        this.revenueCode = revenueCode;
        return this;
    }

    public String getProcedureId() {
        return this.procedureId;
    }

    public InstitutionalService setProcedureId(String procedureId) {
        this.procedureId = procedureId;
        return this;
    }

    public BigDecimal getLineChargeAmnt() {
        return this.lineChargeAmnt;
    }

    /**
     * BigDecimal is immutable, so storing the caller's reference means later arithmetic by the
     * caller cannot alter the stored amount.
     */
    public InstitutionalService setLineChargeAmnt(BigDecimal lineChargeAmnt) {
        this.lineChargeAmnt = lineChargeAmnt;
        return this;
    }

    public String getUnitBasisMeasCode() {
        return this.unitBasisMeasCode;
    }

    public InstitutionalService setUnitBasisMeasCode(String unitBasisMeasCode) {
        this.unitBasisMeasCode = unitBasisMeasCode;
        return this;
    }

    public BigDecimal getServiceUnitCnt() {
        return this.serviceUnitCnt;
    }

    public InstitutionalService setServiceUnitCnt(BigDecimal serviceUnitCnt) {
        // A null count clears the field, and write then leaves its slot empty rather than writing
        // zero.
        this.serviceUnitCnt = serviceUnitCnt;
        return this;
    }

    public BigDecimal getUnitRate() {
        return this.unitRate;
    }

    public InstitutionalService setUnitRate(BigDecimal unitRate) {
        this.unitRate = unitRate;
        return this;
    }

    public BigDecimal getNonCoveredChargeAmnt() {
        return this.nonCoveredChargeAmnt;
    }

    public InstitutionalService setNonCoveredChargeAmnt(BigDecimal nonCoveredChargeAmnt) {
        this.nonCoveredChargeAmnt = nonCoveredChargeAmnt;
        return this;
    }
}
