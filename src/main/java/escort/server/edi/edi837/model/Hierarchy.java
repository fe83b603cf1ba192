/*
 * Holds the four values of one hierarchical-level segment as nullable strings and turns them into
 * delimited text through write. Callers fill the instance through chained setters, each of which
 * returns the same object, and then call write once per segment. Output starts directly with the
 * first value, so nothing before it is written here.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**HL Hierarchical Level
 */
public class Hierarchy implements Serializable, EDIWritable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String hierarchicalIdNum;

    private String parentIdNum;

    private String levelCode;

    private String childCode;

    /**
     * Fields are written in a fixed order: id, parent id, level code, child code. A null field
     * leaves an empty slot, but its field separator is still written, so later values keep their
     * positions. With field delimiter * and segment delimiter ~, id 1, no parent, level 20 and
     * child 1 give 1**20*1~. An all-null instance gives ***~: four fields produce three separators
     * and then the segment delimiter.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (hierarchicalIdNum != null) {
            nodeWriter.write(delimiters.escape(hierarchicalIdNum.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (parentIdNum != null) {
            nodeWriter.write(delimiters.escape(parentIdNum.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (levelCode != null) {
            nodeWriter.write(delimiters.escape(levelCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (childCode != null) {
            nodeWriter.write(delimiters.escape(childCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getHierarchicalIdNum() {
        return this.hierarchicalIdNum;
    }

    public Hierarchy setHierarchicalIdNum(String hierarchicalIdNum) {
        this.hierarchicalIdNum = hierarchicalIdNum;
        return this;
    }

    public String getParentIdNum() {
        return this.parentIdNum;
    }

    public Hierarchy setParentIdNum(String parentIdNum) {
        this.parentIdNum = parentIdNum;
        return this;
    }

    public String getLevelCode() {
        return this.levelCode;
    }

    public Hierarchy setLevelCode(String levelCode) {
        this.levelCode = levelCode;
        return this;
    }

    public String getChildCode() {
        return this.childCode;
    }

    public Hierarchy setChildCode(String childCode) {
        this.childCode = childCode;
        return this;
    }
}
