/*
 * Writes a functional group: a GS segment from the group start, then each transaction in list
 * order, then a GE segment from the group trailer. For GS and GE it writes the tag and a field
 * delimiter, and the child writes the elements and closes the segment. Transactions get no tag
 * first, so each one emits its own segments.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Group implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private GroupStart groupStart;

    private List<Transaction> transaction;

    private GroupTrailer groupTrailer;


    @Override
    public void write(Writer nodeWriter, Delimiters delimiters)
            throws IOException {
    	//GS segment
    	if(groupStart != null){
    		nodeWriter.write("GS");
        	nodeWriter.write(delimiters.getField());
        	groupStart.write(nodeWriter, delimiters);
    	}
    	//transactions write their own segments
    	if(transaction != null){
			if(!transaction.isEmpty()){
				for(Transaction transactionInst : transaction){
					transactionInst.write(nodeWriter, delimiters);			
				}
			}
		}
    	//GE segment
    	if(groupTrailer != null){
    		// The GE count comes from the trailer exactly as the caller set it; nothing here
    		// counts the transaction list, so the two must be kept in step whenever either
    		// changes.
    		nodeWriter.write("GE");
        	nodeWriter.write(delimiters.getField());
        	groupTrailer.write(nodeWriter, delimiters);
    	}

    }

    public GroupStart getGroupStart() {
        return this.groupStart;
    }

    public Group setGroupStart(GroupStart groupStart) {
        this.groupStart = groupStart;
        return this;
    }

    public List<Transaction> getTransaction() {
        return this.transaction;
    }

    public Group setTransaction(List<Transaction> transaction) {
        this.transaction = transaction;
        return this;
    }

    public GroupTrailer getGroupTrailer() {
        return this.groupTrailer;
    }

    public Group setGroupTrailer(GroupTrailer groupTrailer) {
        this.groupTrailer = groupTrailer;
        return this;
    }
}
