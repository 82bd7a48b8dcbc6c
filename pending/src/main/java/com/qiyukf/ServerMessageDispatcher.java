/*
 * Routes an IPC message to a handler chosen by its unique id type. The target name in the request
 * header selects the subscriber set from the container; with no subscribers the message is dropped
 * with a warning. The uniqueId string must name a UniqueIdType constant that has a registered
 * handler, or UnsupportedOperationException is thrown.
 */
package com.qiyukf;

import util.MathUtils;

import android.util.Log;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServerMessageDispatcher implements MessageDispatcher {

    /**
     * This map is filled once by the static block, and only the observable service type gets a
     * handler.
     */
    private static final HashMap<UniqueIdType, ServerMessageHandler> handlers = new HashMap<>();

    static {
        handlers.put(UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID, new ObservableServiceMessageHandler());
    }

    @Override
    public void dispatch(ConcurrentHashMap<String, Set<Subscriber>> container, String uniqueId, String data, RequestData reqData) {
        String skcName = reqData.getHeader().getTarget().getName();
        if (skcName == null) {
            throw new IllegalArgumentException("[sl]send, skcName is null !");
        }

        Set<Subscriber> subscribers = container.get(skcName);
        if (CollectionUtils.isEmpty(subscribers)) {// IPC客户端未注册任何订阅者，则不触发
            Log.w("ExtensionLog", "[sl]send, empty subscribers with skcName[" + skcName + "]");
            return;
        }

        UniqueIdType type;
        try {
            type = UniqueIdType.valueOf(uniqueId);
        } catch (Throwable t) {
            throw new UnsupportedOperationException(MathUtils.concat("[sl]Unique id type '", uniqueId, "' is not found !"));
        }
        ServerMessageHandler handler = handlers.get(type);

        if (handler == null) {
            throw new UnsupportedOperationException(MathUtils.concat("[sl]The ServerMessageHandler with Unique id type '", uniqueId, "' is not found !"));
        }

        handler.handle(subscribers, type, data, reqData);
    }
}
