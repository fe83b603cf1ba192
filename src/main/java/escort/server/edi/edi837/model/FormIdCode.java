/*
 * Holds the two string element values of one LQ form-identification segment, a code-list qualifier
 * and an industry code, and writes them as delimited, escaped EDI text.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**LQ Industry Code (form identification code)
 */
public class FormIdCode implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String codeListQual;

    private String industryCode;

    /**
     * Writes the qualifier, one field separator and the code, then the segment delimiter and a
     * flush. With '*' and '~' and only the industry code "C" set, the output is *C~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (codeListQual != null) {
            nodeWriter.write(delimiters.escape(codeListQual.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (industryCode != null) {
            nodeWriter.write(delimiters.escape(industryCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getCodeListQual() {
        return this.codeListQual;
    }

    public FormIdCode setCodeListQual(String codeListQual) {
        this.codeListQual = codeListQual;
        return this;
    }

    public String getIndustryCode() {
        return this.industryCode;
    }

    public FormIdCode setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
        return this;
    }
}
