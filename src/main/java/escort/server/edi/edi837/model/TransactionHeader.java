/*
 * Holds the six element values of a BHT segment, four strings and two java.util.Date values, and
 * writes them as one delimited EDI segment. The constructor configures one DateDecoder for the
 * date and another for the time. The same kind of Date is therefore written either as a date or as
 * a time, depending on its slot. getSubmitDateTime hands the pair of Dates to ComboDateTime for
 * callers that need them together.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Properties;

import escort.server.edi.edi837.ComboDateTime;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.DateDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**BHT Beginning of Hierarchical Transaction
 */
public class TransactionHeader implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String hierarchicalStructCode;

    private String purposeCode;

    private String batchCntrl;

    private Date submitDate;
    private DateDecoder submitDateEncoder = new DateDecoder();

    /**
     * Only the hour and minute of this Date reach the output; the HHmm pattern ignores its
     * calendar day, just as yyyyMMdd ignores the time of day in submitDate.
     */
    private Date submitTime;
    private DateDecoder submitTimeEncoder = new DateDecoder();

    private String transactionTypeCode;

    /**
     * The field initialisers create both encoders before this body runs, so configuring them here
     * applies to every later write. submitDate is written with yyyyMMdd, eight digits in year,
     * month, day order. submitTime is written with HHmm, four digits of 24-hour time, so 3:04 in
     * the afternoon becomes 1504 and seconds are dropped.
     */
    public TransactionHeader() {
        Properties submitDateEncoderProperties = new Properties();
        submitDateEncoderProperties.setProperty("format", "yyyyMMdd");
        submitDateEncoder.setConfiguration(submitDateEncoderProperties);
        Properties submitTimeEncoderProperties = new Properties();
        submitTimeEncoderProperties.setProperty("format", "HHmm");
        submitTimeEncoder.setConfiguration(submitTimeEncoderProperties);
    }

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (hierarchicalStructCode != null) {
            nodeWriter.write(delimiters.escape(hierarchicalStructCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (purposeCode != null) {
            nodeWriter.write(delimiters.escape(purposeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (batchCntrl != null) {
            nodeWriter.write(delimiters.escape(batchCntrl.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Each Date is formatted by its configured encoder, and the resulting digits are escaped
        // like any other value. A null Date leaves its slot empty but keeps the separator.
        if (submitDate != null) {
            nodeWriter.write(delimiters.escape(submitDateEncoder.encode(submitDate)));
        }
        nodeWriter.write(delimiters.getField());

        if (submitTime != null) {
            nodeWriter.write(delimiters.escape(submitTimeEncoder.encode(submitTime)));
        }
        nodeWriter.write(delimiters.getField());

        if (transactionTypeCode != null) {
            nodeWriter.write(delimiters.escape(transactionTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getHierarchicalStructCode() {
        return this.hierarchicalStructCode;
    }

    public TransactionHeader setHierarchicalStructCode(String hierarchicalStructCode) {
        this.hierarchicalStructCode = hierarchicalStructCode;
        return this;
    }

    public String getPurposeCode() {
        return this.purposeCode;
    }

    public TransactionHeader setPurposeCode(String purposeCode) {
        this.purposeCode = purposeCode;
        return this;
    }

    public String getBatchCntrl() {
        return this.batchCntrl;
    }

    public TransactionHeader setBatchCntrl(String batchCntrl) {
        this.batchCntrl = batchCntrl;
        return this;
    }

    public Date getSubmitDate() {
        return this.submitDate;
    }

    public TransactionHeader setSubmitDate(Date submitDate) {
        this.submitDate = submitDate;
        return this;
    }

    /**
     * Builds a new ComboDateTime on each call from the current submitDate and submitTime, passed
     * as they are, nulls included. Later setter calls replace the fields but not the references an
     * already returned object was given.
     */
    public ComboDateTime getSubmitDateTime() {
        return new ComboDateTime(submitDate, submitTime);
    }

    public Date getSubmitTime() {
        return this.submitTime;
    }

    public TransactionHeader setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
        return this;
    }

    public String getTransactionTypeCode() {
        return this.transactionTypeCode;
    }

    public TransactionHeader setTransactionTypeCode(String transactionTypeCode) {
        this.transactionTypeCode = transactionTypeCode;
        return this;
    }
}
