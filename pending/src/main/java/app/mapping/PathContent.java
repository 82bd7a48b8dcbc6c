/*
 * Holds one list used in two ways. As Keyframe items, createAnimation builds a ValueAnimation when
 * the first keyframe is static and a KeyframeAnimation otherwise. As FileMoveTask trim items,
 * applyTo applies them to a Path. The int constructor starts with an empty list whatever its
 * argument, while the list constructor keeps the caller's list as is, so later changes to that
 * list show through.
 */
package app.mapping;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import app.animation.BaseAnimation;
import app.animation.KeyframeAnimation;
import app.animation.ValueAnimation;
import app.graphics.PathUtils;
import app.keyframes.Keyframe;
import app.model.AnimatableValue;
import app.shapes.FileMoveTask;

/**
 * Holds a list of items: keyframes for creating animations, or trim items applied to a path.
 */
public final class PathContent implements AnimatableValue {
    public final ArrayList items;

    public PathContent(int kind) {
        switch (kind) {
            case 1:
                this.items = new ArrayList();
                return;
            default:
                this.items = new ArrayList();
                return;
        }
    }

    @Override
    public BaseAnimation createAnimation() {
        ArrayList items = this.items;
        // Only the first keyframe decides, and an empty list throws IndexOutOfBoundsException
        // here.
        if (((Keyframe) items.get(0)).isStatic()) {
            return new ValueAnimation(items, 1);
        }
        return new KeyframeAnimation(items);
    }

    @Override
    public List getItems() {
        return this.items;
    }

    @Override
    public boolean hasSingleItem() {
        ArrayList items = this.items;
        return items.size() == 1 && ((Keyframe) items.get(0)).isStatic();
    }

    public void applyTo(Path path) {
        ArrayList items = this.items;
        // Trims are applied from the last item to the first, and null or hidden items are skipped.
        for (int index = items.size() - 1; index >= 0; index--) {
            FileMoveTask item = (FileMoveTask) items.get(index);
            Matrix matrix = PathUtils.matrix;
            // For example, start 25, end 75 and offset 90 become fractions 0.25, 0.75 and 0.25.
            if (item != null && !item.hidden) {
                // start and end are percentages, offset is in degrees
                PathUtils.applyTrimPath(path, item.start.getFloatValue() / 100.0F,
                        item.end.getFloatValue() / 100.0F, item.offset.getFloatValue() / 360.0F);
            }
        }
    }

    public PathContent(ArrayList items) {
        this.items = items;
    }
}
