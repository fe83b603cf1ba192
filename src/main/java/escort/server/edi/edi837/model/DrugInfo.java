/*
 * Writes a drug's LIN, CTP and REF segments, in that order, skipping any that are null. Each one
 * is written as its tag, a field delimiter and then the child's own output. Setters return the
 * same instance so they can be chained.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import escort.server.edi.edi835.model.Reference;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class DrugInfo implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private DrugIdentifier drugIdentifier;

	private DrugDetails drugDetails;

	/**
	 * prescriptionId is an edi835 Reference and is written under the REF tag, the same tag
	 * Declaration uses for its reference field.
	 */
	private Reference prescriptionId;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		// Each block stands alone, so a null drugIdentifier does not stop CTP or REF from being
		// written. With only prescriptionId set, the output is just REF, a delimiter and the
		// reference text.
		if (drugIdentifier != null) {
			nodeWriter.write("LIN");
			nodeWriter.write(delimiters.getField());
			drugIdentifier.write(nodeWriter, delimiters);
		}

		if (drugDetails != null) {
			nodeWriter.write("CTP");
			nodeWriter.write(delimiters.getField());
			drugDetails.write(nodeWriter, delimiters);
		}

		if (prescriptionId != null) {
			nodeWriter.write("REF");
			nodeWriter.write(delimiters.getField());
			prescriptionId.write(nodeWriter, delimiters);
		}
	}

	public DrugIdentifier getDrugIdentifier() {
		return drugIdentifier;
	}

	public DrugInfo setDrugIdentifier(DrugIdentifier drugIdentifier) {
		this.drugIdentifier = drugIdentifier;
		return this;
	}

	public DrugDetails getDrugDetails() {
		return drugDetails;
	}

	public DrugInfo setDrugDetails(DrugDetails drugDetails) {
		this.drugDetails = drugDetails;
		return this;
	}

	public Reference getPrescriptionId() {
		return prescriptionId;
	}

	public DrugInfo setPrescriptionId(Reference prescriptionId) {
		this.prescriptionId = prescriptionId;
		return this;
	}
}
