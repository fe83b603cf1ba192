/*
 * Writes one whole 837 transaction set: the ST segment, then the header, submitter and receiver
 * parts, each billing provider in list order, and the SE trailer last. Only ST and SE are tagged
 * here; the middle parts are written without a tag from this class. Null parts and a null or empty
 * provider list are skipped, so an instance with nothing set writes nothing.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.TransactionTrailer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Transaction implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	private TransactionStart transactionStart;
	private Header header;
	private Submitter submitter;
	private Receiver receiver;
	private List<BillingProvider> billingProvider;
	/**
	 * The trailer type is reused from the edi835 model package.
	 */
	private TransactionTrailer transactionEnd;

	/**
	 * ST must stay first and SE last, because in X12 the SE trailer closes the set that ST opens.
	 * With two billing providers, their output appears between the receiver and SE, in list order.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (transactionStart != null)  {
			writer.write("ST");
			writer.write(delimiters.getField());
			transactionStart.write(writer, delimiters);
		}
		if (header != null)  {
			header.write(writer, delimiters);
		}
		if (submitter != null)  {
			submitter.write(writer, delimiters);
		}
		if (receiver != null)  {
			receiver.write(writer, delimiters);
		}
		if (billingProvider != null && !billingProvider.isEmpty())  {
			for (BillingProvider billingProviderInst : billingProvider)   {
				billingProviderInst.write(writer, delimiters);
			}
		}
		if (transactionEnd != null)  {
			writer.write("SE");
			writer.write(delimiters.getField());
			transactionEnd.write(writer, delimiters);
		}
		
	}
	
	public TransactionStart getTransactionStart() {
		return transactionStart;
	}

	public Transaction setTransactionStart(TransactionStart transactionStart) {
		this.transactionStart = transactionStart;
		return this;
	}

	public Header getHeader() {
		return header;
	}

	public Transaction setHeader(Header header) {
		this.header = header;
		return this;
	}

	public Submitter getSubmitter() {
		return submitter;
	}

	public Transaction setSubmitter(Submitter submitter) {
		this.submitter = submitter;
		return this;
	}

	public Receiver getReceiver() {
		return receiver;
	}

	public Transaction setReceiver(Receiver receiver) {
		this.receiver = receiver;
		return this;
	}

	public List<BillingProvider> getBillingProvider() {
		return billingProvider;
	}

	public Transaction setBillingProvider(List<BillingProvider> billingProvider) {
		this.billingProvider = billingProvider;
		return this;
	}

	public TransactionTrailer getTransactionEnd() {
		return transactionEnd;
	}

	public Transaction setTransactionEnd(TransactionTrailer transactionEnd) {
		this.transactionEnd = transactionEnd;
		return this;
	}

}
