/*
 * Writes a GS header, then a list of transactions, then a GE trailer. The header and trailer types
 * come from the edi835 model. Each of the three parts is skipped when it is absent, and setters
 * return the same instance for chaining.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.GroupStart;
import escort.server.edi.edi835.model.GroupTrailer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Group implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private GroupStart groupStart;

	private List<Transaction> transaction;

	private GroupTrailer groupEnd;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		if (groupStart != null) {
			nodeWriter.write("GS");
			nodeWriter.write(delimiters.getField());
			groupStart.write(nodeWriter, delimiters);
		}

		// Unlike GS and GE, no tag is written here for transactions, because each Transaction
		// writes its own segments. A null or empty list puts nothing between GS and GE.
		if (transaction != null && !transaction.isEmpty()) {
			for (Transaction transactionInst : transaction) {
				transactionInst.write(nodeWriter, delimiters);
			}
		}

		if (groupEnd != null) {
			nodeWriter.write("GE");
			nodeWriter.write(delimiters.getField());
			groupEnd.write(nodeWriter, delimiters);
		}
	}

	public GroupStart getGroupStart() {
		return groupStart;
	}

	public Group setGroupStart(GroupStart groupStart) {
		this.groupStart = groupStart;
		return this;
	}

	public List<Transaction> getTransaction() {
		return transaction;
	}

	/**
	 * The list is stored as passed, so changes the caller makes to it later show up on the next
	 * write.
	 */
	public Group setTransaction(List<Transaction> transaction) {
		this.transaction = transaction;
		return this;
	}

	public GroupTrailer getGroupEnd() {
		return groupEnd;
	}

	public Group setGroupEnd(GroupTrailer groupEnd) {
		this.groupEnd = groupEnd;
		return this;
	}
}
