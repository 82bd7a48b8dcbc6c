/*
 * Offers one shared ConstantKindN instance; the class declares nothing else.
 */
package app.device2;

public final class ConstantKindN extends DeviceBindFragment {
    public static final ConstantKindN instance = new ConstantKindN();
}
