package example.caller;

// A caller's own bean, outside the escort packages, for EscortJsonSerializerTest
public class Person {

    public static class Address {
        public String city;
    }

    public String name;
    public long id;
    public Address address;
    /**
     * The declared type is Object, so the value's class could only come from type information in
     * the JSON.
     */
    public Object note;
}
