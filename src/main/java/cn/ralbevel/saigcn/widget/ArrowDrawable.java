package cn.ralbevel.saigcn.widget;

import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

/**
 * A solid triangle pointing left, right or down, drawn in code: the back button of TitleBar, the
 * arrow of ItemView and FormItemView, and the tab marker of DropDownMenu.
 */
public class ArrowDrawable extends ShapeDrawable {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int DOWN = 2;

    public ArrowDrawable(int direction, int color, int size) {
        super(new PathShape(createPath(direction), 10, 10));
        getPaint().setColor(color);
        setIntrinsicWidth(size);
        setIntrinsicHeight(size);
    }

    public void setColor(int color) {
        getPaint().setColor(color);
        invalidateSelf();
    }

    private static Path createPath(int direction) {
        // Points on a 10 x 10 grid that PathShape scales to the bounds.
        Path path = new Path();
        if (direction == LEFT) {
            path.moveTo(7, 1);
            path.lineTo(2, 5);
            path.lineTo(7, 9);
        } else if (direction == RIGHT) {
            path.moveTo(3, 1);
            path.lineTo(8, 5);
            path.lineTo(3, 9);
        } else {
            path.moveTo(1, 3);
            path.lineTo(9, 3);
            path.lineTo(5, 8);
        }
        path.close();
        return path;
    }
}
