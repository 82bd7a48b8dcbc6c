/*
 * Subclasses Glide's RequestBuilder so that each chained option call hands back an
 * AppRequestBuilder rather than the base type, and callers keep the subclass through a fluent
 * chain. Nearly every override forwards to the superclass method of the same name and casts the
 * result. A few go elsewhere: to F, U, B, L_2 or N_2, or they set a field directly.
 * AppRequestManager.b creates instances, passing itself and the requested class.
 */
package app.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import j3.h_2;

import java.io.File;

import l3.l_2;

import s3.o_2;

public final class AppRequestBuilder extends RequestBuilder {
  public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
    // Arguments go straight to the base constructor; this subclass declares no state of its own.
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public final b4.a B(h_2 option, Object value) {
    // Each cast like this one succeeds only when the base call returns an object whose runtime
    // class is AppRequestBuilder; otherwise it throws ClassCastException.
    return (AppRequestBuilder)super.B(option, value);
  }

  @Override
  public final b4.a C(j3.f_2 key) {
    return (AppRequestBuilder)super.C(key);
  }

  @Override
  public final b4.a D() {
    return (AppRequestBuilder)super.D();
  }

  @Override
  public final b4.a E(Resources.Theme theme) {
    return (AppRequestBuilder)super.E(theme);
  }

  @Override
  public final b4.a H(s3.e_2 transformation) {
    // Calls the two-argument F with the flag fixed to true instead of calling super.H.
    return (AppRequestBuilder)F(transformation, true);
  }

  @Override
  public final b4.a J() {
    return (AppRequestBuilder)super.J();
  }

  @Override
  public final RequestBuilder K(b4.f_2 listener) {
    return (AppRequestBuilder)super.K(listener);
  }

  @Override
  public final RequestBuilder L_2(b4.a options) {
    return (AppRequestBuilder)super.L_2(options);
  }

  @Override
  public final RequestBuilder N_2() {
    return (AppRequestBuilder)super.N_2();
  }

  @Override
  public final RequestBuilder Q(File file) {
    // Q, S and T all pass their model to U, so a File, a plain Object and a String path share one
    // code path.
    return (AppRequestBuilder)U(file);
  }

  @Override
  public final RequestBuilder R(Integer resourceId) {
    return (AppRequestBuilder)super.R(resourceId);
  }

  @Override
  public final RequestBuilder S(Object model) {
    return (AppRequestBuilder)U(model);
  }

  @Override
  public final RequestBuilder T(String path) {
    return (AppRequestBuilder)U(path);
  }

  @Override
  public final RequestBuilder V(u3.b_2 transition) {
    return (AppRequestBuilder)super.V(transition);
  }

  @Override
  public final b4.a a(b4.a options) {
    // Forwards to super.L_2, the same call the L_2 override makes, so a and L_2 give the same
    // result for the same options.
    return (AppRequestBuilder)super.L_2(options);
  }

  @Override
  public final b4.a c() {
    return (AppRequestBuilder)super.c();
  }

  @Override
  public final b4.a d() {
    return (AppRequestBuilder)super.d();
  }

  @Override
  public final b4.a e_5() {
    // e_5 forwards to super.N_2, matching the N_2 override and clone.
    return (AppRequestBuilder)super.N_2();
  }

  @Override
  public final b4.a f(Class resourceClass) {
    return (AppRequestBuilder)super.f(resourceClass);
  }

  @Override
  public final b4.a g(l_2 strategy) {
    return (AppRequestBuilder)super.g(strategy);
  }

  @Override
  public final b4.a h() {
    return (AppRequestBuilder)super.h();
  }

  @Override
  public final b4.a i(o_2 downsampleStrategy) {
    // Passes o_2.g and the strategy to B. Since B is overridden above, this goes through that
    // override and its cast.
    return (AppRequestBuilder)B(o_2.g, downsampleStrategy);
  }

  @Override
  public final b4.a j(int resourceId) {
    return (AppRequestBuilder)super.j(resourceId);
  }

  @Override
  public final b4.a k(Drawable drawable) {
    return (AppRequestBuilder)super.k(drawable);
  }

  @Override
  public final b4.a l() {
    return (AppRequestBuilder)super.l();
  }

  @Override
  public final b4.a m() {
    return (AppRequestBuilder)super.m();
  }

  @Override
  public final b4.a p() {
    // Sets the inherited field p and returns this builder itself rather than calling super.p, so
    // the result is never a copy.
    this.p = true;
    return this;
  }

  @Override
  public final b4.a q() {
    return (AppRequestBuilder)super.q();
  }

  @Override
  public final b4.a r() {
    return (AppRequestBuilder)super.r();
  }

  @Override
  public final b4.a s() {
    return (AppRequestBuilder)super.s();
  }

  @Override
  public final b4.a u(int width, int height) {
    return (AppRequestBuilder)super.u(width, height);
  }

  @Override
  public final b4.a v(int resourceId) {
    return (AppRequestBuilder)super.v(resourceId);
  }

  @Override
  public final b4.a w(Drawable drawable) {
    return (AppRequestBuilder)super.w(drawable);
  }

  @Override
  public final b4.a x() {
    return (AppRequestBuilder)super.x();
  }

  @Override
  public final Object clone() {
    // Returns super.N_2() rather than super.clone(), cast to AppRequestBuilder.
    return (AppRequestBuilder)super.N_2();
  }
}
