/*
 * FileUtil.getFilePath must resolve a resource name in the package directory of the given class.
 * ProcessUtil.readProcessOutput runs a shell command and hands back its standard output in a
 * ByteBuffer.
 */
package escort.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import escort.server.mailer.MailerImpl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class FileProcessUtilTest {

    @Test
    void resourcePathIsFoundBesideTheGivenClass() {
        assertTrue(FileUtil.getFilePath(MailerImpl.class, "mailer.properties").endsWith("escort/server/mailer/mailer.properties"));
    }

    @Test
    void processOutputWithoutStdErrEndsWhenTheCommandWritesMuchToStdErr() {
        // The command writes a million bytes to stderr before its stdout line. A stderr pipe left
        // unread would fill and stall the child, and the preemptive timeout turns such a stall
        // into a failure.
        ByteBuffer output = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> ProcessUtil.readProcessOutput("head -c 1000000 /dev/zero >&2; echo done", false));
        // Only the bytes between position and limit are decoded.
        assertEquals("done\n", new String(output.array(), output.position(), output.remaining(), StandardCharsets.UTF_8));
    }
}
