/*
 * ServerConfig reads key=value lines from a char array. Values are trimmed, only the keys url,
 * version and data are read (dataset and extra are not), a later data line replaces an earlier
 * one, and a missing key gives null.
 */
package com.jalravia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ServerConfigTest {

    @Test
    public void readsUrlVersionAndDataLinesOnly() {
        ServerConfig config = new ServerConfig(("url= http://a.example \nversion=3\ndataset=x\nextra=e\n"
                + "data=one\ndata=two\n").toCharArray());
        assertEquals("http://a.example", config.getUrl());
        assertEquals("3", config.getVersion());
        assertEquals("two", config.getData());
        assertNull(config.getExtra());
        ServerConfig partial = new ServerConfig("version=4\n".toCharArray());
        assertNull(partial.getUrl());
        assertNull(partial.getData());
        assertEquals("4", partial.getVersion());
    }
}
