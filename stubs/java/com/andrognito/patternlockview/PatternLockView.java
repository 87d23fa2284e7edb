/*
 * Stand-in for the PatternLockView library (com.andrognito.patternlockview, not served by any
 * registry): only the members the SDK calls, as a working view. It draws a 3 x 3 grid of dots,
 * builds a pattern from touches (a dot skipped over on a straight line is added, as in the
 * library) and reports it to its listeners. The library's ResourceUtils piece is in
 * src/main/java/com/andrognito/patternlockview/utils/ResourceUtils.java.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid of dots the user connects by dragging a finger.
 */
public class PatternLockView extends View {

    /** View mode: the pattern is shown as correct. */
    public static final int CORRECT = 0;
    /** View mode: the pattern is being drawn. */
    public static final int AUTO_DRAW = 1;
    /** View mode: the pattern is shown as wrong. */
    public static final int WRONG = 2;

    /**
     * The grid is always 3 x 3 in this stub, and getDotCount always returns 3. In the library, the
     * dot count is read from the view's XML attributes, with 3 as the default.
     */
    private static final int DOT_COUNT = 3;

    /**
     * These three colours are fixed in this stub. The library reads the normal, correct and wrong
     * state colours from the view's XML attributes instead.
     */
    private static final int NORMAL_COLOR = Color.parseColor("#FF9E9E9E");
    private static final int CORRECT_COLOR = Color.parseColor("#FF1E88E5");
    private static final int WRONG_COLOR = Color.parseColor("#FFC62828");

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int viewMode = CORRECT;
    private boolean inProgress;
    private float touchX = -1;
    private float touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set is passed only to the View superclass in this stub. None of the library's
     * own attributes, such as dot count, colours or path width, are read from it.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sets how the current pattern is shown: {@link #CORRECT}, {@link #AUTO_DRAW} or
     * {@link #WRONG}.
     */
    public void setViewMode(int patternViewMode) {
        viewMode = patternViewMode;
        invalidate();
    }

    public int getPatternViewMode() {
        return viewMode;
    }

    /** Removes the pattern from the view, without notifying the listeners. */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        inProgress = false;
        viewMode = CORRECT;
        invalidate();
    }

    public List<Dot> getPattern() {
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The dot whose touch area (70% of its cell) holds the point, or null. */
    private Dot hitDot(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= DOT_COUNT || row >= DOT_COUNT) {
            return null;
        }
        float radius = Math.min(w, h) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? Dot.of(row, column) : null;
    }

    /** Adds the dot under the point, after any unselected dot lying half way to it. */
    private Dot detectAndAddHit(float x, float y) {
        Dot dot = hitDot(x, y);
        if (dot == null || selected[dot.row][dot.column]) {
            return null;
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int rowSpan = dot.row - last.row;
            int columnSpan = dot.column - last.column;
            // Both spans even (0 or 2): a dot lies exactly half way.
            if (rowSpan % 2 == 0 && columnSpan % 2 == 0) {
                int middleRow = last.row + rowSpan / 2;
                int middleColumn = last.column + columnSpan / 2;
                if (!selected[middleRow][middleColumn]) {
                    addDot(Dot.of(middleRow, middleColumn));
                }
            }
        }
        addDot(dot);
        return dot;
    }

    private void addDot(Dot dot) {
        selected[dot.row][dot.column] = true;
        pattern.add(dot);
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                viewMode = AUTO_DRAW;
                if (hitDot(x, y) != null) {
                    inProgress = true;
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onStarted();
                    }
                    detectAndAddHit(x, y);
                } else {
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onCleared();
                    }
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress && hitDot(x, y) != null) {
                    inProgress = true;
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onStarted();
                    }
                }
                if (inProgress) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    detectAndAddHit(x, y);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                touchY = -1;
                if (inProgress && !pattern.isEmpty()) {
                    inProgress = false;
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(complete);
                    }
                    performClick();
                }
                inProgress = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                touchX = -1;
                touchY = -1;
                for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                    listener.onCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int activeColor = viewMode == WRONG ? WRONG_COLOR : CORRECT_COLOR;
        float size = Math.min(cellWidth(), cellHeight());

        pathPaint.setColor(activeColor);
        pathPaint.setStrokeWidth(size * 0.06f);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
        }
        if (inProgress && !pattern.isEmpty() && touchX >= 0) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
        }

        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean on = selected[row][column];
                dotPaint.setColor(on ? activeColor : NORMAL_COLOR);
                canvas.drawCircle(centerX(column), centerY(row), size * (on ? 0.12f : 0.08f), dotPaint);
            }
        }
    }

    /**
     * One dot of the grid, by row and column (both from 0).
     */
    public static class Dot {
        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Dot of(int row, int column) {
            if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT) {
                throw new IllegalArgumentException("row and column must be in range 0-" + (DOT_COUNT - 1));
            }
            return new Dot(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** Position in the grid, counted row by row from 0. */
        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Dot)) return false;
            Dot dot = (Dot) o;
            return row == dot.row && column == dot.column;
        }

        @Override
        public int hashCode() {
            return 31 * row + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }
}
