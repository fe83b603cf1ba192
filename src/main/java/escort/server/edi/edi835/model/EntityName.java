/*
 * Holds an entity code, a type qualifier, name parts and an identifier with its qualifier, and
 * writes them as one nine-value EDI segment. write escapes each non-null value in declaration
 * order, separates positions with field delimiters, ends with the segment delimiter and flushes.
 * Null values leave empty positions while keeping their delimiters, so the id always stays ninth.
 * All values are strings, written without encoding beyond escaping; setters return this for
 * chaining.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**NM1 Individual or Organizational Name
 */
public class EntityName implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String entityIdCode;

    private String entityTypeQual;

    /**
     * Third value written; the four name parts after it fill positions four to seven.
     */
    private String lastOrOrgName;

    private String firstName;

    private String middleName;

    private String namePrefix;

    private String nameSuffix;

    private String idQualifier;

    private String id;

    /**
     * Example with '*' and '~': entityIdCode "QC", entityTypeQual "1", lastOrOrgName "LAST",
     * idQualifier "MI", id "X9" and the rest null writes "QC*1*LAST*****MI*X9~".
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (entityIdCode != null) {
            nodeWriter.write(delimiters.escape(entityIdCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (entityTypeQual != null) {
            nodeWriter.write(delimiters.escape(entityTypeQual.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (lastOrOrgName != null) {
            nodeWriter.write(delimiters.escape(lastOrOrgName.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (firstName != null) {
            nodeWriter.write(delimiters.escape(firstName.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (middleName != null) {
            nodeWriter.write(delimiters.escape(middleName.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (namePrefix != null) {
            nodeWriter.write(delimiters.escape(namePrefix.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (nameSuffix != null) {
            nodeWriter.write(delimiters.escape(nameSuffix.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // idQualifier and id form the last two positions; a null qualifier still leaves id ninth.
        if (idQualifier != null) {
            nodeWriter.write(delimiters.escape(idQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (id != null) {
            nodeWriter.write(delimiters.escape(id.toString()));
        }
        // Only the segment delimiter follows id; the segment never ends with a field delimiter.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flush so the segment reaches the underlying writer before write returns.
        nodeWriter.flush();
    }

    public String getEntityIdCode() {
        return this.entityIdCode;
    }

    public EntityName setEntityIdCode(String entityIdCode) {
        this.entityIdCode = entityIdCode;
        return this;
    }

    public String getEntityTypeQual() {
        return this.entityTypeQual;
    }

    public EntityName setEntityTypeQual(String entityTypeQual) {
        this.entityTypeQual = entityTypeQual;
        return this;
    }

    public String getLastOrOrgName() {
        return this.lastOrOrgName;
    }

    public EntityName setLastOrOrgName(String lastOrOrgName) {
        this.lastOrOrgName = lastOrOrgName;
        return this;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public EntityName setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public EntityName setMiddleName(String middleName) {
        this.middleName = middleName;
        return this;
    }

    public String getNamePrefix() {
        return this.namePrefix;
    }

    public EntityName setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
        return this;
    }

    public String getNameSuffix() {
        return this.nameSuffix;
    }

    public EntityName setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
        return this;
    }

    public String getIdQualifier() {
        return this.idQualifier;
    }

    public EntityName setIdQualifier(String idQualifier) {
        this.idQualifier = idQualifier;
        return this;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Null is accepted; write then ends the segment with an empty ninth position.
     */
    public EntityName setId(String id) {
        this.id = id;
        return this;
    }
}
