/*
 * Holds the adjudication result for one service line and writes it as segment text. write emits
 * each present part as its tag, a field delimiter, then the part's own output, in the order SVD,
 * CAS, DTP, AMT, LQ, FRM. Null parts and null or empty lists are skipped. Service.write calls this
 * once per element of its serviceAdjustment list, with no tag before it.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.Adjustment;
import escort.server.edi.edi835.model.Amount;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class ServiceAdjustment implements Serializable,EDIWritable {
	private static final long serialVersionUID = 1L;

	// SVD
	private LineAdjudicationInfo lineAdjudicationInfo;

	// CAS
	private List<Adjustment> lineAdjustments;

	// DTP*573
	private DateTime lineRemitDate;

	// AMT
	private Amount remainPatientLiability;

	// LQ -> List of FormIdCode
	private List<FormIdCode> formIdCode;

	// FRM
	private List<SupportingDoc> supportingDoc;
	
	/**
	 * Uses only the field delimiter and writes no segment terminator here. Example: with
	 * lineAdjudicationInfo and one Adjustment set, the output is SVD, delimiter, its text, then
	 * CAS, delimiter, the Adjustment's text.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		// SVD
		if (this.lineAdjudicationInfo != null) {
			nodeWriter.write("SVD");
			nodeWriter.write(delimiters.getField());

			lineAdjudicationInfo.write(nodeWriter, delimiters);
		}

		// CAS
		if (this.lineAdjustments != null && !this.lineAdjustments.isEmpty()) {
			// One CAS tag is written per Adjustment, in list order.
			for (Adjustment lineAdjustmentsInst : this.lineAdjustments) {
				nodeWriter.write("CAS");
				nodeWriter.write(delimiters.getField());

				lineAdjustmentsInst.write(nodeWriter, delimiters);
			}
		}
		// DTP*573
		if (this.lineRemitDate != null) {
			// The 573 qualifier noted above is not written here; only the DTP tag and the
			// delimiter come before lineRemitDate's text.
			nodeWriter.write("DTP");
			nodeWriter.write(delimiters.getField());

			lineRemitDate.write(nodeWriter, delimiters);
		}

		// AMT
		if (this.remainPatientLiability != null) {
			// remainPatientLiability is a single Amount, so at most one AMT is written, unlike the
			// list-backed segments.
			nodeWriter.write("AMT");
			nodeWriter.write(delimiters.getField());

			remainPatientLiability.write(nodeWriter, delimiters);
		}

		// LQ
		if (this.formIdCode != null && !this.formIdCode.isEmpty()) {
			// Each FormIdCode starts its own LQ. The FRM list follows only after all LQ entries
			// and is not interleaved with them.
			for (FormIdCode formIdCodeInst : formIdCode) {
				nodeWriter.write("LQ");
				nodeWriter.write(delimiters.getField());

				formIdCodeInst.write(nodeWriter, delimiters);
			}
		}
		
		// FRM
		if (this.supportingDoc != null && !this.supportingDoc.isEmpty()) {
			for (SupportingDoc supportingDocInst : supportingDoc) {
				nodeWriter.write("FRM");
				nodeWriter.write(delimiters.getField());

				supportingDocInst.write(nodeWriter, delimiters);
			}
		}

	}


	/**
	 * @return the lineAdjudicationInfo
	 */
	public LineAdjudicationInfo getLineAdjudicationInfo() {
		return lineAdjudicationInfo;
	}


	/**
	 * @param lineAdjudicationInfo
	 *            the lineAdjudicationInfo to set
	 */
	public ServiceAdjustment setLineAdjudicationInfo(LineAdjudicationInfo lineAdjudicationInfo) {
		this.lineAdjudicationInfo = lineAdjudicationInfo;
		return this;
	}


	/**
	 * @return the lineAdjustments
	 */
	public List<Adjustment> getLineAdjustments() {
		return lineAdjustments;
	}


	/**
	 * @param lineAdjustments
	 *            the lineAdjustments to set
	 */
	public ServiceAdjustment setLineAdjustments(List<Adjustment> lineAdjustments) {
		// Stores the caller's list itself, so later edits to it change what write emits.
		this.lineAdjustments = lineAdjustments;
		return this;
	}


	/**
	 * @return the lineRemitDate
	 */
	public DateTime getLineRemitDate() {
		return lineRemitDate;
	}


	/**
	 * @param lineRemitDate
	 *            the lineRemitDate to set
	 */
	public ServiceAdjustment setLineRemitDate(DateTime lineRemitDate) {
		this.lineRemitDate = lineRemitDate;
		return this;
	}


	/**
	 * @return the remainPatientLiability
	 */
	public Amount getRemainPatientLiability() {
		return remainPatientLiability;
	}


	/**
	 * @param remainPatientLiability
	 *            the remainPatientLiability to set
	 */
	public ServiceAdjustment setRemainPatientLiability(Amount remainPatientLiability) {
		this.remainPatientLiability = remainPatientLiability;
		return this;
	}


	/**
	 * @return the formIdCode
	 */
	public List<FormIdCode> getFormIdCode() {
		return formIdCode;
	}


	/**
	 * @param formIdCode
	 *            the formIdCode to set
	 */
	public ServiceAdjustment setFormIdCode(List<FormIdCode> formIdCode) {
		this.formIdCode = formIdCode;
		return this;
	}


	/**
	 * @return the supportingDoc
	 */
	public List<SupportingDoc> getSupportingDoc() {
		return supportingDoc;
	}


	/**
	 * @param supportingDoc
	 *            the supportingDoc to set
	 */
	public ServiceAdjustment setSupportingDoc(List<SupportingDoc> supportingDoc) {
		this.supportingDoc = supportingDoc;
		return this;
	}

}
