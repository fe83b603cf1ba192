/*
 * Holds the two codes and the numeric value of an MEA segment and writes them as one delimited EDI
 * segment. The codes are escaped and written as set. testResultValue is first turned into text by
 * its own BigDecimalDecoder, then escaped.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**MEA Measurements (test result)
 */
public class TestResult implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String measurementRefIdCode;

    private String measurementQualifier;

    private BigDecimal testResultValue;
    /**
     * One unconfigured encoder per instance, used only inside write. getTestResultValue still
     * returns the original BigDecimal.
     */
    private BigDecimalDecoder testResultValueEncoder = new BigDecimalDecoder();

    /**
     * Writes three slots, two field separators and a closing segment delimiter, whatever is set.
     * With delimiters * and ~ and only the codes OG and R1 set, the output is OG*R1*~, where the
     * trailing separator marks the empty value slot.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (measurementRefIdCode != null) {
            nodeWriter.write(delimiters.escape(measurementRefIdCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (measurementQualifier != null) {
            nodeWriter.write(delimiters.escape(measurementQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (testResultValue != null) {
            nodeWriter.write(delimiters.escape(testResultValueEncoder.encode(testResultValue)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getMeasurementRefIdCode() {
        return this.measurementRefIdCode;
    }

    public TestResult setMeasurementRefIdCode(String measurementRefIdCode) {
        this.measurementRefIdCode = measurementRefIdCode;
        return this;
    }

    public String getMeasurementQualifier() {
        return this.measurementQualifier;
    }

    public TestResult setMeasurementQualifier(String measurementQualifier) {
        this.measurementQualifier = measurementQualifier;
        return this;
    }

    public BigDecimal getTestResultValue() {
        return this.testResultValue;
    }

    public TestResult setTestResultValue(BigDecimal testResultValue) {
        this.testResultValue = testResultValue;
        return this;
    }
}
