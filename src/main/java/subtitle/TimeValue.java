/*
 * Converts subtitle timestamps between text formats and milliseconds. Separately, it decodes a
 * flat list of numbers from a JSON reader into a gradient of colour stops plus optional opacity
 * stops. The timestamp path uses the two-string constructor and toString. The gradient path uses
 * the no-argument constructor and a(), which reads the colour count from millis.
 */
package subtitle;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.GammaEvaluator;
import com.airbnb.lottie.utils.MiscUtils;

/**
 * Type 0 holds a subtitle timestamp in milliseconds; type 1 parses gradient colour stops,
 * using {@code millis} as the number of colour points.
 */
public final class TimeValue {

    public int millis;
    /**
     * Set to 0 by the two-string constructor and 1 by the no-argument one; toString switches on
     * it.
     */
    public final int type;

    public TimeValue() {
        this.type = 1;
    }

    /**
     * Reads groups of four values (position, red, green, blue, each 0..1) as colour stops, then
     * any trailing values as (position, opacity) pairs. It returns a gradient over the sorted
     * union of both position sets, with alpha taken from the opacity curve.
     */
    public Object a(JsonReader reader, float scale) throws java.io.IOException {
        boolean isArray;
        ArrayList values = new ArrayList();
        // The numbers may come wrapped in a JSON array or as bare values in the current container.
        // beginArray and endArray are called only in the wrapped case, which keeps the reader
        // balanced.
        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            isArray = true;
        } else {
            isArray = false;
        }
        if (isArray) {
            reader.beginArray();
        }
        while (reader.hasNext()) {
            values.add(Float.valueOf((float) reader.nextDouble()));
        }
        // A single colour with a leading 1 is widened to two equal stops. For example, [1, r, g,
        // b] becomes [0, r, g, b, 1, r, g, b] and the count becomes 2.
        if (values.size() == 4 && ((Float) values.get(0)).floatValue() == 1.0f) {
            values.set(0, Float.valueOf(0.0f));
            values.add(Float.valueOf(1.0f));
            values.add((Float) values.get(1));
            values.add((Float) values.get(2));
            values.add((Float) values.get(3));
            this.millis = 2;
        }
        if (isArray) {
            reader.endArray();
        }
        // A count of -1 means the count is derived from the data: every four values form one
        // colour stop.
        if (this.millis == -1) {
            this.millis = values.size() / 4;
        }
        int colorCount = this.millis;
        float[] positions = new float[colorCount];
        int[] colors = new int[colorCount];
        int red = 0;
        int green = 0;
        int index = 0;
        int colorEnd;
        while (true) {
            // Index i feeds stop i/4 and component i%4. Red and green wait in locals until blue
            // completes an opaque colour; components are scaled by 255 and truncated, so 0.5 gives
            // 127.
            colorEnd = this.millis * 4;
            if (index >= colorEnd) {
                break;
            }
            int colorIndex = index / 4;
            double value = ((Float) values.get(index)).floatValue();
            int component = index % 4;
            if (component == 0) {
                if (colorIndex > 0) {
                    float previous = positions[colorIndex - 1];
                    float current = (float) value;
                    // Positions must rise because they are binary-searched later. A stop not above
                    // its predecessor becomes its own value plus 0.01, so 0.5 after 0.5 becomes
                    // 0.51.
                    if (previous >= current) {
                        positions[colorIndex] = current + 0.01f;
                    } else {
                        positions[colorIndex] = (float) value;
                    }
                } else {
                    positions[colorIndex] = (float) value;
                }
            } else if (component != 1) {
                if (component != 2) {
                    if (component == 3) {
                        colors[colorIndex] = Color.argb(255, red, green, (int) (value * 255.0d));
                    }
                } else {
                    green = (int) (value * 255.0d);
                }
            } else {
                red = (int) (value * 255.0d);
            }
            index++;
        }
        GradientColor gradient = new GradientColor(positions, colors);
        if (values.size() <= colorEnd) {
            return gradient;
        }
        int opacityCount = (values.size() - colorEnd) / 2;
        float[] opacityPositions = new float[opacityCount];
        float[] opacityValues = new float[opacityCount];
        int opacityIndex = 0;
        // colorEnd is a multiple of four, so in the tail even indices are opacity positions and
        // odd indices are opacity values.
        for (int i = colorEnd; i < values.size(); i++) {
            if (i % 2 == 0) {
                opacityPositions[opacityIndex] = ((Float) values.get(i)).floatValue();
            } else {
                opacityValues[opacityIndex] = ((Float) values.get(i)).floatValue();
                opacityIndex++;
            }
        }
        float[] mergedPositions = gradient.getPositions();
        if (mergedPositions.length == 0) {
            mergedPositions = opacityPositions;
        } else if (opacityCount != 0) {
            // Merges the two sorted lists, using NaN to mark an exhausted list because every NaN
            // comparison is false. Equal positions are emitted once and counted so the array can
            // be trimmed. Example: colours at [0, 1] and opacities at [0, 0.5, 1] give [0, 0.5,
            // 1], with two duplicates cut from a length of five.
            int mergedLength = mergedPositions.length + opacityCount;
            float[] merged = new float[mergedLength];
            int duplicates = 0;
            int colorCursor = 0;
            int opacityCursor = 0;
            for (int i = 0; i < mergedLength; i++) {
                float colorPosition;
                float opacityPosition;
                if (colorCursor < mergedPositions.length) {
                    colorPosition = mergedPositions[colorCursor];
                } else {
                    colorPosition = Float.NaN;
                }
                if (opacityCursor < opacityCount) {
                    opacityPosition = opacityPositions[opacityCursor];
                } else {
                    opacityPosition = Float.NaN;
                }
                if (!Float.isNaN(opacityPosition) && !(colorPosition < opacityPosition)) {
                    if (!Float.isNaN(colorPosition) && !(opacityPosition < colorPosition)) {
                        merged[i] = colorPosition;
                        colorCursor++;
                        opacityCursor++;
                        duplicates++;
                    } else {
                        merged[i] = opacityPosition;
                        opacityCursor++;
                    }
                } else {
                    merged[i] = colorPosition;
                    colorCursor++;
                }
            }
            if (duplicates != 0) {
                mergedPositions = Arrays.copyOf(merged, mergedLength - duplicates);
            } else {
                mergedPositions = merged;
            }
        }
        int length = mergedPositions.length;
        int[] mergedColors = new int[length];
        for (int i = 0; i < length; i++) {
            float position = mergedPositions[i];
            int colorSearch = Arrays.binarySearch(positions, position);
            int opacitySearch = Arrays.binarySearch(opacityPositions, position);
            // On a colour stop, the stop keeps its RGB and takes alpha from the opacity curve.
            // Otherwise, opacity comes from the opacity stop at or after the position, and RGB is
            // interpolated between colour stops.
            if (colorSearch >= 0 && opacitySearch <= 0) {
                int color = colors[colorSearch];
                float opacity;
                // With one opacity stop, or a position at or before the first stop, the first
                // value is used. Otherwise the loop walks to the first stop not below the position
                // and interpolates linearly. Example: opacity 1 at 0 and 0 at 1, at position 0.25,
                // gives 0.75 and alpha 191.
                if (opacityCount < 2 || position <= opacityPositions[0]) {
                    opacity = opacityValues[0];
                } else {
                    int j = 1;
                    while (true) {
                        if (j >= opacityCount) {
                            throw new IllegalArgumentException("Unreachable code.");
                        }
                        float stop = opacityPositions[j];
                        if (stop < position && j != opacityCount - 1) {
                            j++;
                            continue;
                        }
                        if (stop <= position) {
                            opacity = opacityValues[j];
                        } else {
                            int previous = j - 1;
                            float previousStop = opacityPositions[previous];
                            opacity = MiscUtils.lerp(opacityValues[previous], opacityValues[j],
                                    (position - previousStop) / (stop - previousStop));
                        }
                        break;
                    }
                }
                mergedColors[i] = Color.argb((int) (opacity * 255.0f), Color.red(color), Color.green(color),
                        Color.blue(color));
            } else {
                if (opacitySearch < 0) {
                    // A negative search result encodes the insertion point as -(point+1), so -3
                    // becomes index 2.
                    opacitySearch = -(opacitySearch + 1);
                }
                float opacity = opacityValues[opacitySearch];
                int argb;
                if (colorCount < 2 || position == positions[0]) {
                    argb = colors[0];
                } else {
                    int j = 1;
                    while (true) {
                        if (j >= colorCount) {
                            throw new IllegalArgumentException("Unreachable code.");
                        }
                        float stop = positions[j];
                        if (stop < position && j != colorCount - 1) {
                            j++;
                            continue;
                        }
                        // At or past the last colour stop, the last colour is used. Otherwise
                        // GammaEvaluator blends the neighbouring stops by the fractional distance;
                        // for example, stops at 0 and 1 with position 0.5 give a fraction of 0.5.
                        if (j == colorCount - 1 && position >= stop) {
                            argb = Color.argb((int) (opacity * 255.0f), Color.red(colors[j]), Color.green(colors[j]),
                                    Color.blue(colors[j]));
                        } else {
                            int previous = j - 1;
                            float previousStop = positions[previous];
                            int blended = GammaEvaluator.evaluate((position - previousStop) / (stop - previousStop), colors[previous],
                                    colors[j]);
                            argb = Color.argb((int) (opacity * 255.0f), Color.red(blended), Color.green(blended),
                                    Color.blue(blended));
                        }
                        break;
                    }
                }
                mergedColors[i] = argb;
            }
        }
        return new GradientColor(mergedPositions, mergedColors);
    }

    @Override
    public String toString() {
        // Type 0 prints hh:mm:ss.cc, padding each field to two digits and taking centiseconds from
        // millis/10 % 100. For example, 3723450 ms prints 01:02:03.45. Other types use
        // Object.toString.
        switch (this.type) {
            case 0:
                StringBuilder sb = new StringBuilder();
                String valueOf = String.valueOf(this.millis / 3600000);
                if (valueOf.length() == 1) {
                    sb.append('0');
                }
                sb.append(valueOf);
                sb.append(':');
                String valueOf2 = String.valueOf((this.millis / 60000) % 60);
                if (valueOf2.length() == 1) {
                    sb.append('0');
                }
                sb.append(valueOf2);
                sb.append(':');
                String valueOf3 = String.valueOf((this.millis / 1000) % 60);
                if (valueOf3.length() == 1) {
                    sb.append('0');
                }
                sb.append(valueOf3);
                sb.append('.');
                String valueOf4 = String.valueOf((this.millis / 10) % 100);
                if (valueOf4.length() == 1) {
                    sb.append('0');
                }
                return sb.append(valueOf4).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Parses the text according to the named format, matched case-insensitively. An unmatched
     * format leaves millis at 0. Malformed text throws NumberFormatException or
     * StringIndexOutOfBoundsException.
     */
    public TimeValue(String str, String str2) {
        this.type = 0;
        if (str.equalsIgnoreCase("hh:mm:ss,ms")) {
            // Uses fixed offsets, so 01:02:03,450 gives 3723450.
            this.millis = Integer.parseInt(str2.substring(0, 2)) * 3600000 + (Integer.parseInt(str2.substring(3, 5)) * 60000
                    + (Integer.parseInt(str2.substring(6, 8)) * 1000 + Integer.parseInt(str2.substring(9, 12))));
            return;
        }
        if (str.equalsIgnoreCase("h:mm:ss.cs")) {
            String[] split = str2.split(":");
            // Hours may be any width, and the third field carries seconds and centiseconds, so
            // 1:02:03.45 gives 3723450.
            this.millis = Integer.parseInt(split[0]) * 3600000 + (Integer.parseInt(split[1]) * 60000
                    + (Integer.parseInt(split[2].substring(0, 2)) * 1000 + Integer.parseInt(split[2].substring(3, 5)) * 10));
            return;
        }
        if (str.equalsIgnoreCase("h:m:s:f/fps")) {
            String[] split2 = str2.split("/");
            float parseFloat = Float.parseFloat(split2[1]);
            String[] split3 = split2[0].split(":");
            // Frames become frames*1000/fps, truncated: 0:00:01:12/24 gives 1000 + 500 = 1500 ms.
            this.millis = Integer.parseInt(split3[0]) * 3600000 + (Integer.parseInt(split3[1]) * 60000
                    + (Integer.parseInt(split3[2]) * 1000 + (int) (Integer.parseInt(split3[3]) * 1000 / parseFloat)));
        }
    }
}
