/*
 * Parameterized round trip over two 837 sample files. Each is parsed by IcsFactory, and the
 * transaction's version and the second claim of the first subscriber under the first billing
 * provider are checked. The written tree must give the same segments as the input.
 */
package escort.server.edi.edi837.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class IcsFactoryTest {

    /** Segments of an EDI text with the empty elements at their ends dropped (toEDI writes them all). */
    private static List<String> segments(String edi) {
        // Only trailing stars are stripped here, so "REF*EA*X**" becomes "REF*EA*X"; colons are
        // compared as written.
        return Arrays.stream(edi.split("~\\s*")).map(s -> s.replaceAll("\\*+$", "")).collect(Collectors.toList());
    }

    @ParameterizedTest
    @CsvSource({"claims-p.837, 005010X222A1, ACC1002, 80.25", "claims-i.837, 005010X223A2, INST2002, 300.5"})
    void parsesAn837AndWritesItsSegmentsBack(String file, String version, String claimId, BigDecimal charge) throws Exception {
        // IcsFactory writes and reads ~*: (claims-p.837 has ~|>)
        String edi = Files.readString(Path.of("src/test/resources/edi", file)).replace('|', '*').replace('>', ':');
        IcsFactory factory = IcsFactory.getInstance();

        Ics ics = factory.fromEDI(new StringReader(edi));

        Transaction tr = ics.getInterchange().get(0).getGroup().get(0).getTransaction().get(0);
        assertEquals(version, tr.getTransactionStart().getImplementationConvRef());
        Claim claim = tr.getBillingProvider().get(0).getSubscriber().get(0).getClaim().get(1);
        assertEquals(claimId, claim.getClaimInfo().getClaimId());
        assertEquals(charge, claim.getClaimInfo().getTotalCharge());
        StringWriter out = new StringWriter();
        factory.toEDI(ics, out);
        assertEquals(segments(edi), segments(out.toString()));
    }
}
