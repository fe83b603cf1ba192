/*
 * Writes the BHT transaction header segment and then one REF segment for the transmission type id.
 * Either one is skipped when it is null, and setters return the same instance for chaining.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import escort.server.edi.edi835.model.Reference;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Header implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private TransactionHeader transactionHeader;

	private Reference transmissionTypeId;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		if (transactionHeader != null) {
			nodeWriter.write("BHT");
			nodeWriter.write(delimiters.getField());
			transactionHeader.write(nodeWriter, delimiters);
		}

		// transmissionTypeId is an edi835 Reference. It is written under REF after BHT, so if the
		// header is unset the output is the REF segment alone.
		if (transmissionTypeId != null) {
			nodeWriter.write("REF");
			nodeWriter.write(delimiters.getField());
			transmissionTypeId.write(nodeWriter, delimiters);
		}
	}

	public TransactionHeader getTransactionHeader() {
		return transactionHeader;
	}

	public Header setTransactionHeader(TransactionHeader transactionHeader) {
		this.transactionHeader = transactionHeader;
		return this;
	}

	public Reference getTransmissionTypeId() {
		return transmissionTypeId;
	}

	public Header setTransmissionTypeId(Reference transmissionTypeId) {
		this.transmissionTypeId = transmissionTypeId;
		return this;
	}
}
