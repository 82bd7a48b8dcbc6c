package app.device3;

import com.dalmerix.cloud.R;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;
import app.log.LogHelper;
import kotlin.Unit;
import app.coroutine.TelriBexClient;

public final class LazyProvider implements Function0 {
    public final int mode;

    public LazyProvider(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        // Modes 0 through 5 all show the same copy-success toast. Mode 6 returns MMKV.defaultMMKV(). Any
        // other mode builds a new TelriBexClient(5) on each call.
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                LogHelper.showToastRes(R.string.copy_success);
                return Unit.INSTANCE;
            case 6:
                return MMKV.defaultMMKV();
            default:
                return new TelriBexClient(5);
        }
    }
}
