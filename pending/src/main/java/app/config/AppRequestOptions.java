/*
 * Subclass of the b4.g_2 options type whose overrides mirror AppRequestBuilder: each forwards to
 * the base method and casts the result, so chained calls keep the AppRequestOptions type.
 * AppRequestManager.s turns options of any other type into this one by calling applyOptions on a
 * new instance. As in the builder, H goes to F with true, i goes through B with option o_2.g, and
 * p sets the inherited field p and returns this.
 */
package app.config;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import j3.h_2;

import l3.l_2;

import s3.o_2;

public final class AppRequestOptions extends b4.g_2 {
  @Override
  public final b4.a B(h_2 option, Object value) {
    // Each cast here succeeds only if the base method returns an object whose runtime class is
    // AppRequestOptions; otherwise it throws ClassCastException.
    return (AppRequestOptions)super.B(option, value);
  }

  @Override
  public final b4.a C(j3.f_2 key) {
    return (AppRequestOptions)super.C(key);
  }

  @Override
  public final b4.a D() {
    return (AppRequestOptions)super.D();
  }

  @Override
  public final b4.a E(Resources.Theme theme) {
    return (AppRequestOptions)super.E(theme);
  }

  @Override
  public final b4.a H(s3.e_2 transformation) {
    return (AppRequestOptions)F(transformation, true);
  }

  @Override
  public final b4.a J() {
    return (AppRequestOptions)super.J();
  }

  @Override
  public final b4.a a(final b4.a options) {
    return (AppRequestOptions)super.a(options);
  }

  @Override
  public final b4.a d() {
    throw null;
  }

  @Override
  public final b4.a e_5() {
    return (AppRequestOptions)super.e_5();
  }

  /**
   * Calls the same super.a as the a override, but it accepts only b4.g_2 and is typed to return
   * AppRequestOptions, so callers such as AppRequestManager.s need no cast.
   */
  public final AppRequestOptions applyOptions(b4.g_2 options) {
    return (AppRequestOptions)super.a(options);
  }

  @Override
  public final b4.a b() {
    return (AppRequestOptions)super.b();
  }

  @Override
  public final Object clone() {
    // Forwards to super.e_5, the same call the e_5 override makes.
    return (AppRequestOptions)super.e_5();
  }

  @Override
  public final b4.a f(Class resourceClass) {
    return (AppRequestOptions)super.f(resourceClass);
  }

  @Override
  public final b4.a g(l_2 strategy) {
    return (AppRequestOptions)super.g(strategy);
  }

  @Override
  public final b4.a i(o_2 downsampleStrategy) {
    return (AppRequestOptions)B(o_2.g, downsampleStrategy);
  }

  @Override
  public final b4.a j(int resourceId) {
    return (AppRequestOptions)super.j(resourceId);
  }

  @Override
  public final b4.a k(Drawable drawable) {
    return (AppRequestOptions)super.k(drawable);
  }

  @Override
  public final b4.a p() {
    this.p = true;
    return this;
  }

  @Override
  public final b4.a q() {
    return (AppRequestOptions)super.q();
  }

  @Override
  public final b4.a r() {
    return (AppRequestOptions)super.r();
  }

  @Override
  public final b4.a s() {
    return (AppRequestOptions)super.s();
  }

  @Override
  public final b4.a u(int width, int height) {
    return (AppRequestOptions)super.u(width, height);
  }

  @Override
  public final b4.a v(int resourceId) {
    return (AppRequestOptions)super.v(resourceId);
  }

  @Override
  public final b4.a w(Drawable drawable) {
    return (AppRequestOptions)super.w(drawable);
  }

  @Override
  public final b4.a x() {
    return (AppRequestOptions)super.x();
  }
}
