/*
 * Holds the three element values of an ST segment as strings and writes them, escaped and in
 * declaration order, as one delimited EDI segment. Values are set with chained setters that return
 * this. Nothing is validated or formatted before writing.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**ST Transaction Set Header
 */
public class TransactionStart implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String setDeclare;

    private String setControlNum;

    private String implementationConvRef;

    /**
     * Writes two field separators and a segment delimiter even when values are missing. With
     * delimiters * and ~, setDeclare 837, setControlNum 0001 and no implementationConvRef, the
     * output is 837*0001*~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (setDeclare != null) {
            nodeWriter.write(delimiters.escape(setDeclare.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (setControlNum != null) {
            nodeWriter.write(delimiters.escape(setControlNum.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (implementationConvRef != null) {
            nodeWriter.write(delimiters.escape(implementationConvRef.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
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

    public String getImplementationConvRef() {
        return this.implementationConvRef;
    }

    public TransactionStart setImplementationConvRef(String implementationConvRef) {
        this.implementationConvRef = implementationConvRef;
        return this;
    }
}
