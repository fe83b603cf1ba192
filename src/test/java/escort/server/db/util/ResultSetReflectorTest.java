/*
 * Checks two ways beans meet data: BeanAccessor reads and writes properties through public
 * accessors, and ResultSetReflector turns result-set rows into Person beans. The database test
 * builds a scratch database through TestSupport. It runs a three-statement script through
 * StatementIterator, whose two callbacks gather update counts and reflected rows. It then checks
 * each row's bean, the first bean's property map and a sorted set filled from a second query.
 */
package escort.server.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.taldavel.dataport.TestSupport;

import escort.server.util.BeanAccessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ResultSetReflectorTest {

    /**
     * Fixture with a getter and setter for id and fullName, a setter alone for password and a bare
     * public field for born. The query test expects rows to fill all four, yet the property map to
     * hold only id and fullName.
     */
    public static class Person {
        private int id;
        private String fullName;
        private String password;
        public LocalDate born;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getFullName() { return fullName; }
        public void setFullName(String fullName) { this.fullName = fullName; }
        public void setPassword(String password) { this.password = password; }
    }

    /**
     * Generic base whose erased accessors take and return Object. The accessor test expects
     * String, from Code's override, as the parameter type of the setter for value.
     */
    public static class Holder<T> {
        public T getValue() { return null; }
        public void setValue(T value) { }
    }

    public static class Code extends Holder<String> {
        private String value;
        private int hits;

        @Override
        public String getValue() { return value; }
        @Override
        public void setValue(String value) { this.value = value; }
        public int getHits() { return hits; }
        public void setHits(int hits) { this.hits = hits; }
        /**
         * Private, so the expected property map has no label entry.
         */
        private String getLabel() { return "code " + value; }
    }

    @Test
    void beanAccessorTakesOverridingAndPublicAccessorsOnly() throws Exception {
        Code code = new Code();
        BeanAccessor<Code> accessor = new BeanAccessor<>(Code.class);
        // Text values are converted to the property types, so "3" lands in the int hits. The exact
        // update below sets value alone and leaves hits at 3.
        accessor.updateBeanText(code, Map.of("value", "A1", "hits", "3"));
        assertEquals("A1", code.value);
        accessor.updateBeanExact(code, Map.of("value", "B2"));
        assertEquals(Map.of("value", "B2", "hits", 3), accessor.getPropertyValues(code));
        assertEquals(String.class, accessor.getSetter("value").getParameterTypes()[0]);
    }

    @Test
    void queryRowsBecomeBeans() throws Exception {
        TestSupport.createDatabase("lib_reflector");
        List<Integer> updateCounts = new ArrayList<>();
        List<Person> people = new ArrayList<>();
        ResultSetReflector<Person> reflector = new ResultSetReflector<>(Person.class, false);
        try (Connection conn = TestSupport.connect("lib_reflector"); Statement stmt = conn.createStatement()) {
            new StatementIterator(stmt)
                    .with((StatementIterator it, int count) -> updateCounts.add(count))
                    .with((StatementIterator it, ResultSet rs) -> people.addAll(reflector.toList(rs)))
                    .iterate("CREATE TABLE person (id int, full_name text, born date, password text);"
                            + "INSERT INTO person VALUES (1, 'Ann Lee', '2001-02-03', 'x'), (2, 'Bob', NULL, NULL);"
                            + "SELECT * FROM person ORDER BY id");
            // a set collection keeps going past a row whose bean is already in it
            try (ResultSet rs = stmt.executeQuery("SELECT * FROM (VALUES (1, 'Ann'), (2, 'Ann'), (3, 'Cy')) AS t (id, full_name) ORDER BY id")) {
                // Rows (1,'Ann') and (2,'Ann') compare equal by full name, so the set keeps id 1,
                // drops id 2 and still takes id 3.
                TreeSet<Person> byName = new ResultSetReflector<>(Person.class, false)
                        .toCollection(rs, () -> new TreeSet<>(Comparator.comparing(Person::getFullName)));
                assertEquals(List.of(1, 3), byName.stream().map(Person::getId).collect(Collectors.toList()));
            }
        }
        // The CREATE reports 0 rows and the INSERT 2; the SELECT goes to the result-set callback
        // instead.
        assertEquals(List.of(0, 2), updateCounts);
        assertEquals(2, people.size());
        Person ann = people.get(0);
        assertEquals(1, ann.id);
        assertEquals("Ann Lee", ann.fullName);
        // Column full_name fills fullName, and the date column is set straight on the public
        // LocalDate field.
        assertEquals(LocalDate.of(2001, 2, 3), ann.born);
        assertEquals("x", ann.password);
        assertEquals("Bob", people.get(1).fullName);
        assertNull(people.get(1).born);

        // password has no getter and born has no accessors, so neither is listed.
        assertEquals(Map.of("id", 1, "fullName", "Ann Lee"), new BeanAccessor<>(Person.class).getPropertyValues(ann));
    }
}
