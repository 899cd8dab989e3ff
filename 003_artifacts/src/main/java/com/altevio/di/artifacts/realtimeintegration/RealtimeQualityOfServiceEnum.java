/*
 * Lists the quality-of-service settings an integration accepts, each with a type label, and
 * validates values against that type. Only the "boolean" type has an allowed-value list (TRUE,
 * FALSE). getAllowableValues returns null for the others, which RealtimeIntegration treats as
 * accepting any value.
 */
package com.altevio.di.artifacts.realtimeintegration;

public enum RealtimeQualityOfServiceEnum {

    PERSISTENT("PERSISTENT","boolean"),
    LOG_LEVEL("LOG_LEVEL","enum"),
    LOG_GENERATION("LOG_GENERATION","enum"),
    LOG_MAX_DAYS("LOG_MAX_DAYS","int");


    enum BooleanAllowableValues {
        TRUE, FALSE
    }

  

    private String name;
    private String type;

    RealtimeQualityOfServiceEnum(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String[] getAllowableValues() {
        String [] av = null;
        if (type.equalsIgnoreCase("boolean")) {
            av = getBooleanAllowableValues();
        }

        return av;
    }

    /**
     * Only for types with an allowed-value list: for the "enum" and "int" settings
     * getAllowableValues is null and the loop throws NullPointerException. Callers therefore check
     * for null first, as RealtimeIntegration does.
     */
    public boolean isAllowableValue(String value) {

        boolean allowable = false;

        String [] av = getAllowableValues();

        for (String v : av) {
            if (v.equalsIgnoreCase(value)) {
               
                allowable = true;
                break;
            }
        }

        return allowable;
    }


    /**
     * Matches ignoring case, e.g. "log_level" gives LOG_LEVEL; unknown names give null and a null
     * name throws NullPointerException.
     */
    static RealtimeQualityOfServiceEnum getRealtimeQualityOfServiceEnum(String name) {
        
        if (name.equalsIgnoreCase(PERSISTENT.name)) {
            return PERSISTENT;
        } else if (name.equalsIgnoreCase(LOG_LEVEL.name)) {
            return LOG_LEVEL;
        } else if (name.equalsIgnoreCase(LOG_GENERATION.name)) {
            return LOG_GENERATION;
        } else if (name.equalsIgnoreCase(LOG_MAX_DAYS.name)) {
            return LOG_MAX_DAYS;
        } 

        return null;
    }

    private static String[] getBooleanAllowableValues() {
        return new String[] {BooleanAllowableValues.TRUE.name(),BooleanAllowableValues.FALSE.name()};
    }
    
    @Override
    public String toString() {
        return this.name;
    }
}
