// Stand-in for SmartTable (com.bin.david.form): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * A View that draws a table: a row of column titles, then one row per data object whose cells are
 * the values of the fields that the columns name (read by reflection; null shows as empty). Each
 * column is as wide as its widest text plus the paddings. A table larger than the view scrolls by
 * dragging; fixed columns stay at the left edge.
 */
public class SmartTable<T> extends View {
    private static final int DEFAULT_TEXT_COLOR = 0xFF636363;
    private static final int LINE_COLOR = 0xFFDADADA;
    private final TableConfig config = new TableConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private TableData<T> tableData;
    private String[][] cells = new String[0][];
    private int[] widths = new int[0];
    private int titleHeight;
    private int rowHeight;
    private int tableWidth;
    private int tableHeight;
    private float lastX;
    private float lastY;

    public SmartTable(Context context) {
        super(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        requestLayout();
        invalidate();
    }

    public TableConfig getConfig() {
        return config;
    }

    /** Adds rows at the end ({@code isFoot}) or at the start. */
    public void addData(List<T> t, boolean isFoot) {
        if (tableData == null || t == null) {
            return;
        }
        List<T> rows = tableData.getT();
        rows.addAll(isFoot ? rows.size() : 0, t);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTable();
        setMeasuredDimension(resolveSize(tableWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(tableHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private void measureTable() {
        List<Column> columns = columns();
        List<T> rows = tableData == null ? null : tableData.getT();
        int rowCount = rows == null ? 0 : rows.size();
        cells = new String[rowCount][columns.size()];
        widths = new int[columns.size()];
        tableWidth = 0;
        for (int c = 0; c < columns.size(); c++) {
            Column column = columns.get(c);
            titlePaint();
            float width = paint.measureText(String.valueOf(column.getColumnName())) + 2 * config.columnTitleHorizontalPadding;
            contentPaint(DEFAULT_TEXT_COLOR);
            for (int r = 0; r < rowCount; r++) {
                cells[r][c] = value(rows.get(r), column.getFieldName());
                width = Math.max(width, paint.measureText(cells[r][c]) + 2 * config.horizontalPadding);
            }
            widths[c] = (int) Math.ceil(width);
            tableWidth += widths[c];
        }
        titlePaint();
        titleHeight = textHeight() + 2 * config.columnTitleVerticalPadding;
        contentPaint(DEFAULT_TEXT_COLOR);
        rowHeight = textHeight() + 2 * config.verticalPadding;
        tableHeight = columns.isEmpty() ? 0 : titleHeight + rowCount * rowHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Column> columns = columns();
        if (widths.length != columns.size()) {
            return;
        }
        int x = getPaddingLeft();
        int fixedX = getPaddingLeft() + getScrollX();
        int[] lefts = new int[widths.length];
        for (int c = 0; c < widths.length; c++) {
            lefts[c] = x;
            x += widths[c];
            if (!columns.get(c).isFixed()) {
                drawColumn(canvas, columns.get(c), c, lefts[c], false);
            }
        }
        for (int c = 0; c < widths.length; c++) {
            if (columns.get(c).isFixed()) {
                int left = Math.max(lefts[c], fixedX);
                drawColumn(canvas, columns.get(c), c, left, true);
                fixedX = left + widths[c];
            }
        }
    }

    private void drawColumn(Canvas canvas, Column column, int c, int left, boolean opaque) {
        int top = getPaddingTop();
        rect.set(left, top, left + widths[c], top + titleHeight);
        fill(canvas, opaque ? Color.WHITE : 0);
        if (config.columnTitleBackground != null) {
            config.columnTitleBackground.drawBackground(canvas, rect, paint);
            fill(canvas, 0);
        }
        titlePaint();
        drawText(canvas, String.valueOf(column.getColumnName()));
        CellInfo info = new CellInfo();
        info.column = column;
        for (int r = 0; r < cells.length; r++) {
            rect.set(left, top + titleHeight + r * rowHeight, left + widths[c], top + titleHeight + (r + 1) * rowHeight);
            info.row = r;
            int background = config.contentCellBackgroundFormat != null ? config.contentCellBackgroundFormat.getBackGroundColor(info) : 0;
            fill(canvas, background != 0 ? background : opaque ? Color.WHITE : 0);
            int textColor = config.contentCellBackgroundFormat != null ? config.contentCellBackgroundFormat.getTextColor(info) : 0;
            contentPaint(textColor != 0 ? textColor : DEFAULT_TEXT_COLOR);
            drawText(canvas, cells[r][c]);
        }
    }

    /** Fills the cell's rect with {@code color} (0 = not at all), then draws its border. */
    private void fill(Canvas canvas, int color) {
        if (color != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawRect(rect, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(LINE_COLOR);
        canvas.drawRect(rect, paint);
    }

    private void drawText(Canvas canvas, String text) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, rect.exactCenterX(), rect.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
    }

    private void titlePaint() {
        if (config.columnTitleStyle != null) {
            paint.setTextSize(config.columnTitleStyle.getTextSize());
            paint.setColor(config.columnTitleStyle.getTextColor());
        } else {
            contentPaint(DEFAULT_TEXT_COLOR);
        }
    }

    private void contentPaint(int color) {
        // Content text is always 12sp in this stub; the library takes the cell text size and
        // colour from the config's content style.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(color);
    }

    private int textHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private List<Column> columns() {
        return tableData == null ? Collections.<Column>emptyList() : tableData.getColumns();
    }

    private static String value(Object row, String fieldName) {
        for (Class<?> type = row == null ? null : row.getClass(); type != null; type = type.getSuperclass()) {
            try {
                // Only a plain field name declared on the row's class or a superclass is read
                // here, so a dotted path such as one naming a child object's field yields an empty
                // cell; the library follows such paths through the nested objects.
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(row);
                return value == null ? "" : String.valueOf(value);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return "";
            }
        }
        return "";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int maxX = Math.max(0, tableWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        int maxY = Math.max(0, tableHeight + getPaddingTop() + getPaddingBottom() - getHeight());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(maxX > 0 || maxY > 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // This stub scrolls only while a finger drags, with no fling and no zoom; the library
            // also flings, and can zoom when zooming is turned on in its config.
            scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) (lastX - event.getX()))),
                    Math.max(0, Math.min(maxY, getScrollY() + (int) (lastY - event.getY()))));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
