/*
 * Groups the certification segments attached to a service line and writes them in the fixed order
 * CR1, CR3, CR5, then one CRC per condition indicator. Each single field produces at most one
 * segment and is skipped when null. The CRC list is skipped when null or empty. Each segment
 * begins with its tag and the field delimiter, and the member object writes the remainder with the
 * same delimiters.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class ProfServiceCRs implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	//FIELDS
	private AmbulanceTransportInfo      ambulanceTransportInfo;  // CR1 - Ambulance Transport Information
	private DurableEquipmentCrt         durableEquipmentCrt;     // CR3 - Durable Medical Equipment Certification
	private ProfOxygenTherapy           profOxygenTherapy;       // CR5 - Oxygen Therapy Certification
	/**
	 * Holds any number of indicators; each becomes a separate CRC segment, in list order.
	 */
	private List<ConditionIndicator>    conditionIndicator;      // CRC - Condition Indicator / Conditions Indicator(Durable Medical Equipment Certification) 

	/*
	 * (non-Javadoc)
	 * @see org.milyn.smooks.edi.EDIWritable#write(java.io.Writer, org.milyn.edisax.model.internal.Delimiters)
	 */
	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		//AMBULANCE INFORMATION CR1 Segment
		if (ambulanceTransportInfo != null) {
			// The CR segments always come out in CR1, CR3, CR5 order, whichever were set. With
			// only oxygen and ambulance data set, the output is CR1 then CR5.
			writer.write("CR1");
			writer.write(delimiters.getField());
			ambulanceTransportInfo.write(writer, delimiters);
		}
		//DURABLE EQUIPMENT INFORMATION CR3 Segment
		if (durableEquipmentCrt != null) {
			writer.write("CR3");
			writer.write(delimiters.getField());
			durableEquipmentCrt.write(writer, delimiters);
		}
		//OXYGEN CR5 Segment
		if (profOxygenTherapy != null) {
			writer.write("CR5");
			writer.write(delimiters.getField());
			profOxygenTherapy.write(writer, delimiters);
		}
		//CONDITIONS INDICATORS CRC Segment
		if ((conditionIndicator != null) && !conditionIndicator.isEmpty()) {
			// With two indicators the output is CRC, delimiter, first indicator, then CRC,
			// delimiter, second indicator.
			for (ConditionIndicator conditionIndicatorInst : conditionIndicator) {
				writer.write("CRC");
				writer.write(delimiters.getField());
				conditionIndicatorInst.write(writer, delimiters);
			}
		}
	}
	/**
	 * Getters and setters
	 */
	public AmbulanceTransportInfo getAmbulanceTransportInfo() {
		return ambulanceTransportInfo;
	}
	
	public ProfServiceCRs setAmbulanceTransportInfo(AmbulanceTransportInfo ambulanceTransportInfo) {
		this.ambulanceTransportInfo = ambulanceTransportInfo;
		return this;
	}

	public DurableEquipmentCrt getDurableEquipmentCrt() {
		return durableEquipmentCrt;
	}
	
	public ProfServiceCRs setDurableEquipmentCrt(DurableEquipmentCrt durableEquipmentCrt) {
		this.durableEquipmentCrt = durableEquipmentCrt;
		return this;
	}

	public ProfOxygenTherapy getProfOxygenTherapy() {
		return profOxygenTherapy;
	}
	
	public ProfServiceCRs setProfOxygenTherapy(ProfOxygenTherapy profOxygenTherapy) {
		this.profOxygenTherapy = profOxygenTherapy;
		return this;
	}

	public List<ConditionIndicator> getConditionIndicator() {
		return conditionIndicator;
	}
	
	/**
	 * Keeps the passed list itself, so later edits to it change what write emits.
	 */
	public ProfServiceCRs setConditionIndicator(List<ConditionIndicator> conditionIndicator) {
		this.conditionIndicator = conditionIndicator;
		return this;
	}
}
