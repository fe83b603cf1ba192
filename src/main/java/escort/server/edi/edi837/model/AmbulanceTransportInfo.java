/*
 * Holds the ten elements of a CR1 segment, eight strings and two BigDecimal values, and writes
 * them in declaration order as one delimited segment. The patient weight and the transport
 * distance are each encoded by their own BigDecimalDecoder before escaping, and every other
 * element is escaped as given. Fields are filled through chained setters; write reads them without
 * modifying anything, and the segment tag is not part of its output.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CR1 Ambulance Certification
 */
public class AmbulanceTransportInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String unitBasisMeasCode;

    /**
     * Second element; encoded by patientWeightEncoder in write, and a null value leaves it empty.
     */
    private BigDecimal patientWeight;
    private BigDecimalDecoder patientWeightEncoder = new BigDecimalDecoder();

    /**
     * The third and fourth elements are plain code strings, written through escape with no check
     * of their values.
     */
    private String ambulanceTransportCode;

    private String transportReasonCode;

    /**
     * Written directly before transportDistance, as the fifth and sixth elements respectively.
     */
    private String distanceUnitCode;

    private BigDecimal transportDistance;
    private BigDecimalDecoder transportDistanceEncoder = new BigDecimalDecoder();

    /**
     * Two address strings occupy the seventh and eighth elements; each is a single element, not a
     * composite.
     */
    private String addressInfo1;

    private String addressInfo2;

    private String roundTripPurpose;

    private String stretcherPurpose;

    /**
     * Writes nine field separators between ten positions regardless of which fields are null, so
     * each value keeps its index; with only patientWeight set and '*' and '~' as delimiters, the
     * output is *, the encoded weight, eight more separators and then ~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (unitBasisMeasCode != null) {
            nodeWriter.write(delimiters.escape(unitBasisMeasCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (patientWeight != null) {
            nodeWriter.write(delimiters.escape(patientWeightEncoder.encode(patientWeight)));
        }
        nodeWriter.write(delimiters.getField());

        if (ambulanceTransportCode != null) {
            nodeWriter.write(delimiters.escape(ambulanceTransportCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (transportReasonCode != null) {
            nodeWriter.write(delimiters.escape(transportReasonCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (distanceUnitCode != null) {
            nodeWriter.write(delimiters.escape(distanceUnitCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (transportDistance != null) {
            // Distance goes through its own decoder instance rather than sharing
            // patientWeightEncoder.
            nodeWriter.write(delimiters.escape(transportDistanceEncoder.encode(transportDistance)));
        }
        nodeWriter.write(delimiters.getField());

        if (addressInfo1 != null) {
            nodeWriter.write(delimiters.escape(addressInfo1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (addressInfo2 != null) {
            nodeWriter.write(delimiters.escape(addressInfo2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (roundTripPurpose != null) {
            nodeWriter.write(delimiters.escape(roundTripPurpose.toString()));
        }
        // Separator before the tenth element, stretcherPurpose, which is the only value not
        // followed by a field separator.
        nodeWriter.write(delimiters.getField());

        if (stretcherPurpose != null) {
            nodeWriter.write(delimiters.escape(stretcherPurpose.toString()));
        }
        // Terminator and flush complete the segment on the writer before write returns.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getUnitBasisMeasCode() {
        return this.unitBasisMeasCode;
    }

    public AmbulanceTransportInfo setUnitBasisMeasCode(String unitBasisMeasCode) {
        this.unitBasisMeasCode = unitBasisMeasCode;
        return this;
    }

    public BigDecimal getPatientWeight() {
        return this.patientWeight;
    }

    /**
     * BigDecimal is immutable, so storing the caller's instance directly means later caller code
     * cannot change the weight that gets written.
     */
    public AmbulanceTransportInfo setPatientWeight(BigDecimal patientWeight) {
        this.patientWeight = patientWeight;
        return this;
    }

    public String getAmbulanceTransportCode() {
        return this.ambulanceTransportCode;
    }

    public AmbulanceTransportInfo setAmbulanceTransportCode(String ambulanceTransportCode) {
        this.ambulanceTransportCode = ambulanceTransportCode;
        return this;
    }

    public String getTransportReasonCode() {
        return this.transportReasonCode;
    }

    public AmbulanceTransportInfo setTransportReasonCode(String transportReasonCode) {
        this.transportReasonCode = transportReasonCode;
        return this;
    }

    public String getDistanceUnitCode() {
        return this.distanceUnitCode;
    }

    public AmbulanceTransportInfo setDistanceUnitCode(String distanceUnitCode) {
        this.distanceUnitCode = distanceUnitCode;
        return this;
    }

    public BigDecimal getTransportDistance() {
        return this.transportDistance;
    }

    public AmbulanceTransportInfo setTransportDistance(BigDecimal transportDistance) {
        this.transportDistance = transportDistance;
        return this;
    }

    public String getAddressInfo1() {
        return this.addressInfo1;
    }

    public AmbulanceTransportInfo setAddressInfo1(String addressInfo1) {
        this.addressInfo1 = addressInfo1;
        return this;
    }

    public String getAddressInfo2() {
        return this.addressInfo2;
    }

    public AmbulanceTransportInfo setAddressInfo2(String addressInfo2) {
        this.addressInfo2 = addressInfo2;
        return this;
    }

    public String getRoundTripPurpose() {
        return this.roundTripPurpose;
    }

    public AmbulanceTransportInfo setRoundTripPurpose(String roundTripPurpose) {
        this.roundTripPurpose = roundTripPurpose;
        return this;
    }

    public String getStretcherPurpose() {
        return this.stretcherPurpose;
    }

    /**
     * Like every setter here it returns this; passing null removes the value from the last
     * element.
     */
    public AmbulanceTransportInfo setStretcherPurpose(String stretcherPurpose) {
        this.stretcherPurpose = stretcherPurpose;
        return this;
    }
}
