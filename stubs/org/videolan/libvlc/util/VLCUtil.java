/*
 * Stand-in for libVLC's VLCUtil (libvlc-all is native only): the machine specs the app picks its
 * decoder options from, read from the JVM and /proc/cpuinfo.
 */
package org.videolan.libvlc.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class VLCUtil {
    public static class MachineSpecs {
        public boolean hasArmV6;
        public boolean hasArmV7;
        public boolean hasMips;
        public int processors;
        public float frequency;
        public float bogoMIPS;
    }

    /** Null when /proc/cpuinfo cannot be read. */
    public static MachineSpecs getMachineSpecs() {
        MachineSpecs specs = new MachineSpecs();
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
        // This stub takes the ARM and MIPS flags from the JVM's os.arch property, so aarch64
        // counts as ARMv7 here; libVLC reads them from /proc/cpuinfo's processor lines instead.
        specs.hasArmV7 = arch.startsWith("armv7") || arch.equals("arm") || arch.equals("aarch64") || arch.equals("arm64");
        specs.hasArmV6 = specs.hasArmV7 || arch.startsWith("armv6");
        specs.hasMips = arch.startsWith("mips");
        specs.processors = Runtime.getRuntime().availableProcessors();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                try {
                    if (key.equals("cpu mhz") && specs.frequency == 0f) specs.frequency = Float.parseFloat(value);
                    else if (key.equals("bogomips") && specs.bogoMIPS == 0f) specs.bogoMIPS = Float.parseFloat(value);
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (IOException e) {
            return null;
        }
        return specs;
    }
}
