// Stand-in for SmartTable (com.bin.david.form): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

/** The cell being drawn, handed to the cell background format. */
public class CellInfo<T> {
    public int row;
    public Column<T> column;
}
