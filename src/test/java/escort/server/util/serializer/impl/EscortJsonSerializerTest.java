/*
 * Round-trip tests for EscortJsonSerializer, which writes type names into its JSON so an untyped
 * read can rebuild Payer objects, maps and JDK values. A typed read returns the declared class. An
 * untyped read, and a value in a property declared Object, fail with InvalidTypeIdException for
 * the classes tried here.
 */
package escort.server.util.serializer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.exc.InvalidTypeIdException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import example.caller.Person;

class EscortJsonSerializerTest {

    /**
     * Fixture with a nested Payer, a list, a BigDecimal and a Date, each a kind of value the
     * untyped read has to rebuild.
     */
    public static class Payer {
        public String name;
        public List<String> codes;
        public Payer parent;
        public BigDecimal paid;
        public Date paidOn;
    }

    @Test
    void serializesAndDeserializesWithAndWithoutType() throws Exception {
        Payer payer = new Payer();
        payer.name = "Acme";
        payer.codes = new ArrayList<>(List.of("A1", "B2"));
        payer.parent = new Payer();
        payer.parent.name = "Holding";
        payer.paid = new BigDecimal("125.50");
        payer.paidOn = new Date(1_600_000_000_000L);
        EscortJsonSerializer serializer = new EscortJsonSerializer();

        String json = serializer.serializeObject(payer);
        // A typed read followed by a write must give back the same text.
        assertEquals(json, serializer.serializeObject(serializer.deserializeObject(json, Payer.class)));
        // No class is given, so the type named in the JSON decides the result.
        Payer untyped = (Payer) serializer.deserializeObject(json);
        assertEquals("Holding", untyped.parent.name);
        assertEquals(List.of("A1", "B2"), untyped.codes);
        // Scale is kept: 125.50 must come back with two decimals, since BigDecimal equals compares
        // scale.
        assertEquals(new BigDecimal("125.50"), untyped.paid);
        assertEquals(payer.paidOn, untyped.paidOn);
        // Turned into a string, the lazy wrapper must give the same JSON.
        assertEquals(json, String.valueOf(serializer.getLazyToStringSerializer(untyped)));

        // a class name outside the project's beans and the JDK's collections, dates and numbers is not instantiated
        assertThrows(InvalidTypeIdException.class, () -> serializer.deserializeObject("[\"java.io.File\", \"claims.json\"]"));
    }

    @Test
    void readsBackTheDeclaredClassAndJdkNumbersOnly() throws Exception {
        Person person = new Person();
        person.name = "Ann";
        // Beyond int range, so the value must come back as a long.
        person.id = 9_000_000_000L;
        person.address = new Person.Address();
        person.address.city = "Oslo";
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("count", 42);
        values.put("big", 9_000_000_000L);
        values.put("amount", new BigDecimal("10.05"));
        values.put("when", new Date(0));
        EscortJsonSerializer serializer = new EscortJsonSerializer();

        String json = serializer.serializeObject(person);
        Person typed = (Person) serializer.deserializeObject(json, Person.class);
        assertEquals("Oslo", typed.address.city);
        assertEquals(json, serializer.serializeObject(typed));
        // Map equals treats Integer and Long as different, so 42 must return as an Integer and
        // 9_000_000_000 as a Long.
        assertEquals(values, serializer.deserializeObject(serializer.serializeObject(values)));

        // the caller's class is not on the list for an untyped read, nor is any class for a property declared Object
        assertThrows(InvalidTypeIdException.class, () -> serializer.deserializeObject(json));
        // note is declared Object. Writing a File into it succeeds, but reading it back is refused
        // even with Person given.
        person.note = new java.io.File("claims.json");
        String withFile = serializer.serializeObject(person);
        assertThrows(InvalidTypeIdException.class, () -> serializer.deserializeObject(withFile, Person.class));
    }
}
