// Small replacement for constraint-layout's constraint set: sizes and margins of a layout's children.
package android.support.constraint;

import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;

    private final Map<Integer, FrameLayout.LayoutParams> constraints = new HashMap<>();

    public void clone(ConstraintLayout layout) {
        constraints.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            constraints.put(child.getId(), new FrameLayout.LayoutParams((FrameLayout.LayoutParams) child.getLayoutParams()));
        }
    }

    /**
     * For an id that clone did not record, this method and both constrain methods throw
     * NullPointerException in this stub, unlike the constraint-layout library's ConstraintSet,
     * which adds a new entry for that id.
     */
    public void setMargin(int viewId, int anchor, int value) {
        FrameLayout.LayoutParams params = constraints.get(viewId);
        if (anchor == LEFT) {
            params.leftMargin = value;
        } else if (anchor == RIGHT) {
            params.rightMargin = value;
        } else if (anchor == TOP) {
            params.topMargin = value;
        } else if (anchor == BOTTOM) {
            params.bottomMargin = value;
        }
    }

    public void constrainWidth(int viewId, int width) {
        constraints.get(viewId).width = width;
    }

    public void constrainHeight(int viewId, int height) {
        constraints.get(viewId).height = height;
    }

    public void applyTo(ConstraintLayout layout) {
        for (Map.Entry<Integer, FrameLayout.LayoutParams> entry : constraints.entrySet()) {
            View child = layout.findViewById(entry.getKey());
            if (child != null) {
                child.setLayoutParams(entry.getValue());
            }
        }
    }
}
