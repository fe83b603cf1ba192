/*
 * Carries the six element values of one CN1 contract-information segment and writes them as
 * delimited EDI text via EDIWritable. Three values are BigDecimal, and each has its own
 * BigDecimalDecoder that write uses only to turn the number into text. The other three are strings
 * written as given. Fields are set through chained setters and read back by getters, and write
 * walks them in a fixed order that sets element positions.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CN1 Contract Information
 */
public class ContractInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String contractTypeCode;

    private BigDecimal contractAmount;
    /**
     * Default-constructed and used only in write to encode contractAmount; each numeric field has
     * its own instance, and none is shared.
     */
    private BigDecimalDecoder contractAmountEncoder = new BigDecimalDecoder();

    private BigDecimal contractPercentage;
    private BigDecimalDecoder contractPercentageEncoder = new BigDecimalDecoder();

    private String contractCode;

    private BigDecimal termsDiscountPercentage;
    private BigDecimalDecoder termsDiscountPercentageEncoder = new BigDecimalDecoder();

    private String contractVersionId;

    /**
     * Writes six elements in declaration order, with no segment tag. Numeric values go through
     * their encoder and then escaping; strings are only escaped. A null becomes an empty element
     * but keeps its separator. With '*' and '~' and only contractTypeCode "A" and contractCode "X"
     * set, the result is A***X**~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (contractTypeCode != null) {
            nodeWriter.write(delimiters.escape(contractTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (contractAmount != null) {
            // Encoding runs before escaping, so the escaping still covers any delimiter character
            // in the formatted number.
            nodeWriter.write(delimiters.escape(contractAmountEncoder.encode(contractAmount)));
        }
        nodeWriter.write(delimiters.getField());

        if (contractPercentage != null) {
            nodeWriter.write(delimiters.escape(contractPercentageEncoder.encode(contractPercentage)));
        }
        nodeWriter.write(delimiters.getField());

        if (contractCode != null) {
            nodeWriter.write(delimiters.escape(contractCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (termsDiscountPercentage != null) {
            nodeWriter.write(delimiters.escape(termsDiscountPercentageEncoder.encode(termsDiscountPercentage)));
        }
        nodeWriter.write(delimiters.getField());

        if (contractVersionId != null) {
            nodeWriter.write(delimiters.escape(contractVersionId.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after each segment, so the text is pushed to the underlying writer without a
        // separate caller flush.
        nodeWriter.flush();
    }

    public String getContractTypeCode() {
        return this.contractTypeCode;
    }

    public ContractInfo setContractTypeCode(String contractTypeCode) {
        this.contractTypeCode = contractTypeCode;
        return this;
    }

    public BigDecimal getContractAmount() {
        return this.contractAmount;
    }

    /**
     * No scale or rounding is applied here; the encoder in write formats the value.
     */
    public ContractInfo setContractAmount(BigDecimal contractAmount) {
        this.contractAmount = contractAmount;
        return this;
    }

    public BigDecimal getContractPercentage() {
        return this.contractPercentage;
    }

    public ContractInfo setContractPercentage(BigDecimal contractPercentage) {
        this.contractPercentage = contractPercentage;
        return this;
    }

    public String getContractCode() {
        return this.contractCode;
    }

    public ContractInfo setContractCode(String contractCode) {
        this.contractCode = contractCode;
        return this;
    }

    public BigDecimal getTermsDiscountPercentage() {
        return this.termsDiscountPercentage;
    }

    public ContractInfo setTermsDiscountPercentage(BigDecimal termsDiscountPercentage) {
        this.termsDiscountPercentage = termsDiscountPercentage;
        return this;
    }

    public String getContractVersionId() {
        return this.contractVersionId;
    }

    public ContractInfo setContractVersionId(String contractVersionId) {
        this.contractVersionId = contractVersionId;
        return this;
    }
}
