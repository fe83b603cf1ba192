/*
 * Holds the three element values of one CR3 durable-medical-equipment certification segment and
 * writes them as delimited EDI text. The duration is a BigDecimal that its own default
 * BigDecimalDecoder formats when write runs. The two codes are strings written as given.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CR3 Durable Medical Equipment Certification
 */
public class DurableEquipmentCrt implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String certTypeCode;

    private String unitBasisMeasCode;

    private BigDecimal duration;
    /**
     * Converts duration to text in write only; no rounding or scale is set here, so the decoder's
     * default formatting decides the output.
     */
    private BigDecimalDecoder durationEncoder = new BigDecimalDecoder();

    /**
     * Writes the two codes and then the duration, ending with the segment delimiter and a flush. A
     * null duration leaves an empty last element: with '*' and '~', codes "I" and "M" and no
     * duration, the output is I*M*~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (certTypeCode != null) {
            nodeWriter.write(delimiters.escape(certTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (unitBasisMeasCode != null) {
            nodeWriter.write(delimiters.escape(unitBasisMeasCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (duration != null) {
            nodeWriter.write(delimiters.escape(durationEncoder.encode(duration)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getCertTypeCode() {
        return this.certTypeCode;
    }

    public DurableEquipmentCrt setCertTypeCode(String certTypeCode) {
        this.certTypeCode = certTypeCode;
        return this;
    }

    public String getUnitBasisMeasCode() {
        return this.unitBasisMeasCode;
    }

    public DurableEquipmentCrt setUnitBasisMeasCode(String unitBasisMeasCode) {
        this.unitBasisMeasCode = unitBasisMeasCode;
        return this;
    }

    public BigDecimal getDuration() {
        return this.duration;
    }

    public DurableEquipmentCrt setDuration(BigDecimal duration) {
        this.duration = duration;
        return this;
    }
}
