package com.taldavel.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class CsvLibraryTest {

    private static final String CSV = "id,name,amount,active,since\n"
            + "1,\"Smith, John\",12.50,true,2020-01-02T03:04:05.000\n"
            + "2,\"say \\\"hi\\\"\",3,false,\n";

    @Test
    void parsesTypedFieldsAndWritesThemBack() throws Exception {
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
        assertArrayEquals(new Object[] {1, "Smith, John", new BigDecimal("12.50"), true}, Arrays.copyOf(parsed.get(0), 4));
        assertEquals(LocalDateTime.of(2020, 1, 2, 3, 4, 5), LocalDateTime.ofInstant(((Date) parsed.get(0)[4]).toInstant(), ZoneId.systemDefault()));
        assertArrayEquals(new Object[] {2, "say \"hi\"", new BigDecimal("3"), false, null}, parsed.get(1));

        StringBuilder written = new StringBuilder();
        CsvWriter writer = new CsvWriter(config);
        writer.produceCsvHeader(header, written);
        for (Object[] row : parsed) {
            writer.writeRow(row, written);
        }
        assertEquals(CSV, written.toString());

        // the feeder streams: rows read by the parser, written back line by line as bytes and as chars
        BytesFeederInputStream bytes = new BytesFeederInputStream(CsvLineProvider.getBytesFeeder(
                new CsvParser(config).getRowProvider(new StringReader(CSV), null), new CsvWriter(config), true, StandardCharsets.UTF_8));
        assertEquals(CSV, new String(bytes.readAllBytes(), StandardCharsets.UTF_8));
        CharSequenceFeederReader chars = new CharSequenceFeederReader(CsvLineProvider.buildCharSequenceFeeder(
                new CsvParser(config).getRowProvider(new StringReader(CSV), null), new CsvWriter(config), false));
        StringWriter lines = new StringWriter();
        chars.transferTo(lines);
        assertEquals(CSV.substring(CSV.indexOf('\n') + 1), lines.toString());
    }

    @Test
    void accumulatingReaderKeepsLinesAcrossForgettingAndPartialLineEnds() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            text.append("line ").append(i).append('\n');
        }
        AccumulatingReader reader = new AccumulatingReader(new StringReader(text.toString()), false);
        reader.setAutoForget(reader.getAllocateChunkSize(), reader.getAllocateChunkSize() >> 2);
        for (int i = 0; i < 2000; i++) {
            assertEquals("line " + i, reader.readLine("\n", true));
        }
        assertNull(reader.readLine("\n", true));

        AccumulatingReader crlf = new AccumulatingReader(new StringReader("be\rta\r\r\ngamma\r"), false);
        assertEquals("be\rta\r", crlf.readLine("\r\n", true));
        assertEquals("gamma\r", crlf.readLine("\r\n", true));
        assertNull(crlf.readLine("\r\n", true));
    }
}
