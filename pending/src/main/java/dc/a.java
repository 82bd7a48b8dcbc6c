/*
 * Declares a contract, extending gc.d_2, for a component that exposes its View, a spinner style,
 * primary colours and several callbacks.
 */
package dc;

import android.view.View;

import cc.k_2;

public interface a extends gc.d_2 {
    void A(k_2 p0, int p1, int p2);

    void c(float p0, int p1, int p2);

    int g(k_2 p0, boolean p1);

    ec.c_2 getSpinnerStyle();

    View getView();

    boolean h();

    void setPrimaryColors(int... p0);

    void u(d_2 p0, int p1, int p2);

    void w(boolean p0, float p1, int p2, int p3, int p4);

    void x(android.support.v4.media.b_2 p0, int p1, int p2);
}
