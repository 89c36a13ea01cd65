/*
 * Holds a server URL, version, data string and an extra value, parsed from a character buffer of
 * key=value lines or passed in directly.
 */
package com.jalravia.config;

import java.util.Scanner;

public class ServerConfig {
    private String url;
    private String version;
    private String data;
    private String extra;

    public ServerConfig(char[] buf) {
        // Lines are matched by prefix: url=, version= and data= take the rest of the line trimmed,
        // e.g. "version= 2 " gives "2"; other lines are ignored, a repeated key keeps its last
        // value, and an absent key leaves its field null.
        String config = new String(buf);
        String line;
        Scanner scanner = new Scanner(config);
        while (scanner.hasNextLine()) {
            line = scanner.nextLine();
            if (line.startsWith("url=")) {
                this.url = line.substring(4).trim();
            } else if (line.startsWith("version=")) {
                this.version = line.substring(8).trim();
            } else if (line.startsWith("data=")) {
                this.data = line.substring(5).trim();
            }
        }
        scanner.close();
    }

    public ServerConfig(String url, String data, String version) {
        this.url = url;
        this.data = data;
        this.version = version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }
}
