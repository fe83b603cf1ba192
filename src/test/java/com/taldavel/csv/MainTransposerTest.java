/*
 * Checks the CSV column mapper's entry point in two ways. The first runs it in-process, with
 * System.in and System.out swapped for byte buffers. The second runs it as a child JVM, so that
 * its exit status and standard error can be read without ending the test JVM. The mapping test
 * expects only the columns named by -m flags, in flag order and renamed.
 */
package com.taldavel.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MainTransposerTest {

    @Test
    void mapsRenamesAndReordersColumns() throws Exception {
        // The original streams are saved so the finally block can put them back; otherwise later
        // tests would read from and write to these buffers.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            // The quoted field holds a comma, so "Ann, Jr." must be parsed as one name field for
            // the city and id columns to line up.
            System.setIn(new ByteArrayInputStream("id,name,city\n1,\"Ann, Jr.\",Oslo\n2,Bob,Rome\n".getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(result, true, "UTF-8"));
            // Each -m takes a SRC=DST value, so "-m city=town -m id=code" outputs town then code
            // and drops the unmapped name column.
            MainTransposer.main(new String[] {"-m", "city=town", "-m", "id=code"});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertEquals("town,code\nOslo,1\nRome,2\n", result.toString(StandardCharsets.UTF_8));
    }

    @Test
    void oddArgumentCountPrintsUsageAndExitsWithOne() throws Exception {
        // Starts the running JDK's java with the test class path, passing a lone "-m" with no
        // value, which makes the argument count odd.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), MainTransposer.class.getName(), "-m").start();
        // Closing the child's standard input gives it end of input at once instead of leaving it
        // waiting on the pipe.
        process.getOutputStream().close();
        // Standard error is read to its end before waitFor, so a full pipe cannot block the child
        // while the test waits for it.
        String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, process.waitFor());
        assertEquals("Invalid arguments\nUsage: java -cp dataporter.jar com.taldavel.csv.MainTransposer -m SRC[=DST] ... < in.csv > out.csv\n", err);
    }
}
