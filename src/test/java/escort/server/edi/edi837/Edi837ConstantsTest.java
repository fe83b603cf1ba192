/*
 * Checks that ordering SUBSCRIBER_SORT_MAP's keys by their mapped ranks puts P, S and T first,
 * then A to H, then U.
 */
package escort.server.edi.edi837;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class Edi837ConstantsTest {

    @Test
    void subscribersSortPrimarySecondaryTertiaryThenTheOthers() {
        assertEquals(List.of('P', 'S', 'T', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'U'),
                Edi837Constants.SUBSCRIBER_SORT_MAP.keySet().stream()
                        .sorted((a, b) -> Edi837Constants.SUBSCRIBER_SORT_MAP.get(a) - Edi837Constants.SUBSCRIBER_SORT_MAP.get(b))
                        .collect(Collectors.toList()));
    }
}
