/*
 * Base for the processing steps of an integration. Jackson writes and reads the subclass through a
 * "type" property whose value selects PassthroughProcessor or DiEngineProcessor, while the type
 * field itself is ignored as an ordinary property. Subclasses set type and supply equals.
 */
package com.altevio.di.artifacts.realtimeintegration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashMap;
import java.util.Map;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonIgnoreProperties("type")
@JsonSubTypes({
    @JsonSubTypes.Type(value = PassthroughProcessor.class, name = "Passthrough"),
    @JsonSubTypes.Type(value = DiEngineProcessor.class, name = "Data Integrator Execution Engine")
})
public abstract class Processor
{

    protected String type;
    protected Map<String, String> qualityOfService;

    public String getType()
    {
        return type;
    }

    @Override
    public abstract boolean equals(Object obj);

    // Every subclass's equals compares the type, so equal processors share this hash.
    @Override
    public int hashCode()
    {
        return type.hashCode();
    }

    // Creates the map on first call, also after setQualityOfService(null), so the result is never
    // null. Callers may add to the returned map directly, because unlike Endpoint no copy is made.
    public Map<String, String> getQualityOfService()
    {
        if (qualityOfService == null) {
            qualityOfService = new HashMap<String, String>();
        }
        return qualityOfService;
    }

    public void setQualityOfService(Map<String, String> qualityOfService) 
    {
        this.qualityOfService = qualityOfService;
    }
 
}
