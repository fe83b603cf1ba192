package com.taldavel.dataport;

/**
 * Is used to mark the direction of the script.
 *
 */
public enum LocationType {

    /** Source. */
    SOURCE,

    /** Destination. */
    DESTINATION;

    private static LocationType[] locationTypes = new LocationType[]{SOURCE, DESTINATION};

    /**
     * Gets type by name, if there is no such - return default value that provided.
     *
     * @param  name  Name.
     * @param  def   Default value.
     * @return Location type.
     */
    public static LocationType getByName(String name, LocationType def){
        // Matching ignores case, and a null name never matches, so null yields def.
        for (LocationType lt : locationTypes) {
            if (lt.toString().equalsIgnoreCase(name)) {
                return lt;
            }
        }
        return def;
    }
}
