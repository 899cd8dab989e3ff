package com.altevio.di.artifacts.example;

import com.altevio.di.artifacts.realtimeintegration.RealtimeIntegration;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

/**
 * Example: reads the realtime integration in the JSON file named on the command line and
 * writes it back as formatted JSON.
 */
public class PrintRealtimeIntegration
{

    public static void main(String[] args) throws IOException
    {
        if (args.length != 1) {
            System.err.println("usage: PrintRealtimeIntegration integration.json");
            System.exit(2);
        }
        ObjectMapper mapper = new ObjectMapper();
        RealtimeIntegration rti = mapper.readValue(new File(args[0]), RealtimeIntegration.class);
        System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(rti));
    }
}
