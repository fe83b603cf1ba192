/*
 * Holds the values of one EDI segment and turns them into delimited text through the EDIWritable
 * write method. Callers set fields with chained setters, each of which returns the same instance,
 * then call write with the output Writer and the active Delimiters. String values are escaped and
 * written as they stand, while each BigDecimal is first rendered to text by its own
 * BigDecimalDecoder. The element order lives only in the body of write, so it must be kept in step
 * with the segment layout by hand.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CR5 Home Oxygen Therapy Information
 */
public class ProfOxygenTherapy implements Serializable, EDIWritable {

    /**
     * Fixed so that Java serialization keeps accepting stored or transmitted instances after this
     * class is recompiled, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every value field starts as null, and null means the element is left empty in the output
     * rather than dropped from it.
     */
    private String certTypeCode;

    private BigDecimal treatmentPeriodCnt;
    /**
     * Each numeric field has a paired encoder created with the object; write is its only user, and
     * no setter replaces it.
     */
    private BigDecimalDecoder treatmentPeriodCntEncoder = new BigDecimalDecoder();

    private String oxygenEquipmentTypeCode1;

    private String oxygenEquipmentTypeCode2;

    private String oxygenEquipmentDescription;

    private BigDecimal oxygenFlowRate;
    private BigDecimalDecoder oxygenFlowRateEncoder = new BigDecimalDecoder();

    private BigDecimal dailyOxygenUseCnt;
    private BigDecimalDecoder dailyOxygenUseCntEncoder = new BigDecimalDecoder();

    private BigDecimal oxygenUsePeriodHourCnt;
    private BigDecimalDecoder oxygenUsePeriodHourCntEncoder = new BigDecimalDecoder();

    private String respiratoryTherapistOrder;

    private BigDecimal arterialBloodGas;
    private BigDecimalDecoder arterialBloodGasEncoder = new BigDecimalDecoder();

    private BigDecimal oxygenSaturation;
    private BigDecimalDecoder oxygenSaturationEncoder = new BigDecimalDecoder();

    private String oxygenTestConditionCode;

    private String oxygenTestFindingCode1;

    private String oxygenTestFindingCode2;

    private String oxygenTestFindingCode3;

    private BigDecimal portableOxygenSystemFlowRate;
    private BigDecimalDecoder portableOxygenSystemFlowRateEncoder = new BigDecimalDecoder();

    private String oxygenDeliverySystemCode;

    private String oxygenEquipmentTypeCode3;

    /**
     * Writes eighteen elements in a fixed order, with a field delimiter after each of the first
     * seventeen whether or not it holds a value, so a null leaves an empty slot and every later
     * element keeps its position. No segment identifier is written: the text starts at the first
     * value and ends with the segment delimiter. With * as field and ~ as segment delimiter and
     * only certTypeCode set to A, the output is A, seventeen * and then ~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        // A null skips only the value; the delimiter written after this block is still emitted.
        if (certTypeCode != null) {
            // Delimiters.escape runs before writing so that the delimiter set, not the raw value,
            // decides how any delimiter characters inside the text are written.
            nodeWriter.write(delimiters.escape(certTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Numbers are rendered by encode first and then escaped like strings; any exception here,
        // from encoding or from the Writer, stops write partway with the earlier elements already
        // written.
        if (treatmentPeriodCnt != null) {
            nodeWriter.write(delimiters.escape(treatmentPeriodCntEncoder.encode(treatmentPeriodCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (oxygenEquipmentTypeCode1 != null) {
            nodeWriter.write(delimiters.escape(oxygenEquipmentTypeCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (oxygenEquipmentTypeCode2 != null) {
            nodeWriter.write(delimiters.escape(oxygenEquipmentTypeCode2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // A description is written unchanged apart from escaping; no length limit or trimming is
        // applied here.
        if (oxygenEquipmentDescription != null) {
            nodeWriter.write(delimiters.escape(oxygenEquipmentDescription.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Flow rate, daily use count and usage hours below are three separate elements, each
        // written or left empty on its own.
        if (oxygenFlowRate != null) {
            nodeWriter.write(delimiters.escape(oxygenFlowRateEncoder.encode(oxygenFlowRate)));
        }
        nodeWriter.write(delimiters.getField());

        if (dailyOxygenUseCnt != null) {
            nodeWriter.write(delimiters.escape(dailyOxygenUseCntEncoder.encode(dailyOxygenUseCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (oxygenUsePeriodHourCnt != null) {
            nodeWriter.write(delimiters.escape(oxygenUsePeriodHourCntEncoder.encode(oxygenUsePeriodHourCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (respiratoryTherapistOrder != null) {
            nodeWriter.write(delimiters.escape(respiratoryTherapistOrder.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (arterialBloodGas != null) {
            nodeWriter.write(delimiters.escape(arterialBloodGasEncoder.encode(arterialBloodGas)));
        }
        nodeWriter.write(delimiters.getField());

        if (oxygenSaturation != null) {
            nodeWriter.write(delimiters.escape(oxygenSaturationEncoder.encode(oxygenSaturation)));
        }
        nodeWriter.write(delimiters.getField());

        if (oxygenTestConditionCode != null) {
            nodeWriter.write(delimiters.escape(oxygenTestConditionCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The three finding codes are independent slots: setting only the third still writes two
        // empty elements before it.
        if (oxygenTestFindingCode1 != null) {
            nodeWriter.write(delimiters.escape(oxygenTestFindingCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (oxygenTestFindingCode2 != null) {
            nodeWriter.write(delimiters.escape(oxygenTestFindingCode2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (oxygenTestFindingCode3 != null) {
            nodeWriter.write(delimiters.escape(oxygenTestFindingCode3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (portableOxygenSystemFlowRate != null) {
            nodeWriter.write(delimiters.escape(portableOxygenSystemFlowRateEncoder.encode(portableOxygenSystemFlowRate)));
        }
        nodeWriter.write(delimiters.getField());

        if (oxygenDeliverySystemCode != null) {
            nodeWriter.write(delimiters.escape(oxygenDeliverySystemCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The last element gets no field delimiter after it; the segment delimiter follows
        // instead.
        if (oxygenEquipmentTypeCode3 != null) {
            nodeWriter.write(delimiters.escape(oxygenEquipmentTypeCode3.toString()));
        }
        // Empty elements at the end are not trimmed, so a segment whose later values are all null
        // still ends with a run of field delimiters before this terminator.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after every segment so its text reaches the underlying output at once; the
        // Writer stays open and belongs to the caller.
        nodeWriter.flush();
    }

    public String getCertTypeCode() {
        return this.certTypeCode;
    }

    /**
     * Stores the reference without checks and returns this for chaining; passing null empties this
     * element on the next write.
     */
    public ProfOxygenTherapy setCertTypeCode(String certTypeCode) {
        this.certTypeCode = certTypeCode;
        return this;
    }

    public BigDecimal getTreatmentPeriodCnt() {
        return this.treatmentPeriodCnt;
    }

    /**
     * Keeps the BigDecimal as given, with no scaling or rounding, so only the paired encoder
     * shapes the written digits.
     */
    public ProfOxygenTherapy setTreatmentPeriodCnt(BigDecimal treatmentPeriodCnt) {
        this.treatmentPeriodCnt = treatmentPeriodCnt;
        return this;
    }

    public String getOxygenEquipmentTypeCode1() {
        return this.oxygenEquipmentTypeCode1;
    }

    /**
     * The three equipment type codes are separate slots: the first two are written near the start,
     * the third is the very last element.
     */
    public ProfOxygenTherapy setOxygenEquipmentTypeCode1(String oxygenEquipmentTypeCode1) {
        this.oxygenEquipmentTypeCode1 = oxygenEquipmentTypeCode1;
        return this;
    }

    public String getOxygenEquipmentTypeCode2() {
        return this.oxygenEquipmentTypeCode2;
    }

    public ProfOxygenTherapy setOxygenEquipmentTypeCode2(String oxygenEquipmentTypeCode2) {
        this.oxygenEquipmentTypeCode2 = oxygenEquipmentTypeCode2;
        return this;
    }

    public String getOxygenEquipmentDescription() {
        return this.oxygenEquipmentDescription;
    }

    public ProfOxygenTherapy setOxygenEquipmentDescription(String oxygenEquipmentDescription) {
        this.oxygenEquipmentDescription = oxygenEquipmentDescription;
        return this;
    }

    public BigDecimal getOxygenFlowRate() {
        return this.oxygenFlowRate;
    }

    public ProfOxygenTherapy setOxygenFlowRate(BigDecimal oxygenFlowRate) {
        this.oxygenFlowRate = oxygenFlowRate;
        return this;
    }

    public BigDecimal getDailyOxygenUseCnt() {
        return this.dailyOxygenUseCnt;
    }

    public ProfOxygenTherapy setDailyOxygenUseCnt(BigDecimal dailyOxygenUseCnt) {
        this.dailyOxygenUseCnt = dailyOxygenUseCnt;
        return this;
    }

    public BigDecimal getOxygenUsePeriodHourCnt() {
        return this.oxygenUsePeriodHourCnt;
    }

    public ProfOxygenTherapy setOxygenUsePeriodHourCnt(BigDecimal oxygenUsePeriodHourCnt) {
        this.oxygenUsePeriodHourCnt = oxygenUsePeriodHourCnt;
        return this;
    }

    public String getRespiratoryTherapistOrder() {
        return this.respiratoryTherapistOrder;
    }

    public ProfOxygenTherapy setRespiratoryTherapistOrder(String respiratoryTherapistOrder) {
        this.respiratoryTherapistOrder = respiratoryTherapistOrder;
        return this;
    }

    public BigDecimal getArterialBloodGas() {
        return this.arterialBloodGas;
    }

    public ProfOxygenTherapy setArterialBloodGas(BigDecimal arterialBloodGas) {
        this.arterialBloodGas = arterialBloodGas;
        return this;
    }

    public BigDecimal getOxygenSaturation() {
        return this.oxygenSaturation;
    }

    public ProfOxygenTherapy setOxygenSaturation(BigDecimal oxygenSaturation) {
        this.oxygenSaturation = oxygenSaturation;
        return this;
    }

    public String getOxygenTestConditionCode() {
        return this.oxygenTestConditionCode;
    }

    public ProfOxygenTherapy setOxygenTestConditionCode(String oxygenTestConditionCode) {
        this.oxygenTestConditionCode = oxygenTestConditionCode;
        return this;
    }

    public String getOxygenTestFindingCode1() {
        return this.oxygenTestFindingCode1;
    }

    public ProfOxygenTherapy setOxygenTestFindingCode1(String oxygenTestFindingCode1) {
        this.oxygenTestFindingCode1 = oxygenTestFindingCode1;
        return this;
    }

    public String getOxygenTestFindingCode2() {
        return this.oxygenTestFindingCode2;
    }

    public ProfOxygenTherapy setOxygenTestFindingCode2(String oxygenTestFindingCode2) {
        this.oxygenTestFindingCode2 = oxygenTestFindingCode2;
        return this;
    }

    public String getOxygenTestFindingCode3() {
        return this.oxygenTestFindingCode3;
    }

    public ProfOxygenTherapy setOxygenTestFindingCode3(String oxygenTestFindingCode3) {
        this.oxygenTestFindingCode3 = oxygenTestFindingCode3;
        return this;
    }

    public BigDecimal getPortableOxygenSystemFlowRate() {
        return this.portableOxygenSystemFlowRate;
    }

    public ProfOxygenTherapy setPortableOxygenSystemFlowRate(BigDecimal portableOxygenSystemFlowRate) {
        this.portableOxygenSystemFlowRate = portableOxygenSystemFlowRate;
        return this;
    }

    public String getOxygenDeliverySystemCode() {
        return this.oxygenDeliverySystemCode;
    }

    public ProfOxygenTherapy setOxygenDeliverySystemCode(String oxygenDeliverySystemCode) {
        this.oxygenDeliverySystemCode = oxygenDeliverySystemCode;
        return this;
    }

    public String getOxygenEquipmentTypeCode3() {
        return this.oxygenEquipmentTypeCode3;
    }

    public ProfOxygenTherapy setOxygenEquipmentTypeCode3(String oxygenEquipmentTypeCode3) {
        this.oxygenEquipmentTypeCode3 = oxygenEquipmentTypeCode3;
        return this;
    }
}
