/*
 * Holds three public static int arrays with two, one and seven entries; final fixes only the
 * references, not the elements.
 */
package app.config;

public abstract class StyleableAttrs {
  public static final int[] attrIdsFirst = new int[]{ 2130968701, 2130968930 };
  public static final int[] attrIdsSecond = new int[]{ 2130969510 };
  public static final int[] attrIdsThird = new int[]{ 2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 2130969790 };
}
