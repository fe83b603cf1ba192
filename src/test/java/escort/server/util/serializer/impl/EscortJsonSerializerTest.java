package escort.server.util.serializer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EscortJsonSerializerTest {

    public static class Payer {
        public String name;
        public List<String> codes;
        public Payer parent;
    }

    @Test
    void serializesAndDeserializesWithAndWithoutType() throws Exception {
        Payer payer = new Payer();
        payer.name = "Acme";
        payer.codes = new ArrayList<>(List.of("A1", "B2"));
        payer.parent = new Payer();
        payer.parent.name = "Holding";
        EscortJsonSerializer serializer = new EscortJsonSerializer();

        String json = serializer.serializeObject(payer);
        assertEquals(json, serializer.serializeObject(serializer.deserializeObject(json, Payer.class)));
        Payer untyped = (Payer) serializer.deserializeObject(json);
        assertEquals("Holding", untyped.parent.name);
        assertEquals(List.of("A1", "B2"), untyped.codes);
        assertEquals(json, String.valueOf(serializer.getLazyToStringSerializer(untyped)));
    }
}
