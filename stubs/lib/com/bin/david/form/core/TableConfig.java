// Stand-in for SmartTable (com.bin.david.form): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;

/**
 * How SmartTable draws: paddings in px around the column titles and the cells, the title row's
 * background and font, and the content cells' colours. The sequence row/column and the table title
 * are kept as settings only: this stand-in draws neither (the app turns all three off).
 */
public class TableConfig {
    boolean showXSequence = true;
    boolean showYSequence = true;
    boolean showTableTitle = true;
    int columnTitleHorizontalPadding = 40;
    int columnTitleVerticalPadding = 10;
    int horizontalPadding = 40;
    int verticalPadding = 10;
    BaseBackgroundFormat columnTitleBackground;
    FontStyle columnTitleStyle;
    BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;

    public TableConfig setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
        return this;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return this;
    }

    public TableConfig setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
        return this;
    }

    public TableConfig setColumnTitleHorizontalPadding(int padding) {
        this.columnTitleHorizontalPadding = padding;
        return this;
    }

    public TableConfig setColumnTitleVerticalPadding(int padding) {
        this.columnTitleVerticalPadding = padding;
        return this;
    }

    public TableConfig setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
        return this;
    }

    public TableConfig setVerticalPadding(int padding) {
        this.verticalPadding = padding;
        return this;
    }

    public TableConfig setColumnTitleBackground(BaseBackgroundFormat background) {
        this.columnTitleBackground = background;
        return this;
    }

    public TableConfig setColumnTitleStyle(FontStyle style) {
        this.columnTitleStyle = style;
        return this;
    }

    public TableConfig setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> format) {
        this.contentCellBackgroundFormat = format;
        return this;
    }
}
