/*
 * Collects freehand strokes over another view and redraws all of them. A down touch starts a new
 * Path with its own Paint in the current colour; move and up touches extend it with straight
 * segments; onDraw paints every path with the paint at the same index. Touches are consumed only
 * while drawing is on, and otherwise pass to the views beneath.
 */
package pelvania.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent drawing layer laid over a player view. While a tool is selected, each touch stroke
 * is drawn in the colour chosen last.
 */
public class EnxAnnotationsView extends View {

    /**
     * Parallel lists: the path at index i is drawn with the paint at index i, so both lists gain
     * one entry per stroke, in the same order.
     */
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();
    private int mColor = Color.RED;
    private boolean mDrawing;
    private Path mCurrentPath;

    public EnxAnnotationsView(Context context, String name) {
        super(context);
        // The given name becomes the view's content description.
        setContentDescription(name);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A selected tool turns drawing on; deselecting it turns drawing off and keeps the strokes.
     */
    public void itemSelected(int id, boolean selected) {
        // id is not used; only the selected flag matters.
        mDrawing = selected;
    }

    public void colorSelected(int color) {
        // Affects only strokes begun afterwards, since each stroke's paint is fixed at its down
        // touch.
        mColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawing) {
            // Returning false leaves the gesture to the views underneath.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = new Path();
                mCurrentPath.moveTo(event.getX(), event.getY());
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(mColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6f);
                mPaths.add(mCurrentPath);
                mPaints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Null until the first down touch in this view, so a move alone draws nothing.
                if (mCurrentPath != null) {
                    mCurrentPath.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                // Other actions, such as cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
    }
}
