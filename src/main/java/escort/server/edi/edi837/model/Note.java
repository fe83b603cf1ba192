/*
 * Stores a reference code and free text for one note segment and writes them as one delimited
 * segment, separated by a single field separator.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**NTE Note/Special Instruction
 */
public class Note implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String noteRefCode;

    private String description;

    /**
     * Two fields give one separator: with * and ~, noteRefCode ADD and a null description produce
     * ADD*~. The description is free text, and it is escaped like the code before it is written.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (noteRefCode != null) {
            nodeWriter.write(delimiters.escape(noteRefCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (description != null) {
            nodeWriter.write(delimiters.escape(description.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes so the note segment is pushed through nodeWriter before returning.
        nodeWriter.flush();
    }

    public String getNoteRefCode() {
        return this.noteRefCode;
    }

    public Note setNoteRefCode(String noteRefCode) {
        this.noteRefCode = noteRefCode;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public Note setDescription(String description) {
        this.description = description;
        return this;
    }
}
