/*
 * Holds one messaging endpoint's category, type, version and three string maps: properties, parts
 * and quality of service. The category derives queue and route names from an integration id. The
 * maps are copied on set and on get, while the add methods write into the stored maps directly.
 * equals and hashCode cover every field except parts. propagateQualityOfService fills in
 * quality-of-service entries from another map without overriding ones already set.
 */
package com.altevio.di.artifacts.realtimeintegration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Represents an endpoint, which can be considered a "connection" to a messaging system.
 *
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class Endpoint
{

    public enum Category
    {

        SENDER,
        RECEIVER,
        FAULT,
        POISON;

        /**
         * Builds "<id>-<lowercase category>-queue", e.g. id 12 with SENDER gives
         * "12-sender-queue".
         */
        public String getQueueName(int integrationId)
        {
            return integrationId + "-"+name().toLowerCase()+"-queue";
        }

        /**
         * Same pattern with a "-route" suffix, e.g. id 12 with FAULT gives "12-fault-route".
         */
        public String getRouteName(int integrationId)
        {
            return Integer.toString(integrationId)+"-"+name().toLowerCase()+"-route";
        }
    }

    private Category category;
    private String version;
    private String type;
    private Map<String, String> parts = new HashMap<>();
    private Map<String, String> properties = new HashMap<>();
    private Map<String, String> qualityOfService = new HashMap<String, String>();

    @JsonProperty("category")
    public Category getCategory()
    {
        return this.category;
    }

    public void setCategory(Category category)
    {
        this.category = category;
    }

    @JsonProperty("type")
    public String getType()
    {
        return this.type;
    }

    @JsonProperty("type")
    public void setType(String type)
    {
        this.type = type;
    }

    @JsonProperty("version")
    public String getVersion()
    {
        return this.version;
    }

    @JsonProperty("version")
    public void setVersion(String version)
    {
        this.version = version;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        final Endpoint b = (Endpoint) other;

        // Requires category, type and version to be set on this instance, since they are
        // dereferenced here; a null on the other side simply compares unequal.
        if (!this.category.equals(b.category)) {
            return false;
        }
        if (!this.type.equals(b.type)) {
            return false;
        }
        if (!this.version.equals(b.version)) {
            return false;
        }
        if (this.properties.size() != b.properties.size()) {
            return false;
        }
        if (!this.properties.equals(b.properties)) {
            return false;
        }
        if (this.qualityOfService.size() != b.qualityOfService.size()) {
            return false;
        }
        if (!this.qualityOfService.equals(b.qualityOfService)) {
            return false;
        }
        // Parts are not compared
        return true;
    }

    /**
     * Mixes the fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(category, type, version, properties, qualityOfService);
    }

    /**
     * Returns a copy, so changing it does not affect this endpoint; use addProperty to change the
     * stored map.
     */
    public Map<String, String> getProperties()
    {
        return new HashMap<>(this.properties);
    }

    /**
     * Stores a copy of the given map, replacing all existing properties.
     */
    public void setProperties(Map<String, String> properties) throws NullPointerException
    {
        if (properties == null) {
            throw new NullPointerException("setProperties(null) not allowed");
        }
        this.properties = new HashMap<>(properties);
    }

    public void addProperty(String name, String value)
    {
        this.properties.put(name, value);
    }
    public boolean hasProperty(String name)
    {
        return this.properties.containsKey(name);
    }
    public String getPropertyValue(String name)
    {
        return this.properties.get(name);
    }


    public Map<String, String> getParts()
    {
        return new HashMap<>(this.parts);
    }

    public void setParts(Map<String, String> parts) throws NullPointerException
    {
        if (parts == null) {
            throw new NullPointerException("setParts(null) not allowed");
        }
        this.parts = new HashMap<>(parts);
    }

    public void addPart(String name, String value)
    {
        this.parts.put(name, value);
    }
    public boolean hasPart(String name)
    {
        return this.parts.containsKey(name);
    }
    public String getPartValue(String name)
    {
        return this.parts.get(name);
    }


    /**
     * Empties all three maps but leaves category, type and version unchanged.
     */
    public void clear()
    {
        this.properties.clear();
        this.parts.clear();
        this.qualityOfService.clear();
    }

    public Map<String, String> getQualityOfService()
    {
        return new HashMap<String, String>(this.qualityOfService);
    }

    public void setQualityOfService(Map<String, String> qualityOfService)
    {

        if (qualityOfService == null) {
            throw new NullPointerException("setQualityOfService(null) not allowed");
        }
        this.qualityOfService = new HashMap<String, String>(qualityOfService);
    }

    /**
     * Unlike RealtimeIntegration.addQualityOfService, neither key nor value is validated here, and
     * an existing key is overwritten.
     */
    public void addQualityOfService(String name, String value)
    {

        this.qualityOfService.put(name, value);
    }

    /**
     * Copies only keys absent here, so a value already set on this endpoint wins. For example, own
     * {A=1} merged with {A=2, B=3} gives {A=1, B=3}. A null argument throws NullPointerException.
     */
    public void propagateQualityOfService(Map<String, String> rtiqos) {
        for( Map.Entry<String, String> qosEntry : rtiqos.entrySet()) {
            if( !qualityOfService.containsKey(qosEntry.getKey())) {
                qualityOfService.put(qosEntry.getKey(), qosEntry.getValue());
               
            }
        }
    }

    public boolean hasQualityOfService(String name)
    {

        return this.qualityOfService.containsKey(name);
    }

}
