/*
 * Holds a qualifier, an amount and a credit/debit flag and writes them as one three-value EDI
 * segment. write escapes each non-null value, separates them with field delimiters, ends with the
 * segment delimiter and flushes; a null leaves an empty position. The amount is turned to text by
 * a BigDecimalDecoder before escaping, and setters return this for chaining.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**AMT Monetary Amount Information
 */
public class Amount implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String amountQualifier;

    private BigDecimal amount;
    /**
     * Used only in write to encode amount; it keeps its default configuration.
     */
    private BigDecimalDecoder amountEncoder = new BigDecimalDecoder();

    private String creditDebitFlag;

    /**
     * Example with '*' and '~': qualifier "X", amount null and flag "C" produce "X**C~".
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (amountQualifier != null) {
            nodeWriter.write(delimiters.escape(amountQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (amount != null) {
            nodeWriter.write(delimiters.escape(amountEncoder.encode(amount)));
        }
        nodeWriter.write(delimiters.getField());

        if (creditDebitFlag != null) {
            nodeWriter.write(delimiters.escape(creditDebitFlag.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getAmountQualifier() {
        return this.amountQualifier;
    }

    public Amount setAmountQualifier(String amountQualifier) {
        this.amountQualifier = amountQualifier;
        return this;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    public Amount setAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public String getCreditDebitFlag() {
        return this.creditDebitFlag;
    }

    public Amount setCreditDebitFlag(String creditDebitFlag) {
        this.creditDebitFlag = creditDebitFlag;
        return this;
    }
}
