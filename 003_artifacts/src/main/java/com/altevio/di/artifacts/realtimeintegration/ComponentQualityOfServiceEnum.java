/*
 * Defines the quality-of-service keys a component accepts, each tied to a kind of value, and
 * checks strings against that kind's fixed set of allowed values. getAllowableValues picks the set
 * from the constant's type. isAllowableValue and getValue both match case-insensitively against
 * that set, and getValue returns the canonical spelling. getComponentQualityOfServiceEnum maps a
 * key name back to its constant, also ignoring case.
 */
package com.altevio.di.artifacts.realtimeintegration;

public enum ComponentQualityOfServiceEnum {

    LOCATION("LOCATION", AllowableTypes.location);

    private String name;
    private AllowableTypes type;

    public enum BoolAllowableValues {
        TRUE, FALSE
    }

    public enum LocationAllowableValues {
        AlwaysOnGroupServer, CoLocateWithProcessor, AutomaticDistribution;

    }

    public enum AllowableTypes {
        bool, location
    }

    ComponentQualityOfServiceEnum(String name, AllowableTypes type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type.toString();
    }

    /**
     * Returns the allowed spelling that matches value ignoring case, so "alwaysongroupserver"
     * yields "AlwaysOnGroupServer". Returns null when nothing matches, including a null value,
     * since equalsIgnoreCase returns false for null.
     */
    public String getValue(String value) {
        String[] av = getAllowableValues();

        for (String v : av) {
            if (v.equalsIgnoreCase(value)) {
                return v;
            }
        }

        return null;
    }

    public String[] getAllowableValues() {
        String[] av = null;

        switch (type) {
            case bool:
                av = getBooleanAllowableValues();
                break;
            case location:
                av = getLocationAllowableValues();
                break;
        }

        return av;
    }

    public boolean isAllowableValue(String value) {
        boolean allowable = false;
        String[] av = getAllowableValues();

        for (String v : av) {
            if (v.equalsIgnoreCase(value)) {
                allowable = true;
                break;
            }
        }

        return allowable;
    }

    /**
     * Only LOCATION is checked, so any other name gives null; a null name throws
     * NullPointerException.
     */
    static ComponentQualityOfServiceEnum getComponentQualityOfServiceEnum(String name) {

        if (name.equalsIgnoreCase(LOCATION.name)) {
            return LOCATION;
        }

        return null;
    }


    private static String[] getBooleanAllowableValues() {
        return new String[]{BoolAllowableValues.TRUE.name(), BoolAllowableValues.FALSE.name()};
    }

    private static String[] getLocationAllowableValues() {

        return new String[]{LocationAllowableValues.AlwaysOnGroupServer.name(), LocationAllowableValues.CoLocateWithProcessor.name(), LocationAllowableValues.AutomaticDistribution.name()};
    }


    @Override
    public String toString() {
        return this.name;
    }

}
