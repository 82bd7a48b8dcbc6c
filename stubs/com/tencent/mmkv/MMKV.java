/*
 * Stand-in for MMKV (com.tencent:mmkv), the key-value store of the app. The served library runs only
 * on a phone (native libmmkv.so), so this one keeps each store as a file under the app's files
 * ("<filesDir>/mmkv/<id>"), written through on each change. Only the members the app calls.
 */
package com.tencent.mmkv;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Each store is a Properties map loaded once from its file and cached per path in OPENED, so all
 * mmkvWithID calls for one path share one instance. Each put or removal rewrites the whole file
 * through a .tmp file and a rename, not through the memory-mapped native writes of MMKV.
 */
public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> OPENED = new HashMap<>();
    private static File initRoot;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    public static synchronized String initialize(Context context) {
        initRoot = new File(context.getFilesDir(), "mmkv");
        return initRoot.getPath();
    }

    /** The running app's files, else the folder given to initialize. */
    private static File root() {
        // Unlike MMKV, which needs initialize first, this uses the running application's files
        // folder whenever there is one, so initialize matters only when there is no application.
        Application app = ActivityThread.currentApplication();
        if (app != null) return new File(app.getFilesDir(), "mmkv");
        if (initRoot == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return initRoot;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        File file = new File(root(), mmapID);
        MMKV kv = OPENED.get(file.getPath());
        if (kv == null) {
            kv = new MMKV(file);
            OPENED.put(file.getPath(), kv);
        }
        return kv;
    }

    public static synchronized boolean removeStorage(String mmapID, String rootPath) {
        File file = new File(rootPath != null ? new File(rootPath) : root(), mmapID);
        OPENED.remove(file.getPath());
        return !file.exists() || file.delete();
    }

    // Each value is kept with a one-letter type tag, so a value is read back only as what it was written.
    private synchronized boolean put(String key, char type, String value) {
        values.setProperty(key, type + value);
        return save();
    }

    private synchronized String get(String key, char type) {
        String v = values.getProperty(key);
        // Reading a key as another type than it was written gives null here, so the caller gets
        // its default. MMKV itself keeps no type with a value and makes no such check.
        return v != null && !v.isEmpty() && v.charAt(0) == type ? v.substring(1) : null;
    }

    private boolean save() {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) return false;
        File tmp = new File(dir, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    public boolean encode(String key, boolean value) {
        return put(key, 'b', String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return put(key, 'i', String.valueOf(value));
    }

    /** encode(key, value) under the short name and argument order the decompiled callers use. */
    public boolean m(int value, String key) {
        return encode(key, value);
    }

    /** R8 short forms of decodeStringSet / encode(key, set) (the cloud phone card list's upgrade prompt record). */
    public Set<String> k(String key, Set<String> defaultValue) {
        return decodeStringSet(key, defaultValue);
    }

    public boolean p(String key, Set<String> value) {
        return encode(key, value);
    }

    public boolean put(int value, String key) {
        return encode(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, 'l', String.valueOf(value));
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, 's', value);
    }

    public boolean encode(String key, Set<String> value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, 'S', new JSONArray(value).toString());
    }

    /** Kept as the bytes of a Parcel, as an earlier version of the app stored its models. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, 'p', Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    /** The value read back through the class's CREATOR; null when absent or of another type. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String v = get(key, 'p');
        if (v == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(v, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, 'b');
        return v != null ? Boolean.parseBoolean(v) : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key, 'i');
        return v != null ? Integer.parseInt(v) : defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key, 'l');
        return v != null ? Long.parseLong(v) : defaultValue;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key, 's');
        return v != null ? v : defaultValue;
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        String v = get(key, 'S');
        if (v == null) return defaultValue;
        try {
            JSONArray array = new JSONArray(v);
            Set<String> set = new LinkedHashSet<>();
            for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
            return set;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    // SharedPreferences-style names used by a few callers; they share the typed values above.
    public String getString(String key, String defValue) {
        return decodeString(key, defValue);
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        encode(key, value);
        return this;
    }
}
