/*
 * Sorts two model kinds in descending order, picked by mode: BleWifiModel entries by signal level
 * and DiskModel entries by free capacity.
 */
package app.device3;

import com.dalmerix.cloud.bean.BleWifiModel;
import com.dalmerix.cloud.bean.DiskModel;

import java.util.Comparator;


public final class SignalOrFreeComparator implements Comparator {
    public final int mode;

    public SignalOrFreeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (mode) {
            case 0:
                // strongest signal first
                return kotlin.comparisons.ComparisonsKt.compareValues(Integer.parseInt(((BleWifiModel) second).getSignalLevel()), Integer.parseInt(((BleWifiModel) first).getSignalLevel()));
            default:
                // most free capacity first
                return kotlin.comparisons.ComparisonsKt.compareValues(((DiskModel) second).getFree_capacity(), ((DiskModel) first).getFree_capacity());
        }
    }
}
