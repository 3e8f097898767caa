// Stand-in for OpenVPN for Android (de.blinkt.openvpn): the current connection state and its listeners.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public enum ConnectionStatus {
        LEVEL_START,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_CONNECTED,
        LEVEL_NOTCONNECTED
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    /** True while starting, connecting or connected. */
    public static synchronized boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** Adds the listener and calls it back at once with the current state. */
    public static void addStateListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        String state;
        String message;
        ConnectionStatus level;
        synchronized (VpnStatus.class) {
            state = lastState;
            message = lastMessage;
            level = lastLevel;
        }
        listener.updateState(state, message, 0, level);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    /** The stand-in has no resources of its own, so localizedResId is always 0. */
    static void updateState(String state, String message, ConnectionStatus level) {
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = message;
            lastLevel = level;
        }
        for (StateListener listener : listeners) {
            listener.updateState(state, message, 0, level);
        }
    }
}
