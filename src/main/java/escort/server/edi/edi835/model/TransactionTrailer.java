/*
 * Writes the body of an SE segment, which is the segment count and then the set control number,
 * ending with the segment delimiter and a flush. The SE tag comes from the caller.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.IntegerDecoder;
import org.milyn.smooks.edi.EDIWritable;

public class TransactionTrailer implements Serializable, EDIWritable {
    private static final long serialVersionUID = 1L;
    
    private Integer transactionSegmentsCnt;

    /**
     * Converts the Integer count to text before it is escaped, so a count of 12 with control
     * number 7 and '*' and '~' as delimiters gives SE*12*7~.
     */
    private IntegerDecoder transactionSegmentsCntEncoder = new IntegerDecoder();

    private String setControlNum;

    public void write(Writer writer, Delimiters delimiters) throws IOException {
    Writer nodeWriter = (Writer) writer;
    if (transactionSegmentsCnt != null) {
        nodeWriter.write(delimiters.escape(transactionSegmentsCntEncoder.encode(transactionSegmentsCnt)));
    }
    // As in TransactionStart, the separator is written even when the count is null, so the control
    // number keeps its position, giving SE**7~.
    nodeWriter.write(delimiters.getField());
    if (setControlNum != null) {
        nodeWriter.write(delimiters.escape(setControlNum.toString()));
    }
    writer.write(delimiters.getSegmentDelimiter());
    writer.flush();
}
    
        public Integer getTransactionSegmentsCnt() {
        return this.transactionSegmentsCnt;
    }
    
    public TransactionTrailer setTransactionSegmentsCnt(Integer transactionSegmentsCnt) {
        this.transactionSegmentsCnt = transactionSegmentsCnt;
        return this;
    }

        public String getSetControlNum() {
        return this.setControlNum;
    }
    
    public TransactionTrailer setSetControlNum(String setControlNum) {
        this.setControlNum = setControlNum;
        return this;
    }

}
