// Stand-in for OpenVPN for Android (de.blinkt.openvpn): the profile fields the app sets and reads.
package de.blinkt.openvpn;

import java.util.HashSet;

public class VpnProfile {

    public String mName;
    public String mServerName;
    public String mServerPort;
    public boolean mUseUdp;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    /** When true, the packages in mAllowedAppsVpn bypass the VPN; when false, only they use it. */
    public boolean mAllowedAppsVpnAreDisallowed = true;
}
