package app.ui.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.c_2;
import com.dalmerix.cloud.R;


/** A class which provides ElevationOverlay related utility methods. */
public final class ElevationOverlayProvider {

  /**
   * Math.round(5.1000000000000005) is 5. This is the alpha, out of 255, that the accent color gets
   * when it is laid over the surface.
   */
  public static final int overlayAlpha = (int) Math.round(5.1000000000000005);

  public final boolean elevationOverlayEnabled;
  public final int overlayColor;
  public final int accentColor;
  public final int surfaceColor;
  public final float displayDensity;

  /**
   * @param context The context used to resolve ElevationOverlay related theming values.
   */
  public ElevationOverlayProvider(Context context) {
    elevationOverlayEnabled = app.util5.AppUtilsKt.resolveBoolean(context, R.attr.elevationOverlayEnabled,false);
    TypedValue overlayValue = app.util5.AppUtilsKt.resolve(context, R.attr.elevationOverlayColor);
    if (overlayValue != null) {
      // A nonzero resourceId means the attribute points to a color resource, so it is resolved.
      // Otherwise data holds the color value itself.
      overlayColor = overlayValue.resourceId != 0 ? ContextCompat.getColor(context, overlayValue.resourceId) : overlayValue.data;
    } else {
      // If the theme does not define the attribute, the color falls back to transparent.
      overlayColor = Color.TRANSPARENT;
    }
    TypedValue accentValue = app.util5.AppUtilsKt.resolve(context, R.attr.elevationOverlayAccentColor);
    if (accentValue != null) {
      accentColor = accentValue.resourceId != 0 ? ContextCompat.getColor(context, accentValue.resourceId) : accentValue.data;
    } else {
      accentColor = Color.TRANSPARENT;
    }
    TypedValue surfaceValue = app.util5.AppUtilsKt.resolve(context, R.attr.colorSurface);
    if (surfaceValue != null) {
      surfaceColor = surfaceValue.resourceId != 0 ? ContextCompat.getColor(context, surfaceValue.resourceId) : surfaceValue.data;
    } else {
      surfaceColor = Color.TRANSPARENT;
    }
    displayDensity = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Computes an overlay color for composition with the input base color at the specified elevation.
   *
   * @param elevation The elevation used to compute the overlay alpha value.
   * @param baseColor The base color before the overlay is applied.
   */
  @ColorInt
  public int compositeOverlay(float elevation, @ColorInt int baseColor) {
    int color = baseColor;
    // The overlay applies only when it is enabled and the base color matches the surface color,
    // ignoring alpha. Any other color is returned unchanged.
    if (elevationOverlayEnabled && isThemeSurfaceColor(baseColor)) {
      color =
          compositeOverlayWithThemeSurfaceColorIfNeeded(
              elevation, baseColor);
    }
    return color;
  }

  /**
   * Applies the overlay color, and the accent color where one is set, to an opaque copy of the base
   * color and restores the base color's alpha.
   *
   * @param elevation The elevation used to compute the overlay alpha value.
   * @param baseColor The base color before the overlay is applied.
   * @return The frontmost, composited color.
   */
  @ColorInt
  private int compositeOverlayWithThemeSurfaceColorIfNeeded(
      float elevation,  @ColorInt int baseColor) {
    float overlayAlphaFraction = calculateOverlayAlphaFraction(elevation);
    int baseAlpha = Color.alpha(baseColor);
    // The base color is made opaque so blending ignores its alpha. The original alpha is put back
    // on return.
    baseColor = ColorUtils.setAlphaComponent(baseColor, 255);
    int elevatedSurfaceColor =
        c_2.n(overlayAlphaFraction, baseColor, overlayColor);
    // The accent is added only for a positive elevation fraction and a non-transparent accent
    // color.
    if (overlayAlphaFraction > 0.0f && accentColor != Color.TRANSPARENT) {
      int accentWithOverlayAlpha = ColorUtils.setAlphaComponent(accentColor, overlayAlpha);
      elevatedSurfaceColor = ColorUtils.compositeColors(accentWithOverlayAlpha, elevatedSurfaceColor);
    }
    return ColorUtils.setAlphaComponent(elevatedSurfaceColor, baseAlpha);
  }

  /**
   * Returns the alpha (from 0.0 to 1.0) of the overlay to be applied to the surface color for a
   * given elevation value.
   *
   * @param elevation The elevation for which you need the corresponding alpha overlay value.
   */
  private float calculateOverlayAlphaFraction(float elevation) {
    // Non-positive density or elevation means no overlay. This also avoids dividing by a zero
    // density.
    if (displayDensity <= 0 || elevation <= 0) {
      return 0;
    }
    float factor = 4.5f;
    float dp = elevation / displayDensity;
    // Example: elevation 8 at density 2 gives 4 dp. Then (4.5 * ln 5 + 2) / 100 ≈ (7.24 + 2) / 100
    // ≈ 0.092. The cap of 1 needs ln(1 + dp) ≥ 21.8.
    return Math.min(((factor * (float) Math.log1p(dp)) + 2) / 100f, 1f);
  }

  /**
   * Returns true if the {@code color} passed is the same as the surface color at the theme (without
   * overlay).
   */
  private boolean isThemeSurfaceColor(@ColorInt int color) {
    // Only the base color's alpha is dropped. A surfaceColor that is not fully opaque therefore
    // never matches.
    return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }
}
