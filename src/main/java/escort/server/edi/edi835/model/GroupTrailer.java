/*
 * Writes the two elements of a GE group trailer after the tag its caller has written. The first is
 * the transaction count, encoded by an IntegerDecoder with no configuration and then escaped; the
 * second is the group control number. The segment delimiter and a flush follow.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.IntegerDecoder;
import org.milyn.smooks.edi.EDIWritable;

public class GroupTrailer implements Serializable, EDIWritable {
    
    private static final long serialVersionUID = 1L;
    
    private Integer transactionsCnt;
    
    private IntegerDecoder transactionsCntEncoder = new IntegerDecoder();
    
    private String grpCntrlNum;
    
    
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters)
            throws IOException {
            
        // A null count leaves the first element empty but still writes the field delimiter, so the
        // control number stays in second place.
        if (transactionsCnt != null) {
        	nodeWriter.write(delimiters.escape(transactionsCntEncoder.encode(transactionsCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (grpCntrlNum != null) {
        	nodeWriter.write(delimiters.escape(grpCntrlNum.toString()));
        }	
		nodeWriter.write(delimiters.getSegmentDelimiter());
		nodeWriter.flush();
    }
    
    public Integer getTransactionsCnt() {
        return this.transactionsCnt;
    }

    /**
     * The count is stored as given and is not derived from any transaction list.
     */
    public GroupTrailer setTransactionsCnt(Integer transactionsCnt) {
        this.transactionsCnt = transactionsCnt;
        return this;
    }

    public String getGrpCntrlNum() {
        return this.grpCntrlNum;
    }

    public GroupTrailer setGrpCntrlNum(String grpCntrlNum) {
        this.grpCntrlNum = grpCntrlNum;
        return this;
    }
	
}
