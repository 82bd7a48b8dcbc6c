/*
 * Launches a request registered under a string key in an h_2 registry, and can release that key. a
 * looks the key up in the registry's map b to get an int code. It records the key in the
 * registry's list d, then calls the registry's b with that code, the f.a contract and the input.
 * If that call throws, the key is removed from d before the exception propagates. b passes the key
 * to the registry's f. The int a set at construction picks a switch branch, but both branches run
 * the same steps.
 */
package e;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class g_2 extends b_2 {
    public final int a;
    public final h_2 b;
    public final String c;
    public final f.a d;

    public g_2(h_2 registry, String key, f.a aVar, int i) {
        this.a = i;
        this.b = registry;
        this.c = key;
        this.d = aVar;
    }

    @Override
    public final void a(Object obj) {
        switch (this.a) {
            case 0:
                h_2 owner = this.b;
                ArrayList lst = owner.d;
                LinkedHashMap map = owner.b;
                String key = this.c;
                Object getvalue = map.get(key);
                f.a aVar = this.d;
                // A key with no entry in the map fails here, before d is touched.
                if (getvalue == null) {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + aVar + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                // The stored value must be a Number, and its int value is the code passed on.
                int intValue = ((Number) getvalue).intValue();
                // Added before dispatch, so the key is in d while the registry handles the launch.
                lst.add(key);
                try {
                    owner.b(intValue, aVar, obj);
                    return;
                } catch (Exception e) {
                    // ArrayList.remove(Object) drops one occurrence, undoing the add so a failed
                    // launch leaves d as it was.
                    lst.remove(key);
                    throw e;
                }
            default:
                h_2 registry = this.b;
                ArrayList lst_1 = registry.d;
                LinkedHashMap map_1 = registry.b;
                String key_1 = this.c;
                Object getvalue_1 = map_1.get(key_1);
                f.a aVar_1 = this.d;
                if (getvalue_1 == null) {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + aVar_1 + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                int intValue_1 = ((Number) getvalue_1).intValue();
                lst_1.add(key_1);
                try {
                    registry.b(intValue_1, aVar_1, obj);
                    return;
                } catch (Exception e_1) {
                    lst_1.remove(key_1);
                    throw e_1;
                }
        }
    }

    @Override
    public final void b() {
        switch (this.a) {
            case 0:
                this.b.f(this.c);
                return;
            default:
                this.b.f(this.c);
                return;
        }
    }
}
