/*
 * Holds a code list qualifier and an industry code and writes them as one two-element segment. The
 * qualifier comes first, the two are joined by the field separator, and the segment delimiter ends
 * it.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**LQ Industry Code Identification
 */
public class IndustryCode implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String codeListQualifier;

    private String industryCode;

    /**
     * A null value leaves its slot empty, so with only industryCode set the output is F code S.
     * The separator still marks the qualifier position, and no segment identifier is written.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (codeListQualifier != null) {
            nodeWriter.write(delimiters.escape(codeListQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (industryCode != null) {
            nodeWriter.write(delimiters.escape(industryCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getCodeListQualifier() {
        return this.codeListQualifier;
    }

    public IndustryCode setCodeListQualifier(String codeListQualifier) {
        this.codeListQualifier = codeListQualifier;
        return this;
    }

    public String getIndustryCode() {
        return this.industryCode;
    }

    public IndustryCode setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
        return this;
    }
}
