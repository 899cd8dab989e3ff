/*
 * Models one realtime integration: its name, numeric id, two flags, the fatal-message folder, the
 * receiving, sending and fault endpoints, the processor between them, a lifecycle state,
 * quality-of-service settings and macros. Endpoint setters check each endpoint's category against
 * its slot. The processor and inbound receiver may not be set to null, though both start out null.
 * Quality-of-service entries pass through RealtimeQualityOfServiceEnum, which drops unknown keys
 * and invalid boolean values. Macro lists are exposed directly for binding and are recreated on
 * add if they were set to null.
 */
package com.altevio.di.artifacts.realtimeintegration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.altevio.di.artifacts.shared.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RealtimeIntegration
{

    public enum State
    {

        STOPPED, RUNNING, PAUSED, DRAINING, DELETED
    }

    private String name;
    /**
     * Starts at 0 until setId is called; nothing in this class assigns ids.
     */
    private int id = 0;
    private boolean startOnDiStart;
    private boolean debugEndpointEnabled;
    private String fatalMessageFolder;
    private Endpoint inReceiver;
    private Endpoint outSender;
    private Endpoint faultSender;
    private Processor processor;
    /**
     * New integrations start STOPPED, and setState accepts any state, including null, with no
     * transition checks.
     */
    private State state = State.STOPPED;
    /**
     * Keys are stored under the canonical enum name, e.g. "persistent" is stored as "PERSISTENT".
     */
    private Map<String, String> qualityOfService = new HashMap<String, String>();
    private List<NameValuePair> macros = new ArrayList<NameValuePair>();
    private List<String> macroSetNames = new ArrayList<String>();

    @JsonProperty("debug_endpoint_enabled")
    @XmlElement(name = "debug_endpoint_enabled")
    public boolean getDebugEndpointEnabled()
    {
        return debugEndpointEnabled;
    }

    @JsonProperty("debug_endpoint_enabled")
    public void setDebugEndpointEnabled(boolean debugEnabled)
    {
        debugEndpointEnabled = debugEnabled;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Processor getProcessor()
    {
        return processor;
    }

    public void setProcessor(Processor processor) throws NullPointerException
    {
        if (processor == null) {
            throw new NullPointerException("The processor for a realtime integration must not be null");
        }
        this.processor = processor;
    }

    @JsonProperty("start_on_di_start")
    @XmlElement(name = "start_on_di_start")
    public boolean getStartOnDiStart()
    {
        return startOnDiStart;
    }

    @JsonProperty("start_on_di_start")
    public void setStartOnDiStart(boolean startOnDiStart)
    {
        this.startOnDiStart = startOnDiStart;
    }

    @JsonProperty("in_receiver")
    @XmlElement(name = "in_receiver")
    public Endpoint getInReceiver()
    {
        return inReceiver;
    }

    /**
     * Rejects null and any endpoint whose category is not RECEIVER; an endpoint with no category
     * set also fails, since null is not RECEIVER.
     */
    @JsonProperty("in_receiver")
    public void setInReceiver(Endpoint in) throws IllegalArgumentException, NullPointerException
    {
        if (in == null) {
            throw new NullPointerException("\"inReceiver\" endpoint must not be null");
        }
        if (in.getCategory() != Endpoint.Category.RECEIVER) {
            throw new IllegalArgumentException("Illegal Endpoint for \"inReceiver\", must be RECEIVER");
        }
        inReceiver = in;
    }

    @JsonProperty("out_sender")
    @XmlElement(name = "out_sender")
    public Endpoint getOutSender()
    {
        return outSender;
    }

    /**
     * Null is accepted here to clear the slot, unlike setInReceiver; a non-null endpoint must be
     * SENDER.
     */
    @JsonProperty("out_sender")
    public void setOutSender(Endpoint out) throws IllegalArgumentException
    {
        if (out != null) {
            if (out.getCategory() != Endpoint.Category.SENDER) {
                throw new IllegalArgumentException("Illegal Endpoint for \"outSender\", must be SENDER");
            }
        }
        outSender = out;
    }

    @JsonProperty("fault_sender")
    @XmlElement(name = "fault_sender")
    public Endpoint getFaultSender()
    {
        return faultSender;
    }

    /**
     * Same rule as setOutSender, but the category must be FAULT.
     */
    @JsonProperty("fault_sender")
    public void setFaultSender(Endpoint fault) throws IllegalArgumentException
    {
        if (fault != null) {
            if (fault.getCategory() != Endpoint.Category.FAULT) {
                throw new IllegalArgumentException("Illegal Endpoint for \"faultSender\", must be FAULT");
            }
        }
        faultSender = fault;
    }


    @JsonProperty("fatal_message_folder")
    @XmlElement(name = "fatal_message_folder")
    public String getFatalMessageFolder()
    {
        return fatalMessageFolder;
    }

    @JsonProperty("fatal_message_folder")
    public void setFatalMessageFolder(String fatalMessageFolder)
    {
        this.fatalMessageFolder = fatalMessageFolder;
    }

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    /**
     * Mixes the same twelve fields that equals compares, leaving out id, so two integrations that
     * differ only by id are equal and hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 47 * hash + (this.startOnDiStart ? 1 : 0);
        hash = 47 * hash + (this.debugEndpointEnabled ? 1 : 0);
        hash = 47 * hash + (this.fatalMessageFolder != null ? this.fatalMessageFolder.hashCode() : 0);
        hash = 47 * hash + (this.inReceiver != null ? this.inReceiver.hashCode() : 0);
        hash = 47 * hash + (this.outSender != null ? this.outSender.hashCode() : 0);
        hash = 47 * hash + (this.faultSender != null ? this.faultSender.hashCode() : 0);
        hash = 47 * hash + (this.processor != null ? this.processor.hashCode() : 0);
        hash = 47 * hash + (this.state != null ? this.state.hashCode() : 0);
        hash = 47 * hash + (this.qualityOfService != null ? this.qualityOfService.hashCode() : 0);
        hash = 47 * hash + (this.macros != null ? this.macros.hashCode() : 0);
        hash = 47 * hash + (this.macroSetNames != null ? this.macroSetNames.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RealtimeIntegration other = (RealtimeIntegration) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.startOnDiStart != other.startOnDiStart) {
            return false;
        }
        if (this.debugEndpointEnabled != other.debugEndpointEnabled) {
            return false;
        }
        if ((this.fatalMessageFolder == null) ? (other.fatalMessageFolder != null) : !this.fatalMessageFolder.equals(other.fatalMessageFolder)) {
            return false;
        }
        // Reference-equal values, including both null, pass; otherwise this side must be non-null
        // and equal by Endpoint.equals.
        if (this.inReceiver != other.inReceiver && (this.inReceiver == null || !this.inReceiver.equals(other.inReceiver))) {
            return false;
        }
        if (this.outSender != other.outSender && (this.outSender == null || !this.outSender.equals(other.outSender))) {
            return false;
        }
        if (this.faultSender != other.faultSender && (this.faultSender == null || !this.faultSender.equals(other.faultSender))) {
            return false;
        }
        // Delegates to the subclass equals; for DiEngineProcessor that compares only the type.
        if (this.processor != other.processor && (this.processor == null || !this.processor.equals(other.processor))) {
            return false;
        }
        if (this.state != other.state) {
            return false;
        }
        if (this.qualityOfService != other.qualityOfService && (this.qualityOfService == null || !this.qualityOfService.equals(other.qualityOfService))) {
            return false;
        }
        if (this.macros != other.macros && (this.macros == null || !this.macros.equals(other.macros))) {
            return false;
        }
        if (this.macroSetNames != other.macroSetNames && (this.macroSetNames == null || !this.macroSetNames.equals(other.macroSetNames))) {
            return false;
        }
        return true;
    }
    
    
    /**
     * Returns a copy, so changes must go through addQualityOfService or setQualityOfService to be
     * validated.
     */
    public Map<String, String> getQualityOfService()
    {
        return new HashMap<String, String>(this.qualityOfService);
    }

    /**
     * Replaces the whole map, then re-adds each entry through addQualityOfService, so unknown keys
     * and rejected values are dropped without any error.
     */
    public void setQualityOfService(Map<String, String> qualityOfService)
    {
        if (qualityOfService == null) {
            throw new NullPointerException("setQualityOfService(null) not allowed");
        }

        this.qualityOfService = new HashMap<String, String>();

        for (Map.Entry<String, String> qos : qualityOfService.entrySet()) {
            addQualityOfService(qos.getKey(), qos.getValue());
        }
    }

    /**
     * Keeps the entry only if name maps to a known setting, ignoring case. A boolean setting
     * (PERSISTENT) also needs TRUE or FALSE in any case: ("persistent","yes") is dropped, while
     * ("persistent","true") is stored as PERSISTENT=true, with the value kept as given. The other
     * settings have no allowed-value list, so any value is stored. A null name throws
     * NullPointerException.
     */
    public void addQualityOfService(String name, String value)
    {

        RealtimeQualityOfServiceEnum rtqos = RealtimeQualityOfServiceEnum.getRealtimeQualityOfServiceEnum(name);

        if (rtqos != null) {

            if (rtqos.getAllowableValues() != null) {

                if (rtqos.isAllowableValue(value)) {
                    this.qualityOfService.put(rtqos.getName(), value);
                } 

            } else {
                this.qualityOfService.put(rtqos.getName(), value);
            }

        } 
    }

    /**
     * Lookups are case-sensitive against the stored canonical names, so "persistent" gives false
     * even after it was added.
     */
    public boolean hasQualityOfService(String name)
    {
        return this.qualityOfService.containsKey(name);
    }

    /**
     * Returns the live list, not a copy; it is null only after setMacroSetNames(null).
     */
    @XmlElementWrapper(name = "macroSetNames")
    @XmlElements(@XmlElement(name = "unnamedListElement", type = String.class))
    public List<String> getMacroSetNames()
    {
        return this.macroSetNames;
    }

    public void setMacroSetNames(List<String> macroSetNames)
    {
        this.macroSetNames = macroSetNames;
    }

    /**
     * Recreates the list if null was set, so adding always has a list to append to.
     */
    public void addMacroSetName(String setName)
    {
        if (macroSetNames == null) {
            macroSetNames = new ArrayList<String>();
        }

        macroSetNames.add(setName);
    }
    
    @XmlElementWrapper(name = "macroDefinitions")
    @XmlElements(@XmlElement(name = "unnamedListElement", type = NameValuePair.class))
    public List<NameValuePair> getMacroDefinitions()
    {
        return this.macros;
    }

    public void setMacroDefinitions(List<NameValuePair> macros)
    {
        this.macros = macros;
    }

    public void addMacroDefinition(NameValuePair macro)
    {
        if (macros == null) {
            macros = new ArrayList<NameValuePair>();
        }

        macros.add(macro);
    }

    /**
     * Wraps the pair in a NameValuePair and appends it, keeping earlier macros with the same name.
     */
    public void addMacroDefinition(String name, String value)
    {
        if (macros == null) {
            macros = new ArrayList<NameValuePair>();
        }

        macros.add(new NameValuePair(name, value));
    }
}
