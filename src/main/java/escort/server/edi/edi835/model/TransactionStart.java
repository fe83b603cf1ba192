/*
 * Writes the body of an ST segment: the set declaration and the control number, separated by a
 * field delimiter, then the segment delimiter, after which the writer is flushed. The ST tag
 * itself comes from the caller.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class TransactionStart implements Serializable, EDIWritable {
    private static final long serialVersionUID = 1L;
    
    private String setDeclare;

    private String setControlNum;

    public void write(Writer writer, Delimiters delimiters) throws IOException {
    Writer nodeWriter = (Writer) writer;
    if (setDeclare != null) {
        nodeWriter.write(delimiters.escape(setDeclare.toString()));
    }
    // The field delimiter is written even when a value is null, which keeps element positions
    // fixed; with '*' and '~' as delimiters, a null setDeclare and a control number of 7 give
    // ST**7~.
    nodeWriter.write(delimiters.getField());
    if (setControlNum != null) {
        nodeWriter.write(delimiters.escape(setControlNum.toString()));
    }
    writer.write(delimiters.getSegmentDelimiter());
    writer.flush();
}
    
        public String getSetDeclare() {
        return this.setDeclare;
    }
    
    public TransactionStart setSetDeclare(String setDeclare) {
        this.setDeclare = setDeclare;
        return this;
    }

        public String getSetControlNum() {
        return this.setControlNum;
    }
    
    public TransactionStart setSetControlNum(String setControlNum) {
        this.setControlNum = setControlNum;
        return this;
    }

}
