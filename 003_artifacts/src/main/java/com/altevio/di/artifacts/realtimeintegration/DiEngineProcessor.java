/*
 * A processor that carries the runtime configuration and the incoming, outgoing and fault message
 * strings for an execution engine step. Its constructor sets the inherited type to the same label
 * under which Processor registers this subtype for JSON.
 */
package com.altevio.di.artifacts.realtimeintegration;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import javax.xml.bind.annotation.XmlElement;

public class DiEngineProcessor extends Processor
{

    private String incomingDJMessage;
    private String outgoingDJMessage;
    private String faultDJMessage;

    @XmlElement(required = true)
    private RuntimeConfig runtimeConfig;

    public DiEngineProcessor()
    {
        super();
        this.type = "Data Integrator Execution Engine";
    }

    public RuntimeConfig getRuntimeConfig()
    {
        return runtimeConfig;
    }

    public void setRuntimeConfig(RuntimeConfig runtimeConfig)
    {
        this.runtimeConfig = runtimeConfig;
    }

    public String getIncomingDJMessage() {
        return incomingDJMessage;
    }

    public void setIncomingDJMessage(String incomingDJMessage) {
        this.incomingDJMessage = incomingDJMessage;
    }

    public String getOutgoingDJMessage() {
        return outgoingDJMessage;
    }

    public String getFaultDJMessage() {
        return faultDJMessage;
    }

    public void setOutgoingDJMessage(String outgoingDJMessage) {
        this.outgoingDJMessage = outgoingDJMessage;
    }

    public void setFaultDJMessage(String faultDJMessage) {
        this.faultDJMessage = faultDJMessage;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        final DiEngineProcessor b = (DiEngineProcessor) other;

        // Because the constructor gives every instance the same type, two instances of this class
        // are equal unless type has been reassigned; faultDJMessage is not compared either.
        // Comparing only type keeps equals consistent with Processor.hashCode.
        if (!b.type.equals(this.type)) {
            return false;
        }       
        
        // Ignore runtimeConfig, incomingDJMessage, and outgoingDJMessage
        
        return true;
    }
}
