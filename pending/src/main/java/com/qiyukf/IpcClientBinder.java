/*
 * Binds to IPCCommunicationAndroidService and keeps a client session attached to it. connect
 * builds an IpcSession around clientBinder and binds with BIND_AUTO_CREATE. On connection the
 * server proxy is stored, listeners get onConnected, and the server is asked to attach, whose
 * callback fires onAttached. Packets the server pushes arrive in clientBinder and go to registered
 * ServiceKeepers. On disconnect the session is detached and a new one is bound, while destroy
 * detaches, unbinds and clears the keepers.
 */
package com.qiyukf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.qiyukf.android.extension.servicekeeper.service.ipc.server.IPCCommunicationAndroidService;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class IpcClientBinder implements IpcClient {
    private Context context;
    private IpcConfig config;
    /**
     * Session wrapping clientBinder; recreated on every bind and nulled by detach, so null here
     * means there is no live session.
     */
    private IpcSession ipcClient;
    /**
     * Server proxy set in onServiceConnected and nulled by detach.
     */
    private IpcServer ipcServer;
    /**
     * Copy-on-write, so onReceive can iterate while keepers are added or removed without
     * ConcurrentModificationException.
     */
    private Set<ServiceKeeper> serviceKeepers = new CopyOnWriteArraySet<>();
    /**
     * Null until the first addListener; weak references let listeners be collected, and cleared
     * ones are skipped when notifying.
     */
    private Set<WeakReference<IpcListener>> listeners;

    public IpcClientBinder(Context context, IpcConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public void connect() {
        bindIpcService();
    }

    @Override
    public void destroy() {
        try {
            // Detach runs before unbindService, while ipcServer still holds the proxy; a Throwable
            // from any step is logged and skips the steps after it.
            detach();

            context.unbindService(serviceConnection);
            notifyListenersDetached();
        } catch (Throwable e) {
            Log.e("ExtensionLog", "[IIPCClientBinder]destroy, detach error, e: ", e);
        }

        // Runs whether or not the try failed, so no keeper gets packets after destroy.
        serviceKeepers.clear();
    }

    @Override
    public void addServiceKeeper(ServiceKeeper serviceKeeper) {
        serviceKeepers.add(serviceKeeper);
    }

    @Override
    public void removeServiceKeeper(ServiceKeeper serviceKeeper) {
        serviceKeepers.remove(serviceKeeper);
    }

    @Override
    public IpcServer getServer() {
        return ipcServer;
    }

    @Override
    public IpcConfig getConfig() {
        return config;
    }

    public void addListener(IpcListener listener) {
        if (listeners == null) {
            listeners = new LinkedHashSet<>();
        }

        // Deduplicates by comparing referents, so adding the same listener twice keeps one entry.
        for (WeakReference<IpcListener> l : listeners) {
            if (ObjectUtils.equals(l.get(), listener)) {
                return;
            }
        }

        listeners.add(new WeakReference<>(listener));
    }

    public void notifyListenersDetached() {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (WeakReference<IpcListener> weakReference : listeners) {
                if (weakReference != null) {
                    IpcListener listener = weakReference.get();
                    if (listener != null) {
                        listener.onDetached();
                    }
                }
            }
        }
    }

    /**
     * Fires onConnected as soon as the service binds, before the server confirms attach, which
     * later triggers notifyListenersAttached.
     */
    public void notifyListenersAttachedAll() {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (WeakReference<IpcListener> weakReference : listeners) {
                if (weakReference != null) {
                    IpcListener listener = weakReference.get();
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            }
        }
    }

    private void notifyListenersAttached() {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (WeakReference<IpcListener> weakReference : listeners) {
                if (weakReference != null) {
                    IpcListener listener = weakReference.get();
                    if (listener != null) {
                        listener.onAttached();
                    }
                }
            }
        }
    }

    private void notifyListenersReleased() {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (WeakReference<IpcListener> weakReference : listeners) {
                if (weakReference != null) {
                    IpcListener listener = weakReference.get();
                    if (listener != null) {
                        listener.onReleased();
                    }
                }
            }
        }
    }

    /**
     * Called after a disconnect: listeners hear onDetached, then a fresh session is bound.
     */
    public void reconnect2() {
        Log.w("ExtensionLog", "[IPCClientBinder]onServiceDisconnectedException, reconnect()...");
        notifyListenersDetached();

        bindIpcService();
    }

    private void bindIpcService() {
        // ipcClient must be set before binding, because onServiceConnected throws if it is null.
        ipcClient = new IpcSession(config, clientBinder);
        context.bindService(new Intent(context, IPCCommunicationAndroidService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void detach() throws RemoteException {
        // Without both a server and a session there is nothing to detach, which makes repeated
        // detach calls no-ops.
        if (ipcServer == null || ipcClient == null) {
            return;
        }

        Log.i("ExtensionLog", "[IPCClientBinder]detach...");

        try {
            // The server calls onDone when detach completes, which reaches listeners as
            // onReleased.
            ipcServer.detach(config, ipcClient, new Callback.Stub() {
                @Override
                public void onDone() throws RemoteException {
                    notifyListenersReleased();
                }
            });
        } catch (Throwable e) {
            Log.e("ExtensionLog", "[IPCClientBinder]detach, ipcServer.detach error: ", e);
        } finally {
            // Cleared in finally, so the client counts as detached even if the remote call failed.
            ipcServer = null;
            ipcClient = null;
        }
    }

    private final IBinder clientBinder = new IpcBinder.Stub() {
        @Override
        public void onReceive(String serviceUniId, IpcPacket p) throws RemoteException {
            Log.i("ExtensionLog", "[IPCClientBinder]clientBinder, onReceive, type: " + serviceUniId + ", p: " + p + ", pid: " + Process.myPid());
            // With no keepers, the packet is dropped without a log line.
            if (!CollectionUtils.isEmpty(serviceKeepers)) {
                boolean serviceFound = false;
                Set<ServiceKeeper> serviceKeepers = IpcClientBinder.this.serviceKeepers;
                // Every keeper is asked, so the packet reaches each keeper whose service for this
                // id is a ReceiverService, not just the first.
                for (ServiceKeeper serviceKeeper : serviceKeepers) {
                    Service ser = serviceKeeper.getService(serviceUniId);
                    if (ser instanceof ReceiverService) {
                        ((ReceiverService) ser).receive(p);
                        serviceFound = true;
                    }
                }

                // 找不到对应的service
                if (!serviceFound) {
                    Log.e("ExtensionLog", "[IPCClientBinder]binder.onReceive, the service uniqueId[" + serviceUniId + "] not found !, bindServiceKeepers.size: " + serviceKeepers.size());
                }
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ipcServer = IpcServer.Stub.asInterface(service);
            Log.i("ExtensionLog", "[IPCClientBinder]serviceConnection.onServiceConnected, ipcServer: " + ipcServer);

            if (ipcClient == null) {
                throw new IllegalArgumentException("[ze]serviceConnection.onServiceConnected, binderWrapper is null !");
            }

            notifyListenersAttachedAll();

            try {
                if (ipcServer != null) {
                    // The server's onDone fires onAttached, after the onConnected already sent.
                    ipcServer.attach(config, ipcClient, new Callback.Stub() {
                        @Override
                        public void onDone() throws RemoteException {
                            notifyListenersAttached();
                        }
                    });
                }
            } catch (RemoteException e) {
                Log.e("ExtensionLog", "[ze]serviceConnection.onServiceConnected error: ", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ExtensionLog", "[IPCClientBinder]serviceConnection, onServiceDisconnected, name: " + name);

            // nothing to do
            if (ipcClient == null) {
                Log.e("ExtensionLog", "[ze]serviceConnection.onServiceDisconnected, binderWrapper is null !");
                return;
            }

            try {
                // Clears the stale proxy and session before reconnect2 binds a new session.
                detach();
            } catch (Throwable e) {
                Log.e("ExtensionLog", "[ze]serviceConnection.onServiceDisconnected detach error: ", e);
            }

            reconnect2();
        }
    };
}
