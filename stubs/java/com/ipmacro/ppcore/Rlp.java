package com.ipmacro.ppcore;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for PPCore's relay table: keeps the relay peers it is given. */
public final class Rlp {
    private static final List<String> PEERS = new ArrayList<>();

    private Rlp() {
    }

    public static synchronized void addPeer(String id, int peerId, String app, String ip, int port, boolean tcp) {
        PEERS.add(id + "/" + peerId + "/" + app + "@" + ip + ":" + port + (tcp ? "/tcp" : "/udp"));
    }

    public static synchronized List<String> getPeers() {
        return new ArrayList<>(PEERS);
    }
}
