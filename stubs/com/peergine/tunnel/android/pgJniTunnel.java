/*
 * Stand-in for the Peergine P2P tunnel (com.peergine.tunnel.android.pgJniTunnel, a JNI library that
 * is not served). Every peer is reached on this machine's loopback: ConnectAdd listens on the local
 * address the app uses (e.g. 127.0.0.1:8082) and forwards each connection, as plain TCP, to the
 * peer's address on loopback, where the stand-in server plays the device. Only the members the app
 * calls; a call returns 0 on success, else an error code.
 */
package com.peergine.tunnel.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class pgJniTunnel {
    public static final int OK = 0;
    public static final int ERR_BAD_PARAM = 2;
    public static final int ERR_SYSTEM = 3;
    public static final int ERR_NOT_EXIST = 4;

    /** Peer type of a peer reached directly (LAN). */
    public static final int PEER_LAN = 0x81;

    public interface OnCallback {
        void Event(String sAct, String sData);
    }

    public static class OutVersion {
        public String sVersion = "";
    }

    public static class OutClientAddr {
        public String sClientAddr = "";
    }

    public static class OutPeerInfo {
        public int iType;
    }

    private static final Map<String, Forward> forwards = new HashMap<>();
    private static final Set<String> peers = new HashSet<>();
    private static OnCallback callback;

    public static synchronized int CallbackSet(OnCallback cb) {
        callback = cb;
        return OK;
    }

    /** Takes the config file and system info; nothing to log in to here. */
    public static synchronized int Start(String sCfgPath, String sSysInfo) {
        return sSysInfo == null ? ERR_BAD_PARAM : OK;
    }

    public static synchronized void Stop() {
        for (Forward f : forwards.values()) f.close();
        forwards.clear();
        peers.clear();
    }

    public static int Control(int iCtrl, String sParam) {
        return OK;
    }

    public static int VersionGet(OutVersion out) {
        out.sVersion = "loopback-forward";
        return OK;
    }

    /** A peer is known once a connection to it was added; it is reached over loopback. */
    public static synchronized int PeerInfoGet(String sPeerID, OutPeerInfo out) {
        if (!peers.contains(sPeerID)) return ERR_NOT_EXIST;
        out.iType = PEER_LAN;
        return OK;
    }

    /** Listens on sClientAddr and forwards each connection to sListenAddr (the peer's address). */
    public static synchronized int ConnectAdd(String sSessID, String sPeerID, int iType, int iOption,
                                              String sListenAddr, String sClientAddr, OutClientAddr out) {
        InetSocketAddress remote = parse(sListenAddr);
        InetSocketAddress local = parse(sClientAddr);
        if (sPeerID == null || remote == null || local == null) return ERR_BAD_PARAM;
        Forward old = forwards.remove(sClientAddr);
        if (old != null) old.close();
        Forward f;
        try {
            f = new Forward(local, remote);
        } catch (IOException e) {
            return ERR_SYSTEM;
        }
        forwards.put(sClientAddr, f);
        peers.add(sPeerID);
        if (out != null) out.sClientAddr = sClientAddr;
        if (callback != null) callback.Event("ConnectAdd", sClientAddr);
        return OK;
    }

    public static synchronized int ConnectLocalDelete(String sSessID, String sClientAddr) {
        Forward f = forwards.remove(sClientAddr);
        if (f == null) return ERR_NOT_EXIST;
        f.close();
        if (callback != null) callback.Event("ConnectDelete", sClientAddr);
        return OK;
    }

    private static InetSocketAddress parse(String addr) {
        if (addr == null) return null;
        int colon = addr.lastIndexOf(':');
        if (colon <= 0) return null;
        try {
            int port = Integer.parseInt(addr.substring(colon + 1));
            if (port <= 0 || port > 65535) return null;
            return new InetSocketAddress(InetAddress.getByName(addr.substring(0, colon)), port);
        } catch (NumberFormatException | IOException e) {
            return null;
        }
    }

    /** One local listening port whose connections are piped to the remote address. */
    private static final class Forward implements Runnable {
        private final ServerSocket server;
        private final InetSocketAddress remote;
        private final Set<Socket> open = new HashSet<>();

        Forward(InetSocketAddress local, InetSocketAddress remote) throws IOException {
            this.remote = remote;
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(local);
            start(this, "pgTunnel " + local.getPort());
        }

        @Override
        public void run() {
            while (!server.isClosed()) {
                Socket client;
                try {
                    client = server.accept();
                } catch (IOException e) {
                    return;
                }
                Socket peer = new Socket();
                try {
                    peer.connect(remote, 5000);
                } catch (IOException e) {
                    closeQuietly(client);
                    closeQuietly(peer);
                    continue;
                }
                synchronized (open) {
                    open.add(client);
                    open.add(peer);
                }
                AtomicInteger running = new AtomicInteger(2);
                pipe(client, peer, running);
                pipe(peer, client, running);
            }
        }

        /** Copies one direction; EOF half-closes the other side, and the pair closes when both ended. */
        private void pipe(Socket from, Socket to, AtomicInteger running) {
            start(() -> {
                byte[] buf = new byte[16384];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    running.set(1);
                }
                if (running.decrementAndGet() <= 0) {
                    closeQuietly(from);
                    closeQuietly(to);
                    synchronized (open) {
                        open.remove(from);
                        open.remove(to);
                    }
                }
            }, "pgTunnel pipe");
        }

        void close() {
            closeQuietly(server);
            synchronized (open) {
                for (Socket s : open) closeQuietly(s);
                open.clear();
            }
        }
    }

    private static void start(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
