/*
 * Declares argument-free reads of each primitive type and String, plus calls taking a descriptor
 * g_2.
 */
package de;

import serial.descriptor.g_2;

public interface c_2 {
    short B();

    float C();

    double F();

    boolean c();

    char d();

    int h();

    a i(g_2 p0);

    int k(g_2 p0);

    String m();

    c_2 p(g_2 p0);

    long q();

    boolean s();

    Object u(ae.a p0);

    byte z();
}
