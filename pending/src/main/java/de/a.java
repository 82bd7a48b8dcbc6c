/*
 * Declares reads keyed by a descriptor (g_2 or g1_2) and an int index, returning primitives,
 * String, Object or c_2.
 */
package de;

import serial.descriptor.g_2;

import ee.g1_2;

public interface a {
    byte A(g1_2 p0, int p1);

    Object D(g_2 p0, int p1, ae.a p2, Object p3);

    int E(g_2 p0, int p1);

    void a(g_2 p0);

    double e(g1_2 p0, int p1);

    boolean f(g_2 p0, int p1);

    float g(g_2 p0, int p1);

    he.a j();

    char l(g1_2 p0, int p1);

    long n(g_2 p0, int p1);

    int r(g_2 p0);

    Object v(g_2 p0, int p1, ae.a p2, Object p3);

    short w(g1_2 p0, int p1);

    String x(g_2 p0, int p1);

    c_2 y(g1_2 p0, int p1);
}
