/*
 * Tests the CSV library end to end. The cases cover typed parsing and writing back the identical
 * text, and line reading while consumed input is dropped. They also cover conversion errors and
 * rows of differing length. The last case covers the standard converters, including Blob and Clob
 * values, and the feeder streams that pull bytes or chars chunk by chunk.
 */
package com.taldavel.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.taldavel.csv.converters.ByteArrayConverter;
import com.taldavel.csv.converters.ClobConverter;
import com.taldavel.csv.converters.StandardConverterFactory;
import com.taldavel.csv.converters.StringConverter;

class CsvLibraryTest {

    /**
     * The rows are built to need quoting: one name holds a comma, another field escapes its quotes
     * with backslashes, and the second row ends empty. The string is also the expected writer
     * output, so it must match byte for byte.
     */
    private static final String CSV = "id,name,amount,active,since\n"
            + "1,\"Smith, John\",12.50,true,2020-01-02T03:04:05.000\n"
            + "2,\"say \\\"hi\\\"\",3,false,\n";

    @Test
    void parsesTypedFieldsAndWritesThemBack() throws Exception {
        // The backslash escape char matches how the quotes in the second row are written, and the
        // newline separator matches the line endings of CSV.
        Config config = Config.builder().withEscapeChar('\\').withLineSeparator("\n").build();
        CsvParser.ParsedRowProvider rows = new CsvParser(config).getRowProvider(new StringReader(CSV),
                new Class<?>[] {Integer.class, String.class, BigDecimal.class, Boolean.class, Date.class});
        String[] header = rows.readHeader();
        List<Object[]> parsed = new ArrayList<>();
        for (Object[] row = rows.readRow(); row != null; row = rows.readRow()) {
            parsed.add(row);
        }
        assertArrayEquals(new String[] {"id", "name", "amount", "active", "since"}, header);
        assertEquals(2, parsed.size());
        // The Date column is left out here. new BigDecimal of 12.50 keeps scale 2, so a parse that
        // dropped the trailing zero would fail equals.
        assertArrayEquals(new Object[] {1, "Smith, John", new BigDecimal("12.50"), true}, Arrays.copyOf(parsed.get(0), 4));
        // The timestamp text carries no zone, so the Date is converted back to local time in the
        // system default zone rather than compared with a fixed instant.
        assertEquals(LocalDateTime.of(2020, 1, 2, 3, 4, 5), LocalDateTime.ofInstant(((Date) parsed.get(0)[4]).toInstant(), ZoneId.systemDefault()));
        // The empty last field becomes null, and the backslash-escaped quotes come back as plain
        // quote characters.
        assertArrayEquals(new Object[] {2, "say \"hi\"", new BigDecimal("3"), false, null}, parsed.get(1));

        StringBuilder written = new StringBuilder();
        CsvWriter writer = new CsvWriter(config);
        writer.produceCsvHeader(header, written);
        for (Object[] row : parsed) {
            writer.writeRow(row, written);
        }
        // The round trip must be exact, so quoting, escaping, the BigDecimal scale, the date
        // format and the empty field for null all have to survive.
        assertEquals(CSV, written.toString());

        // the feeder streams: rows read by the parser, written back line by line as bytes and as chars
        BytesFeederInputStream bytes = new BytesFeederInputStream(CsvLineProvider.getBytesFeeder(
                new CsvParser(config).getRowProvider(new StringReader(CSV), null), new CsvWriter(config), true, StandardCharsets.UTF_8));
        // With the flag true, the byte feeder output includes the header and equals the whole CSV,
        // even though the rows were parsed with no type array.
        assertEquals(CSV, new String(bytes.readAllBytes(), StandardCharsets.UTF_8));
        CharSequenceFeederReader chars = new CharSequenceFeederReader(CsvLineProvider.buildCharSequenceFeeder(
                new CsvParser(config).getRowProvider(new StringReader(CSV), null), new CsvWriter(config), false));
        StringWriter lines = new StringWriter();
        chars.transferTo(lines);
        // With false, the header is left out, so only the text after the first newline is
        // expected.
        assertEquals(CSV.substring(CSV.indexOf('\n') + 1), lines.toString());
    }

    @Test
    void accumulatingReaderKeepsLinesAcrossForgettingAndPartialLineEnds() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            text.append("line ").append(i).append('\n');
        }
        AccumulatingReader reader = new AccumulatingReader(new StringReader(text.toString()), false);
        // The thresholds are the chunk size and a quarter of it (shift right by 2). Reading 2000
        // lines crosses them often, so every line must survive the reader dropping text it has
        // already returned.
        reader.setAutoForget(reader.getAllocateChunkSize(), reader.getAllocateChunkSize() >> 2);
        for (int i = 0; i < 2000; i++) {
            assertEquals("line " + i, reader.readLine("\n", true));
        }
        assertNull(reader.readLine("\n", true));

        AccumulatingReader crlf = new AccumulatingReader(new StringReader("be\rta\r\r\ngamma\r"), false);
        // The separator is two chars, so a lone \r stays in the line, even one right before the
        // real \r\n: be\rta\r\r\n gives be\rta\r.
        assertEquals("be\rta\r", crlf.readLine("\r\n", true));
        // Input that ends in \r with no \n still gives a last line, with the unmatched \r kept as
        // data.
        assertEquals("gamma\r", crlf.readLine("\r\n", true));
        assertNull(crlf.readLine("\r\n", true));
    }

    @Test
    void accumulatingReaderReadsLinesLongerThanItsForgetThreshold() throws Exception {
        String longLine = "x".repeat(10000);
        AccumulatingReader reader = new AccumulatingReader(new StringReader("short\n" + longLine + "\nlast\n"), false);
        reader.setAutoForget(reader.getAllocateChunkSize(), reader.getAllocateChunkSize() >> 2);
        assertEquals("short", reader.readLine("\n", true));
        // A 10000-char line, far longer than the thresholds, must still come back whole.
        assertEquals(longLine, reader.readLine("\n", true));
        assertEquals("last", reader.readLine("\n", true));
        assertNull(reader.readLine("\n", true));

        // skipping everything skips to the end, and toString shows what is held
        AccumulatingReader skipping = new AccumulatingReader(new StringReader("abc"), false);
        // Only 3 chars exist, so skipping Long.MAX_VALUE skips 3. At the end it skips 0, and read
        // returns -1.
        assertEquals(3, skipping.skip(Long.MAX_VALUE));
        assertEquals(0, skipping.skip(Long.MAX_VALUE));
        assertEquals(-1, skipping.read());
    }

    @Test
    void conversionExceptionWithOnlyAMessageGivesItsStackTrace() {
        ConversionException exception = new ConversionException("bad field");
        assertTrue(exception.getStackTrace().length > 0);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped for a buffer and restored in finally, so later tests keep the real
        // stream even if printing throws.
        try {
            System.setErr(new PrintStream(printed, true));
            exception.printStackTrace();
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().startsWith(ConversionException.class.getName() + ": bad field"));
    }

    @Test
    void rowsOfOtherLengthsAreNotMixedUp() throws Exception {
        RowReader.Row row = new RowReader.Row();
        TypeConverter[] converters = {new StringConverter(), new StringConverter()};
        row.add("a", "", false);
        row.add("b", "", false);
        assertArrayEquals(new Object[] {"a", "b"}, CsvUtils.convertRow(row, converters));
        row.clear();
        row.add("c", "", false);
        // The reused Row now holds one value against two converters, so the conversion must fail
        // instead of picking up b from the earlier row.
        assertThrows(ConversionException.class, () -> CsvUtils.convertRow(row, converters));

        // a later row longer than the first one is written whole
        Config config = Config.builder().withLineSeparator("\n").build();
        CsvWriter writer = new CsvWriter(config);
        StringBuilder written = new StringBuilder();
        writer.writeRow(new Object[] {"a"}, written);
        writer.writeRow(new Object[] {"b", 2}, written);
        // A longer later row is written in full, and plain values get no quotes.
        assertEquals("a\nb,2\n", written.toString());
    }

    @Test
    void convertersFindStandardTypesAndPositions() throws Exception {
        StandardConverterFactory factory = new StandardConverterFactory(Config.buildDefault());
        factory.registerTypeConverter(StringBuilder.class, new StringConverter());
        assertEquals("12", factory.getTypeConverter(Integer.class).toCsvField(12));

        ByteArrayConverter bytes = new ByteArrayConverter();
        // Each byte becomes two uppercase hex digits: 10 gives 0A and 11 gives 0B.
        assertEquals("0A0B", bytes.toCsvField(ByteBuffer.wrap(new byte[] {10, 11})));
        Blob blob = (Blob) bytes.fromCsvField("0A0B0C0D");
        assertEquals(1, blob.position(new byte[] {10}, 1));
        assertEquals(3, blob.position(new byte[] {12, 13}, 1));
        // Blob positions are 1-based, so writing at 2 puts byte 1 in place of 0B and the hex
        // becomes 0A010C0D.
        try (OutputStream out = blob.setBinaryStream(2)) {
            out.write(new byte[] {1});
        }
        assertEquals("0A010C0D", bytes.toCsvField(blob));

        Clob clob = (Clob) new ClobConverter().fromCsvField("alpha beta");
        assertEquals(1, clob.position("alpha", 1));
        // alpha plus a space fill positions 1 to 6, so beta starts at 7. A missing pattern gives
        // -1.
        assertEquals(7, clob.position("beta", 1));
        assertEquals(-1, clob.position("gamma", 1));

        assertNull(factory.getTypeConverter(UUID.class).fromCsvField(""));

        // a feeder chunk with no bytes or chars is no data
        List<byte[]> chunks = new ArrayList<>(Arrays.asList(new byte[0], new byte[] {'a'}));
        BytesFeederInputStream byteStream = new BytesFeederInputStream(new BytesFeederInputStream.BytesFeeder() {
            public byte[] getMoreBytes() { return chunks.isEmpty() ? null : chunks.remove(0); }
            public void close() { }
        });
        // The empty first chunk is skipped rather than treated as the end of data. Only the null
        // from getMoreBytes ends the stream.
        assertEquals('a', byteStream.read());
        assertEquals(-1, byteStream.read());
        List<String> texts = new ArrayList<>(Arrays.asList("", "b"));
        CharSequenceFeederReader charReader = new CharSequenceFeederReader(new CharSequenceFeederReader.CharSequenceFeeder() {
            public CharSequence getMoreChars() { return texts.isEmpty() ? null : texts.remove(0); }
            public void close() { }
        });
        // The same rule holds for chars: the empty string is skipped, b is read, and null ends the
        // reader.
        assertEquals('b', charReader.read());
        assertEquals(-1, charReader.read());
    }
}
