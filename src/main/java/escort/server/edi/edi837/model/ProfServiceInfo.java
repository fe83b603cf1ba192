/*
 * Writes supplementary service-line data in the order DTP segments, ambulance QTY, anesthesia QTY,
 * MEA segments, then CN1. Lists produce one segment per element and are skipped when null or
 * empty; single objects are skipped when null. Both quantities use the same QTY tag. A QTY segment
 * is told apart only by its position and by what the Quantity itself writes.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.Quantity;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class ProfServiceInfo implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	//FIELDS
	private List<DateTime>           profiDates;             // DTP - Date/time qualifier
	/**
	 * When both quantities are set, this one is written before anesthesiaExtraUnits, giving two
	 * QTY segments in a row.
	 */
	private Quantity                 ambulancePatientCnt;    // QTY - Ambulance patient count
	private Quantity                 anesthesiaExtraUnits;   // QTY - Anesthesia units
	private List<TestResult>         testResult;             // MEA - Test result
	private ContractInfo             contractInfo;           // CN1 - Contract information

	/*
	 * (non-Javadoc)
	 * @see org.milyn.smooks.edi.EDIWritable#write(java.io.Writer, org.milyn.edisax.model.internal.Delimiters)
	 */
	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		//DATE/TIME DTP Segments
		if ((profiDates != null) && !profiDates.isEmpty()) {
			// Dates are emitted first and in list order, one DTP per DateTime. Three dates give
			// three DTP segments before any QTY.
			for (DateTime profiDatesInst : profiDates) {
				writer.write("DTP");
				writer.write(delimiters.getField());
				profiDatesInst.write(writer, delimiters);
			}
		}
		//AMBULANCE PATIENT COUNT QTY Segment
		if (ambulancePatientCnt != null) {
			writer.write("QTY");
			writer.write(delimiters.getField());
			ambulancePatientCnt.write(writer, delimiters);
		}
		//ANESTHESIA EXTRA UNITS QTY Segment
		if (anesthesiaExtraUnits != null) {
			// This check is independent of the ambulance check above. Setting only this field
			// gives a single QTY segment; setting both gives two.
			writer.write("QTY");
			writer.write(delimiters.getField());
			anesthesiaExtraUnits.write(writer, delimiters);
		}
		//TEST RESULTS MEA Segments
		if ((testResult != null) && !testResult.isEmpty()) {
			// Each TestResult becomes one MEA segment, placed after both QTY segments and before
			// CN1.
			for (TestResult testResultInst : testResult) {
				writer.write("MEA");
				writer.write(delimiters.getField());
				testResultInst.write(writer, delimiters);
			}
		}
		//CONTRACT INFORMATION CN1 Segment
		if (contractInfo != null) {
			// CN1, when present, is the last segment this object writes.
			writer.write("CN1");
			writer.write(delimiters.getField());
			contractInfo.write(writer, delimiters);
		}
	}
	/**
	 * Getters and setters
	 */
	public List<DateTime> getProfiDates() {
		return profiDates;
	}
	
	public ProfServiceInfo setProfiDates(List<DateTime> profiDates) {
		this.profiDates = profiDates;
		return this;
	}

	public Quantity getAmbulancePatientCnt() {
		return ambulancePatientCnt;
	}
	
	public ProfServiceInfo setAmbulancePatientCnt(Quantity ambulancePatientCnt) {
		this.ambulancePatientCnt = ambulancePatientCnt;
		return this;
	}

	public Quantity getAnesthesiaExtraUnits() {
		return anesthesiaExtraUnits;
	}
	
	public ProfServiceInfo setAnesthesiaExtraUnits(Quantity anesthesiaExtraUnits) {
		this.anesthesiaExtraUnits = anesthesiaExtraUnits;
		return this;
	}

	public List<TestResult> getTestResult() {
		return testResult;
	}
	
	/**
	 * Stores the list without copying it and returns this for chaining.
	 */
	public ProfServiceInfo setTestResult(List<TestResult> testResult) {
		this.testResult = testResult;
		return this;
	}

	public ContractInfo getContractInfo() {
		return contractInfo;
	}
	
	public ProfServiceInfo setContractInfo(ContractInfo contractInfo) {
		this.contractInfo = contractInfo;
		return this;
	}
}
