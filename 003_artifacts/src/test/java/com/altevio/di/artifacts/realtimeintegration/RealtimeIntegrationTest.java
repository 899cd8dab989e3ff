/*
 * Tests RealtimeIntegration. A JSON round trip with Jackson keeps equality and hash codes for both
 * processor kinds. Endpoints are checked against their role, and quality-of-service maps are
 * normalised and propagated.
 */
package com.altevio.di.artifacts.realtimeintegration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.di.artifacts.runtimeconfig.LogLevel;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RealtimeIntegrationTest
{
    /**
     * Builds an endpoint of the given category with a fixed type and version.
     */
    static Endpoint endpoint(Endpoint.Category category)
    {
        Endpoint e = new Endpoint();
        e.setCategory(category);
        e.setType("JMS");
        e.setVersion("1.1");
        return e;
    }

    @Test
    void integrationSurvivesAJsonRoundTripWithEitherProcessor() throws Exception
    {
        RealtimeIntegration rti = new RealtimeIntegration();
        rti.setName("orders");
        Endpoint in = endpoint(Endpoint.Category.RECEIVER);
        in.addProperty("queue", "orders.in");
        in.addQualityOfService("LOCATION", "CoLocateWithProcessor");
        rti.setInReceiver(in);
        rti.setOutSender(endpoint(Endpoint.Category.SENDER));
        rti.setFaultSender(endpoint(Endpoint.Category.FAULT));
        rti.addMacroDefinition("dir", "/data");
        rti.addMacroSetName("prod");
        Map<String, String> qos = new HashMap<String, String>();
        qos.put("persistent", "yes");
        qos.put("log_max_days", "7");
        qos.put("FOO", "x");
        rti.setQualityOfService(qos);
        // Keys come back upper-cased. "FOO" is dropped, and so is persistent with "yes", while
        // "false" is later kept under PERSISTENT.
        assertEquals("{LOG_MAX_DAYS=7}", rti.getQualityOfService().toString());
        rti.addQualityOfService("Persistent", "false");
        // Copied into a TreeMap so the string has a fixed order.
        assertEquals("{LOG_MAX_DAYS=7, PERSISTENT=false}", new java.util.TreeMap<String, String>(rti.getQualityOfService()).toString());

        DiEngineProcessor engine = new DiEngineProcessor();
        RuntimeConfig config = new RuntimeConfig();
        config.setLogLevel(LogLevel.DEBUG);
        engine.setRuntimeConfig(config);
        engine.setIncomingDJMessage("in");
        rti.setProcessor(engine);

        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(rti);
        // The processor's type string is written into the JSON, and reading it back selects the
        // processor subclass.
        assertTrue(json.contains("\"type\":\"Data Integrator Execution Engine\""), json);
        RealtimeIntegration back = mapper.readValue(json, RealtimeIntegration.class);
        // Equality and hash code survive the round trip, and the processor's runtime config and
        // incoming message name come back.
        assertEquals(rti, back);
        assertEquals(rti.hashCode(), back.hashCode());
        assertEquals(LogLevel.DEBUG, ((DiEngineProcessor) back.getProcessor()).getRuntimeConfig().getLogLevel());
        assertEquals("in", ((DiEngineProcessor) back.getProcessor()).getIncomingDJMessage());

        rti.setProcessor(new PassthroughProcessor());
        back = mapper.readValue(mapper.writeValueAsString(rti), RealtimeIntegration.class);
        // The passthrough processor comes back as its own class, not the base type.
        assertEquals(PassthroughProcessor.class, back.getProcessor().getClass());
        assertEquals(rti, back);
        assertEquals(rti.hashCode(), back.hashCode());
    }

    @Test
    void endpointsMustFitTheirRole()
    {
        RealtimeIntegration rti = new RealtimeIntegration();
        // Each slot refuses an endpoint of the wrong category. inReceiver also refuses null, while
        // outSender accepts it.
        assertThrows(IllegalArgumentException.class, () -> rti.setInReceiver(endpoint(Endpoint.Category.SENDER)));
        assertThrows(NullPointerException.class, () -> rti.setInReceiver(null));
        assertThrows(IllegalArgumentException.class, () -> rti.setOutSender(endpoint(Endpoint.Category.RECEIVER)));
        assertThrows(IllegalArgumentException.class, () -> rti.setFaultSender(endpoint(Endpoint.Category.POISON)));
        rti.setOutSender(null);
        assertNull(rti.getOutSender());
    }

    @Test
    void endpointNamesQosPropagationAndComponentQosValues()
    {
        // Queue and route names join the id, the category in lower case and the kind, with hyphens
        // between them.
        assertEquals("12-fault-queue", Endpoint.Category.FAULT.getQueueName(12));
        assertEquals("7-receiver-route", Endpoint.Category.RECEIVER.getRouteName(7));

        Endpoint e = endpoint(Endpoint.Category.SENDER);
        e.addQualityOfService("PERSISTENT", "true");
        Map<String, String> rtiQos = new HashMap<String, String>();
        rtiQos.put("PERSISTENT", "false");
        rtiQos.put("LOG_LEVEL", "INFO");
        // Propagation keeps the endpoint's own PERSISTENT and adds the integration key it lacks,
        // here LOG_LEVEL.
        e.propagateQualityOfService(rtiQos);
        assertEquals("true", e.getQualityOfService().get("PERSISTENT"));
        assertEquals("INFO", e.getQualityOfService().get("LOG_LEVEL"));

        ComponentQualityOfServiceEnum location = ComponentQualityOfServiceEnum.getComponentQualityOfServiceEnum("location");
        // Both the QoS name and its value are matched without regard to case, and an unknown value
        // gives null.
        assertEquals("CoLocateWithProcessor", location.getValue("cOlOcAtEwItHpRoCeSsOr"));
        assertNull(location.getValue("Anywhere"));
    }
}
