/*
 * Holds the values of an FRM segment, four strings and one BigDecimal, and writes them as a
 * delimited EDI segment. The strings are escaped and written as set. Only percentResponse goes
 * through a per-instance BigDecimalDecoder that turns the number into text before escaping.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**FRM Supporting Documentation
 */
public class SupportingDoc implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String questionNum;

    private String yesNoResp;

    private String responseId;

    private String responseDate;

    private BigDecimal percentResponse;
    /**
     * Used only by write, for percentResponse. It is created with no configuration set, unlike the
     * date encoders in TransactionHeader, so the decoder's own default decides the text.
     */
    private BigDecimalDecoder percentResponseEncoder = new BigDecimalDecoder();

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (questionNum != null) {
            nodeWriter.write(delimiters.escape(questionNum.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (yesNoResp != null) {
            nodeWriter.write(delimiters.escape(yesNoResp.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (responseId != null) {
            nodeWriter.write(delimiters.escape(responseId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (responseDate != null) {
            nodeWriter.write(delimiters.escape(responseDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // percentResponse is the last slot, so when it is null the segment ends with a separator
        // followed directly by the segment delimiter. For example, with delimiters * and ~ and
        // only the first two values set, the output is Q1*Y***~.
        if (percentResponse != null) {
            nodeWriter.write(delimiters.escape(percentResponseEncoder.encode(percentResponse)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getQuestionNum() {
        return this.questionNum;
    }

    public SupportingDoc setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
        return this;
    }

    public String getYesNoResp() {
        return this.yesNoResp;
    }

    public SupportingDoc setYesNoResp(String yesNoResp) {
        this.yesNoResp = yesNoResp;
        return this;
    }

    public String getResponseId() {
        return this.responseId;
    }

    public SupportingDoc setResponseId(String responseId) {
        this.responseId = responseId;
        return this;
    }

    public String getResponseDate() {
        return this.responseDate;
    }

    public SupportingDoc setResponseDate(String responseDate) {
        this.responseDate = responseDate;
        return this;
    }

    public BigDecimal getPercentResponse() {
        return this.percentResponse;
    }

    /**
     * The value is stored as given and is only turned into text inside write, so
     * getPercentResponse always returns the BigDecimal that was set.
     */
    public SupportingDoc setPercentResponse(BigDecimal percentResponse) {
        this.percentResponse = percentResponse;
        return this;
    }
}
