/*
 * Holds a contact function code, a name and up to three qualifier/number pairs, and writes them as
 * one eight-value EDI segment. write escapes each non-null value, separates positions with field
 * delimiters, ends with the segment delimiter and flushes; a null value leaves an empty position
 * so the pairs keep their places. All values are strings, so nothing is encoded beyond escaping,
 * and setters return this for chaining.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**PER Administrative Communications Contact
 */
public class ContactPerson implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String contactFunctionCode;

    private String name;

    /**
     * Each qualifier is written just before its number, pairs one to three in order.
     */
    private String commNumQual1;

    private String commNum1;

    private String commNumQual2;

    private String commNum2;

    private String commNumQual3;

    private String commNum3;

    /**
     * Example with '*' and '~': function code "IC", name null, commNumQual1 "TE", commNum1 "123"
     * and pairs two and three null writes "IC**TE*123****~".
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (contactFunctionCode != null) {
            nodeWriter.write(delimiters.escape(contactFunctionCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // A null name still writes its field delimiter, so the first pair stays in positions three
        // and four.
        if (name != null) {
            nodeWriter.write(delimiters.escape(name.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (commNumQual1 != null) {
            nodeWriter.write(delimiters.escape(commNumQual1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (commNum1 != null) {
            nodeWriter.write(delimiters.escape(commNum1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (commNumQual2 != null) {
            nodeWriter.write(delimiters.escape(commNumQual2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (commNum2 != null) {
            nodeWriter.write(delimiters.escape(commNum2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (commNumQual3 != null) {
            nodeWriter.write(delimiters.escape(commNumQual3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // commNum3 is last; it is followed by the segment delimiter, not a field delimiter.
        if (commNum3 != null) {
            nodeWriter.write(delimiters.escape(commNum3.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flush so the segment reaches the underlying writer before write returns.
        nodeWriter.flush();
    }

    public String getContactFunctionCode() {
        return this.contactFunctionCode;
    }

    public ContactPerson setContactFunctionCode(String contactFunctionCode) {
        this.contactFunctionCode = contactFunctionCode;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public ContactPerson setName(String name) {
        this.name = name;
        return this;
    }

    public String getCommNumQual1() {
        return this.commNumQual1;
    }

    public ContactPerson setCommNumQual1(String commNumQual1) {
        this.commNumQual1 = commNumQual1;
        return this;
    }

    public String getCommNum1() {
        return this.commNum1;
    }

    public ContactPerson setCommNum1(String commNum1) {
        this.commNum1 = commNum1;
        return this;
    }

    public String getCommNumQual2() {
        return this.commNumQual2;
    }

    /**
     * Setting a qualifier without its number writes the qualifier and an empty number position.
     */
    public ContactPerson setCommNumQual2(String commNumQual2) {
        this.commNumQual2 = commNumQual2;
        return this;
    }

    public String getCommNum2() {
        return this.commNum2;
    }

    public ContactPerson setCommNum2(String commNum2) {
        this.commNum2 = commNum2;
        return this;
    }

    public String getCommNumQual3() {
        return this.commNumQual3;
    }

    public ContactPerson setCommNumQual3(String commNumQual3) {
        this.commNumQual3 = commNumQual3;
        return this;
    }

    public String getCommNum3() {
        return this.commNum3;
    }

    public ContactPerson setCommNum3(String commNum3) {
        this.commNum3 = commNum3;
        return this;
    }
}
