/*
 * Shows rank details for the id in the fragment arguments as a scrollable table. initViews finds
 * the SmartTable and defines eight columns, each bound by field name to
 * RankDetailBean.Data.ListData. onViewReady reads the id and asks the model once, with code 4114,
 * for page 1 of 15 rows. onMessage adds the returned rows to the table and ignores errors, missing
 * data and a null list.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.bean.saig.RankDetailBean;

import com.bin.david.form.core.SmartTable;

import java.util.ArrayList;

public class RankTableFragment extends BaseFragment implements UserView {
    private UserModel requester;
    /**
     * Typed on the reply's row class; the columns read row values by the field names given in
     * initTable.
     */
    private SmartTable<RankDetailBean.Data.ListData> table;
    /**
     * Id argument. When it is 0, requestData sends nothing.
     */
    private int rankId;

    public static RankTableFragment newInstance(int id) {
        RankTableFragment fragment = new RankTableFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        rankId = getArguments().getInt("id");
        requestData(true);
    }

    @Override
    protected void initData() {
        handler = new FragmentHandler<>(this);
        requester = new UserModelImpl(this);
        requester.onAttach(hostActivity);
    }

    private void requestData(boolean refresh) {
        if (rankId == 0) {
            return;
        }
        // Always page 1 with 15 rows; this fragment requests no later page.
        requester.request(4114, rankId, 1, 15);
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 4114) {
            RankDetailBean response = (RankDetailBean) msg.obj;
            // Errors, missing data and a null list leave the table as it is, with no message
            // shown.
            if (response.getErrno() != 0 || response.getData() == null) {
                return;
            }
            RankDetailBean.Data data = response.getData();
            if (data.getList() == null) {
                return;
            }
            // Rows are added to the existing table data, which starts empty in initTable.
            table.addData(data.getList(), true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_rank_table;
    }

    @Override
    protected void initViews(View view) {
        // The table must be found before initTable, which sets its data and config.
        table = view.findViewById(R.id.user_rank_table);
        initTable();
    }

    private void initTable() {
        // The first argument is the header text and the second is the field name read from each
        // row. The date column is marked fixed.
        com.bin.david.form.data.column.Column<String> matchDate = new com.bin.david.form.data.column.Column<>("比赛日期", "match_date");
        matchDate.setFixed(true);
        com.bin.david.form.data.column.Column<String> organizer = new com.bin.david.form.data.column.Column<>("赛事单位", "match_organizer");
        com.bin.david.form.data.column.Column<String> type = new com.bin.david.form.data.column.Column<>("赛事类别", "match_category_name");
        com.bin.david.form.data.column.Column<String> distance = new com.bin.david.form.data.column.Column<>("比赛空距", "match_distance");
        com.bin.david.form.data.column.Column<String> count = new com.bin.david.form.data.column.Column<>("上笼羽数", "match_pigeon_count");
        com.bin.david.form.data.column.Column<String> ring = new com.bin.david.form.data.column.Column<>("足环号", "ring_number");
        com.bin.david.form.data.column.Column<String> rank = new com.bin.david.form.data.column.Column<>("名次", "rank");
        com.bin.david.form.data.column.Column<String> points = new com.bin.david.form.data.column.Column<>("积分", "points");

        // Empty title and empty row list; rows arrive later through addData in onMessage.
        com.bin.david.form.data.table.TableData tableData = new com.bin.david.form.data.table.TableData<>("", new ArrayList(), matchDate, organizer, type, distance, count, ring, rank, points);
        table.setTableData(tableData);
        com.bin.david.form.core.TableConfig config = table.getConfig();
        // Row and column sequence numbers and the table title are hidden, leaving only the column
        // headers and the cells.
        config.setShowXSequence(false);
        config.setShowYSequence(false);
        config.setShowTableTitle(false);
        // Cell padding is 20 vertical and 40 horizontal, matched by the header padding below.
        config.setVerticalPadding(20);
        config.setHorizontalPadding(40);
        config.setColumnTitleVerticalPadding(20);
        config.setColumnTitleHorizontalPadding(40);

        config.setColumnTitleBackground(new com.bin.david.form.data.format.bg.BaseBackgroundFormat(getResources().getColor(R.color.table_line_color)));

        config.setColumnTitleStyle(new com.bin.david.form.data.style.FontStyle(hostActivity, 12, ContextCompat.getColor(hostActivity, R.color.table_title_text_color)));
        config.setContentCellBackgroundFormat(new com.bin.david.form.data.format.bg.BaseCellBackgroundFormat<com.bin.david.form.data.CellInfo>() {
            // Example: rows 0, 2 and 4 get 0, while rows 1, 3 and 5 get the light blue resource,
            // so every second row from the second one is tinted.
            @Override
            public int getBackGroundColor(com.bin.david.form.data.CellInfo cellInfo) {
                // Odd values of cellInfo.row return a color resource. Even values return 0.
                if (cellInfo.row % 2 == 1) return ContextCompat.getColor(hostActivity, R.color.table_row_light_blue);
                else return 0;
            }

            @Override
            public int getTextColor(com.bin.david.form.data.CellInfo cellInfo) {
                // Cells whose column.getFieldName() equals "points", the key of the points column, get their own
                // color. All other cells use the color resource already passed to config above.
                if (cellInfo.column.getFieldName().equals("points")) return ContextCompat.getColor(hostActivity, R.color.table_text_color);
                else return ContextCompat.getColor(hostActivity, R.color.table_title_text_color);
            }
        });
    }
}
