/*
 * Records a touch path over a 3x3 grid of dots. ACTION_DOWN starts a new pattern, moves add any
 * dot whose centre zone is entered, and ACTION_UP reports the cells to the listener. The validator
 * receives the same cells encoded as a digit string. showWrongPassword paints the pattern red and
 * clears it after a delay, and a new touch or clearPattern cancels that pending clear.
 */
package com.brivanix.lisasa.applock.newapplock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PasswordValidator;
import app.adapter.PatternLockInput;

/**
 * 3x3 pattern input; a finished drawing is reported as its cells, digits row*3+col in order.
 */
public class LockPatternView extends View implements PatternLockInput {

    public enum DisplayMode { Correct, Wrong }

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * The callbacks come in this order: onPatternStart on touch down, onPatternCellAdded for each
     * new dot, and onPatternDetected on release with at least one dot. onPatternCleared is called
     * only from clearPattern. Every callback receives the view's own live list, which the next
     * touch empties.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);

        void onPatternCleared();
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<>();
    private final Path path = new Path();
    private int normalColor = Color.LTGRAY;
    protected int highlightColor = Color.WHITE;
    protected float pathWidth;
    private DisplayMode mode = DisplayMode.Correct;
    /**
     * Stealth hides the path and the highlighted dots. Cells are still recorded and reported.
     */
    private boolean stealth;
    private boolean tactile;
    /**
     * This flag is true between a touch down and its up or cancel. While it is set, moves add
     * cells and a trailing line follows the finger.
     */
    private boolean drawing;
    private float touchX;
    private float touchY;
    private OnPatternListener listener;
    private PasswordValidator validator;
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        super(context);
        // The line is 6dp wide by default. ThemeLockPatternView can replace it through
        // setPathSize.
        pathWidth = 6 * getResources().getDisplayMetrics().density;
    }

    public void setNormalColorResourceId(int colorResId) {
        normalColor = getResources().getColor(colorResId);
        invalidate();
    }

    public void setHightlightColorResourceId(int colorResId) {
        highlightColor = getResources().getColor(colorResId);
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.mode = mode;
        invalidate();
    }

    public void clearPattern() {
        // The pending delayed clear is removed first, so a clear scheduled by showWrongPassword
        // cannot fire later against a new pattern.
        removeCallbacks(clearRunnable);
        pattern.clear();
        drawing = false;
        mode = DisplayMode.Correct;
        if (listener != null) {
            listener.onPatternCleared();
        }
        invalidate();
    }

    @Override
    public void setOnValidatePasswordListener(PasswordValidator listener) {
        validator = listener;
    }

    @Override
    public void clear() {
        clearPattern();
    }

    @Override
    public void showWrongPassword() {
        setDisplayMode(DisplayMode.Wrong);
        // The pattern stays red for 600 ms and then clearRunnable empties it. A touch in the
        // meantime cancels the delayed clear.
        postDelayed(clearRunnable, 600);
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        tactile = enabled;
    }

    @Override
    public void setInStealthMode(boolean inStealth) {
        stealth = inStealth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent leaves the width unspecified, the width defaults to 280dp. The height is
        // resolved against that width, so the view comes out square whenever the parent allows.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (280 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false on a disabled view means it does not take the gesture, so no further
            // events of it arrive here.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops any pending delayed clear and wipes a red wrong pattern
                // immediately, instead of waiting the 600 ms.
                removeCallbacks(clearRunnable);
                pattern.clear();
                mode = DisplayMode.Correct;
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // A tap or drag that never hits a dot reports nothing to either the listener
                    // or the validator.
                    if (!pattern.isEmpty()) {
                        if (listener != null) {
                            listener.onPatternDetected(pattern);
                        }
                        if (validator != null) {
                            StringBuilder entry = new StringBuilder();
                            for (Cell cell : pattern) {
                                // Each cell is encoded as a single digit, row*3+column, so top
                                // left is 0, centre is 4 and bottom right is 8. For example, down
                                // the left column and then along the bottom gives
                                // (0,0),(1,0),(2,0),(2,1),(2,2), which encodes as "03678".
                                entry.append(cell.row * 3 + cell.column);
                            }
                            validator.onValidatePassword(entry.toString());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without any callback, including
                // onPatternCleared.
                drawing = false;
                pattern.clear();
                break;
        }
        // Redrawing on every event keeps the trailing line under the finger.
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // The cell is found by dividing the position by the cell size. A position slightly left of
        // or above the view truncates to 0, but the distance check below rejects it.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        // A hit must lie within 35% of a cell's size from its centre. For example, with cellWidth
        // 100, x = 130 is 20 from the centre at 150 and counts, while x = 110 is 40 away and does
        // not.
        if (column < 0 || column > 2 || row < 0 || row > 2
                || Math.abs(x - (column + 0.5f) * cellWidth) > cellWidth * 0.35f
                || Math.abs(y - (row + 0.5f) * cellHeight) > cellHeight * 0.35f) {
            return;
        }
        // A dot already in the pattern is never added twice, so passing over it again has no
        // effect.
        for (Cell cell : pattern) {
            if (cell.row == row && cell.column == column) {
                return;
            }
        }
        pattern.add(new Cell(row, column));
        if (tactile) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded(pattern);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // The base radius is 30% of the smaller cell side. drawCell scales it down for the base
        // dots.
        float radius = Math.min(cellWidth, cellHeight) * 0.3f;
        int lineColor = mode == DisplayMode.Wrong ? Color.RED : highlightColor;
        // The path is rebuilt from the cells on every draw, and rewind reuses the Path object.
        if (!stealth && !pattern.isEmpty()) {
            path.rewind();
            for (Cell cell : pattern) {
                float x = (cell.column + 0.5f) * cellWidth;
                float y = (cell.row + 0.5f) * cellHeight;
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(pathWidth);
            paint.setColor(lineColor);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Cell indexes 0 to 8 map to column i%3 and row i/3, the same encoding sent to the
        // validator.
        for (int i = 0; i < 9; i++) {
            boolean on = false;
            for (Cell cell : pattern) {
                on |= !stealth && cell.row * 3 + cell.column == i;
            }
            // Selected dots use the line colour, which turns red in Wrong mode. All other dots use
            // normalColor.
            paint.setColor(on ? lineColor : normalColor);
            drawCell(canvas, (i % 3 + 0.5f) * cellWidth, (i / 3 + 0.5f) * cellHeight, radius, on);
        }
    }

    /**
     * Draws one dot with the paint's colour; a selected dot is larger.
     */
    protected void drawCell(Canvas canvas, float x, float y, float radius, boolean selected) {
        canvas.drawCircle(x, y, selected ? radius * 0.5f : radius * 0.25f, paint);
    }
}
