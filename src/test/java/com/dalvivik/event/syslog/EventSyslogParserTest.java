/*
 * Checks that EventSyslogParser turns one syslog line into the field map that it hands to the rule
 * engine. An engine subclass replaces sendEvent to collect events in a queue. The parser reads
 * lines from a BoundlessBlockingQueue once its services are started. The test enqueues one line,
 * waits for the event and checks each field, including those split out of the src and dst values.
 */
package com.dalvivik.event.syslog;

import static org.junit.Assert.assertEquals;

import com.dalvivik.event.engine.EventECEngine;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventSyslogParserTest {

    @Test
    public void parsesASyslogLineIntoTheEventFieldsTheRulesRead() throws Exception {
        BlockingQueue<Map<String, String>> events = new LinkedBlockingQueue<Map<String, String>>();
        // The overriding sendEvent only collects each event, so no rules run and the test can read
        // the map.
        EventECEngine engine = new EventECEngine("EventSyslogParserTest", new HashMap<String, Object>(), 1) {
            @SuppressWarnings("unchecked")
            public void sendEvent(Object event) {
                events.add((Map<String, String>) event);
            }
        };
        BoundlessBlockingQueue queue = new BoundlessBlockingQueue();
        EventSyslogParser parser = new EventSyslogParser("EventSyslogParserTest", queue, engine);
        // The parser must be started before the line is queued so that it takes the line from the
        // queue.
        parser.startupServices();
        // After the "<134>" priority come key=value pairs; quoted values may contain spaces and
        // lose their quotes.
        queue.enqueue("<134>id=firewall sn=0017C5123456 time=\"2024-01-15 10:00:00\" c=32 m=82"
                + " msg=\"Possible port scan detected\" src=10.0.0.5:1234:X1:host.example dst=192.168.1.10:443:X0");
        // Waits up to 10 seconds. On timeout poll returns null, and the first get below then fails
        // the test with a NullPointerException.
        Map<String, String> event = events.poll(10, TimeUnit.SECONDS);
        // Shutting down before the assertions stops the parser even when an assertion fails.
        parser.shutdownServices();

        assertEquals("firewall", event.get("id"));
        assertEquals("0017C5123456", event.get("sn"));
        assertEquals("2024-01-15 10:00:00", event.get("time"));
        assertEquals("82", event.get("m"));
        assertEquals("Possible port scan detected", event.get("msg"));
        // src is split on ':' into IP, port, interface and DNS name; dst carries no DNS part.
        assertEquals("10.0.0.5", event.get("srcIP"));
        assertEquals("1234", event.get("srcPort"));
        assertEquals("X1", event.get("srcIf"));
        assertEquals("host.example", event.get("srcDNS"));
        assertEquals("192.168.1.10", event.get("dstIP"));
        assertEquals("443", event.get("dstPort"));
        assertEquals("X0", event.get("dstIf"));
        // attackType does not appear in the line, so the parser derives it from the other fields.
        assertEquals("1", event.get("attackType"));
    }
}
