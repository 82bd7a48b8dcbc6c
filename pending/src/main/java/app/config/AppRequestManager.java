/*
 * Subclasses Glide's RequestManager so the builders it creates are AppRequestBuilder instances and
 * the options passed through s end up as AppRequestOptions.
 */
package app.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

import s3.f0_2;

public final class AppRequestManager extends RequestManager {
  public AppRequestManager(Glide glide, y3.d_2 lifecycle, f0_2 treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public final RequestBuilder b(Class resourceClass) {
    // Hands the manager's fields a and b to the glide and context parameters, along with this
    // manager. k gets its builder here, so its cast to AppRequestBuilder always succeeds.
    return new AppRequestBuilder(a, this, resourceClass, b);
  }

  @Override
  public final RequestBuilder e() {
    return (AppRequestBuilder)super.e();
  }

  @Override
  public final RequestBuilder k() {
    return (AppRequestBuilder)b(Drawable.class);
  }

  @Override
  public final RequestBuilder m(File file) {
    return (AppRequestBuilder)super.m(file);
  }

  @Override
  public final RequestBuilder n(Integer resourceId) {
    return (AppRequestBuilder)super.n(resourceId);
  }

  @Override
  public final RequestBuilder o(Object model) {
    return (AppRequestBuilder)super.o(model);
  }

  @Override
  public final RequestBuilder p(String path) {
    return (AppRequestBuilder)super.p(path);
  }

  // Options of another type are wrapped in AppRequestOptions first.
  @Override
  public final void s(b4.g_2 options) {
    // Options that are already of the subclass go through as they are, with no extra merge.
    if (options instanceof AppRequestOptions) {
      super.s(options);
    } else {
      // applyOptions merges the given options into a new default AppRequestOptions via super.a, so
      // the base s receives the subclass type.
      super.s(new AppRequestOptions().applyOptions(options));
    }
  }
}
