/*
 * Round-trip check for the 835 model. IcsFactory parses a sample remittance file into an Ics tree,
 * and a few values are read down the interchange, group and transaction lists. The tree written
 * back must give the same segments.
 */
package escort.server.edi.edi835.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class IcsFactoryTest {

    /** Segments of an EDI text with the empty elements at their ends dropped (toEDI writes them all). */
    private static List<String> segments(String edi) {
        // Splits on each ~ and the whitespace after it, then strips colons that end an element and
        // stars that end a segment: "CLP*A:B::*" becomes "CLP*A:B".
        return Arrays.stream(edi.split("~\\s*"))
                .map(s -> s.replaceAll(":+(?=\\*|$)", "").replaceAll("\\*+$", ""))
                .collect(Collectors.toList());
    }

    @Test
    void parsesAn835AndWritesItsSegmentsBack() throws Exception {
        String edi = Files.readString(Path.of("src/test/resources/edi/remit.835"));
        IcsFactory factory = IcsFactory.getInstance();

        Ics ics = factory.fromEDI(new java.io.StringReader(edi));

        Transaction tr = ics.getInterchange().get(0).getGroup().get(0).getTransaction().get(0);
        assertEquals("EFT0012345", tr.getHeader().getTransactionTraceNum().getRefId());
        assertEquals(2, tr.getClaimSrvcGroup().get(0).getClaim().size());
        assertEquals("ROE", tr.getClaimSrvcGroup().get(0).getClaim().get(1).getPatient().getLastOrOrgName());
        StringWriter out = new StringWriter();
        factory.toEDI(ics, out);
        assertEquals(segments(edi), segments(out.toString()));
    }
}
