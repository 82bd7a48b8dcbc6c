/*
 * Declares three calls that take a serial descriptor g_2, one also taking index, ae.a and value.
 */
package de;

import serial.descriptor.g_2;

public interface b_2 {
    void a(g_2 p0);

    void b(g_2 p0, int p1, ae.a p2, Object p3);

    boolean c(g_2 p0);
}
