// Stand-in for OpenVPN for Android (de.blinkt.openvpn): parses the client config options the stand-in engine uses.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** Each option name with the words of every line that gives it, in order. */
    private final Map<String, List<String[]>> options = new HashMap<>();

    /** One option per line; '#' and ';' lines are comments and inline blocks such as <ca>...</ca> are skipped. */
    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String inlineTag = null;
        String line;
        while ((line = in.readLine()) != null) {
            String text = line.trim();
            if (inlineTag != null) {
                if (text.equals("</" + inlineTag + ">")) {
                    inlineTag = null;
                }
                continue;
            }
            if (text.isEmpty() || text.startsWith("#") || text.startsWith(";")) {
                continue;
            }
            if (text.startsWith("<") && text.endsWith(">") && !text.startsWith("</")) {
                // The block's contents are dropped, so <ca>, <cert> and <key> data is never kept,
                // unlike the real parser, which stores it in the profile.
                inlineTag = text.substring(1, text.length() - 1);
                continue;
            }
            // Words are split on whitespace only, and quotes are not handled as the real parser
            // handles them.
            String[] words = text.split("\\s+");
            List<String[]> given = options.get(words[0]);
            if (given == null) {
                given = new ArrayList<>();
                options.put(words[0], given);
            }
            given.add(words);
        }
        if (inlineTag != null) {
            throw new ConfigParseError("Inline block <" + inlineTag + "> is not closed");
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (!options.containsKey("client") && !options.containsKey("tls-client")) {
            throw new ConfigParseError("Not a client config: \"client\" or \"tls-client\" is missing");
        }
        String[] dev = last("dev");
        if (dev == null || dev.length < 2 || !dev[1].equals("tun")) {
            throw new ConfigParseError("Only \"dev tun\" is supported");
        }
        List<String[]> remotes = options.get("remote");
        // Unlike the real parser, which keeps several remotes as connection entries, any count but
        // one is rejected.
        if (remotes == null || remotes.size() != 1) {
            throw new ConfigParseError("Exactly one \"remote\" is needed, found "
                    + (remotes == null ? 0 : remotes.size()));
        }
        String[] remote = remotes.get(0);
        if (remote.length < 3) {
            throw new ConfigParseError("\"remote\" needs a host and a port");
        }
        int port;
        try {
            port = Integer.parseInt(remote[2]);
        } catch (NumberFormatException e) {
            port = 0;
        }
        if (port < 1 || port > 65535) {
            throw new ConfigParseError("Invalid remote port: " + remote[2]);
        }
        String[] proto = last("proto");
        String protocol = proto == null || proto.length < 2 ? "udp" : proto[1];
        boolean udp;
        if (protocol.equals("udp")) {
            udp = true;
        } else if (protocol.equals("tcp") || protocol.equals("tcp-client")) {
            udp = false;
        } else {
            throw new ConfigParseError("Unsupported proto: " + protocol);
        }

        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote[1];
        profile.mServerPort = String.valueOf(port);
        profile.mUseUdp = udp;
        return profile;
    }

    private String[] last(String option) {
        List<String[]> given = options.get(option);
        return given == null ? null : given.get(given.size() - 1);
    }
}
