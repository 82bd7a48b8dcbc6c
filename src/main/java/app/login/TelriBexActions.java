/*
 * Kotlin suspend lambda whose int mode picks one short action. Modes 0 and 2 stop the shared P2P
 * tunnel, 1 reads the stored login token, 3 tears down the shared socket connection, 4 sends a
 * resource-monitor request, 5 to 7 fetch device models from the native API, and any other mode
 * builds four cloud-phone menu entries. create copies the lambda for a new continuation, invoke
 * runs that copy, and invokeSuspend does the work. No branch passes a continuation on, so no call
 * here suspends.
 */
package app.login;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.Pair;
import app.mime.P2pTunnel;
import app.repo.ValraVanSocket;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import app.websocket.WebSocketClient;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.DeviceModel;
import com.dalmerix.cloud.nativeapi.NativeApis;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.WebSocket;
import ui.Helpers;

public final class TelriBexActions extends SuspendLambda implements Function2<Object, Object, Object> {

   /**
    * Values 0 to 7 have their own branches, and any other value uses the default branch, which is
    * the menu list.
    */
   public final int mode;

   public TelriBexActions(final int arity, Continuation completion, int mode) {
      super(arity, completion);
      this.mode = mode;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Copies keep the mode, with arity 2 to match Function2; an unknown mode becomes 8, which
      // still reaches the default branch. The value argument is not stored.
      switch (this.mode) {
         default:
            return new TelriBexActions(2, completion, 8);
         case 0:
            return new TelriBexActions(2, completion, 0);
         case 1:
            return new TelriBexActions(2, completion, 1);
         case 2:
            return new TelriBexActions(2, completion, 2);
         case 3:
            return new TelriBexActions(2, completion, 3);
         case 4:
            return new TelriBexActions(2, completion, 4);
         case 5:
            return new TelriBexActions(2, completion, 5);
         case 6:
            return new TelriBexActions(2, completion, 6);
         case 7:
            return new TelriBexActions(2, completion, 7);
      }
   }

   /**
    * Modes 0, 2, 3 and 4 ignore what invokeSuspend returns and always return the shared
    * Unit; the other modes pass that value on.
    */
   @Override
   public final Object invoke(Object value, Object completion) {
      int mode = this.mode;
      // value must be a CoroutineScope and completion a Continuation, or these casts throw
      // ClassCastException.
      CoroutineScope scope = (CoroutineScope) value;
      Continuation callback = (Continuation) completion;
      switch (mode) {
         default:
            // Each branch runs a fresh copy from create and passes Unit as its resume value.
            return ((TelriBexActions) this.create(scope, callback)).invokeSuspend(Unit.INSTANCE);
         case 0: {
            TelriBexActions action = (TelriBexActions) this.create(scope, callback);
            Unit done = Unit.INSTANCE;
            action.invokeSuspend(done);
            return done;
         }
         case 1:
            return ((TelriBexActions) this.create(scope, callback)).invokeSuspend(Unit.INSTANCE);
         case 2: {
            TelriBexActions action = (TelriBexActions) this.create(scope, callback);
            Unit done = Unit.INSTANCE;
            action.invokeSuspend(done);
            return done;
         }
         case 3: {
            TelriBexActions action = (TelriBexActions) this.create(scope, callback);
            Unit done = Unit.INSTANCE;
            action.invokeSuspend(done);
            return done;
         }
         case 4: {
            TelriBexActions action = (TelriBexActions) this.create(scope, callback);
            Unit done = Unit.INSTANCE;
            action.invokeSuspend(done);
            return done;
         }
         case 5:
            return ((TelriBexActions) this.create(scope, callback)).invokeSuspend(Unit.INSTANCE);
         case 6:
            return ((TelriBexActions) this.create(scope, callback)).invokeSuspend(Unit.INSTANCE);
         case 7:
            return ((TelriBexActions) this.create(scope, callback)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      int mode = this.mode;
      Unit done = Unit.INSTANCE;
      switch (mode) {
         default: {
            // throwOnFailure rethrows when the resume value is a failed Result; with Unit it
            // returns normally.
            ResultKt.throwOnFailure(result);
            final ArrayList list = new ArrayList();
            // Each Pair holds a drawable id and a string label id, and the list order is reboot,
            // shutdown, recover, delete.
            final Pair reboot = new Pair(R.drawable.ic_cloud_phone_menu_reboot, R.string.cloud_phone_label_reboot);
            final Pair shutdown = new Pair(R.drawable.ic_cloud_phone_menu_shutdown, R.string.cloud_phone_label_shutdown);
            final Pair recover = new Pair(R.drawable.ic_cloud_phone_menu_recover, R.string.cloud_phone_label_recover);
            final Pair delete = new Pair(R.drawable.ic_cloud_phone_menu_delete, R.string.cloud_phone_label_delete);
            list.add(reboot);
            list.add(shutdown);
            list.add(recover);
            list.add(delete);
            return list;
         }
         case 0: {
            ResultKt.throwOnFailure(result);
            // Stops the tunnel held by the shared P2pTunnel instance and returns Unit.
            P2pTunnel.Companion.getInstance().stopTunnel();
            return done;
         }
         case 1:
            ResultKt.throwOnFailure(result);
            // Returns the value saved under login_token in the default MMKV store, or the given
            // default when that key is absent.
            return MMKV.defaultMMKV().decodeString("login_token", "");
         case 2: {
            ResultKt.throwOnFailure(result);
            P2pTunnel.Companion.getInstance().stopTunnel();
            return done;
         }
         case 3: {
            ResultKt.throwOnFailure(result);
            // Tears the shared socket manager down in order: cancel its listener scope, close the
            // socket, then shut down the HTTP client's dispatcher executor. Each part that is null
            // is skipped.
            final app.ble2.WebSocketClient valraVanSocket = ValraVanSocket.webSocketManager;
            final CoroutineScope listener = valraVanSocket.getListener();
            if (listener != null) {
               CoroutineScopeKt.cancel(listener, null);
            }
            final WebSocket webSocket = valraVanSocket.getWebSocket();
            if (webSocket != null) {
               // 1000 is the WebSocket normal-closure status code.
               webSocket.close(1000, "The user exits voluntarily.");
            }
            final OkHttpClient httpClient = valraVanSocket.getHttpClient();
            if (httpClient != null) {
               final Dispatcher dispatcher = httpClient.dispatcher();
               if (dispatcher != null) {
                  final ExecutorService service = dispatcher.executorService();
                  if (service != null) {
                     // shutdown lets already submitted calls finish but accepts no new ones.
                     service.shutdown();
                  }
               }
            }
            return done;
         }
         case 4: {
            ResultKt.throwOnFailure(result);
            final String mServerUrl = WebSocketClient.INSTANCE.getServerUrl();
            // Calls sendResourceMonitorRequest(true) on the shared WebSocketClient instance and
            // then returns Unit.
            WebSocketClient.INSTANCE.sendResourceMonitorRequest(true);
            return done;
         }
         case 5: {
            ResultKt.throwOnFailure(result);
            final kotlin.Lazy<NativeApis> apis = NativeApis.lazyInstance;
            // Reads devices from the lazily created NativeApis instance with the argument 3000000,
            // copies them into a list while checking each one, and returns them as a new
            // DeviceModel array.
            final DeviceModel[] models = apis.getValue().nativeGetDevices(3000000);
            final ArrayList list = new ArrayList(models.length);
            for (DeviceModel model : models) {
               // A null element throws here, so the returned array holds no nulls.
               Intrinsics.checkNotNull(model);
               list.add(model);
            }
            return list.toArray(new DeviceModel[0]);
         }
         case 6: {
            ResultKt.throwOnFailure(result);
            final kotlin.Lazy<NativeApis> apis = NativeApis.lazyInstance;
            // Same device fetch as mode 5.
            final DeviceModel[] models = apis.getValue().nativeGetDevices(3000000);
            final ArrayList list = new ArrayList(models.length);
            for (DeviceModel model : models) {
               Intrinsics.checkNotNull(model);
               list.add(model);
            }
            return list.toArray(new DeviceModel[0]);
         }
         case 7: {
            ResultKt.throwOnFailure(result);
            final kotlin.Lazy<NativeApis> apis = NativeApis.lazyInstance;
            // Same device fetch as mode 5.
            final DeviceModel[] models = apis.getValue().nativeGetDevices(3000000);
            final ArrayList list = new ArrayList(models.length);
            for (DeviceModel model : models) {
               Intrinsics.checkNotNull(model);
               list.add(model);
            }
            return list.toArray(new DeviceModel[0]);
         }
      }
   }
}
