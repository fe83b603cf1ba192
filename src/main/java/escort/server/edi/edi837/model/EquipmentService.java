/*
 * Holds the six element values of one SV5 durable-medical-equipment service segment and writes
 * them as delimited EDI text. Length of medical necessity, rental price and purchase price are
 * BigDecimal values, and each has its own default BigDecimalDecoder used only in write. Procedure
 * id, unit basis code and rental frequency code are strings written as given. Rental price and
 * purchase price are independent fields, and nothing here requires either, both or neither.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**SV5 Durable Medical Equipment Service
 */
public class EquipmentService implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String procedureId;

    private String unitBasisMeasCode;

    private BigDecimal lengthOfMedicalNecessity;
    /**
     * A per-field encoder; the three numeric fields never share one, so each encoder formats only
     * its own value.
     */
    private BigDecimalDecoder lengthOfMedicalNecessityEncoder = new BigDecimalDecoder();

    private BigDecimal rentalPrice;
    private BigDecimalDecoder rentalPriceEncoder = new BigDecimalDecoder();

    private BigDecimal purchasePrice;
    private BigDecimalDecoder purchasePriceEncoder = new BigDecimalDecoder();

    private String rentalFrequencyCode;

    /**
     * Writes six elements in declaration order and ends with the segment delimiter. Take a
     * purchase-only service with '*' and '~', procedureId "P", unitBasisMeasCode "U", length "L"
     * and purchasePrice "X": the output is P*U*L**X*~. The missing rental price and rental
     * frequency still hold their positions.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (procedureId != null) {
            nodeWriter.write(delimiters.escape(procedureId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (unitBasisMeasCode != null) {
            nodeWriter.write(delimiters.escape(unitBasisMeasCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (lengthOfMedicalNecessity != null) {
            nodeWriter.write(delimiters.escape(lengthOfMedicalNecessityEncoder.encode(lengthOfMedicalNecessity)));
        }
        nodeWriter.write(delimiters.getField());

        if (rentalPrice != null) {
            nodeWriter.write(delimiters.escape(rentalPriceEncoder.encode(rentalPrice)));
        }
        nodeWriter.write(delimiters.getField());

        if (purchasePrice != null) {
            nodeWriter.write(delimiters.escape(purchasePriceEncoder.encode(purchasePrice)));
        }
        nodeWriter.write(delimiters.getField());

        if (rentalFrequencyCode != null) {
            nodeWriter.write(delimiters.escape(rentalFrequencyCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after each segment, so nothing stays buffered in this writer between segments.
        nodeWriter.flush();
    }

    public String getProcedureId() {
        return this.procedureId;
    }

    public EquipmentService setProcedureId(String procedureId) {
        this.procedureId = procedureId;
        return this;
    }

    public String getUnitBasisMeasCode() {
        return this.unitBasisMeasCode;
    }

    public EquipmentService setUnitBasisMeasCode(String unitBasisMeasCode) {
        this.unitBasisMeasCode = unitBasisMeasCode;
        return this;
    }

    public BigDecimal getLengthOfMedicalNecessity() {
        return this.lengthOfMedicalNecessity;
    }

    public EquipmentService setLengthOfMedicalNecessity(BigDecimal lengthOfMedicalNecessity) {
        this.lengthOfMedicalNecessity = lengthOfMedicalNecessity;
        return this;
    }

    public BigDecimal getRentalPrice() {
        return this.rentalPrice;
    }

    public EquipmentService setRentalPrice(BigDecimal rentalPrice) {
        this.rentalPrice = rentalPrice;
        return this;
    }

    public BigDecimal getPurchasePrice() {
        return this.purchasePrice;
    }

    public EquipmentService setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
        return this;
    }

    public String getRentalFrequencyCode() {
        return this.rentalFrequencyCode;
    }

    public EquipmentService setRentalFrequencyCode(String rentalFrequencyCode) {
        this.rentalFrequencyCode = rentalFrequencyCode;
        return this;
    }
}
