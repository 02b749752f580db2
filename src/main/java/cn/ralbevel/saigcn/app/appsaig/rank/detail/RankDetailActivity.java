/*
 * Shows one user's match results in a SmartTable with eight columns. initViews builds the empty
 * table, and initListeners creates the handler and the RankDetailModelImpl. initData reads the
 * user id and asks for page 1 with 15 rows under request code 4114. It uses presenter, so it
 * depends on initListeners having run first. The reply comes back to onMessage under the same
 * code, and its rows are added to the table.
 */
package cn.ralbevel.saigcn.app.appsaig.rank.detail;

import android.os.Message;

import androidx.core.content.ContextCompat;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.RankDetailBean;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;

import java.util.ArrayList;

/**
 * 用户比赛成绩详情表
 */
public class RankDetailActivity extends BaseActivity implements RankDetailView {

    /**
     * Rows are result list items. Each column reads a bean field named in initTable.
     */
    private SmartTable<RankDetailBean.Data.ListData> table;
    private int userId;
    private RankDetailModel presenter;

    // 加载比赛成绩详情
    private void loadRankDetail(boolean isRefresh) {
        // A missing "user_id" extra becomes 0, so no request is sent and the table stays empty.
        // When a request is sent, it always asks for page 1 with 15 rows.
        if (userId == 0) return;
        presenter.request(4114,
                userId,
                1, // 页码
                15);// 一页显示多少条
    }

    private void initTable() {
        table = findViewById(R.id.tbl_rank_detail);
        // The second argument of each column is the bean field it reads. The date column is fixed,
        // so it stays in view while the table scrolls sideways.
        com.bin.david.form.data.column.Column<String> column1 = new com.bin.david.form.data.column.Column<>("比赛日期", "match_date");
		column1.setFixed(true);
        com.bin.david.form.data.column.Column<String> column2 = new com.bin.david.form.data.column.Column<>("赛事单位", "match_organizer");
        com.bin.david.form.data.column.Column<String> column3 = new com.bin.david.form.data.column.Column<>("赛事类别", "match_category_name");
        com.bin.david.form.data.column.Column<String> column4 = new com.bin.david.form.data.column.Column<>("比赛空距", "match_distance");
        com.bin.david.form.data.column.Column<String> column5 = new com.bin.david.form.data.column.Column<>("上笼羽数", "match_pigeon_count");
        com.bin.david.form.data.column.Column<String> column6 = new com.bin.david.form.data.column.Column<>("足环号", "ring_number");
        com.bin.david.form.data.column.Column<String> column7 = new com.bin.david.form.data.column.Column<>("名次", "rank");
        com.bin.david.form.data.column.Column<String> column8 = new com.bin.david.form.data.column.Column<>("积分", "points");

        // The table starts with an empty list, so the column headers exist before any data
        // arrives. Rows are added later in onMessage.
        com.bin.david.form.data.table.TableData<RankDetailBean.Data.ListData> tableData = new com.bin.david.form.data.table.TableData<>("", new ArrayList<RankDetailBean.Data.ListData>(), column1, column2, column3, column4,column5,column6,column7,column8);
        table.setTableData(tableData);

        final TableConfig config = table.getConfig();
        // Row numbers, column letters and the table title are hidden, leaving only the column
        // headers and the cells.
        config.setShowXSequence(false);
        config.setShowYSequence(false);
        config.setShowTableTitle(false);
        config.setVerticalPadding(20);
        config.setHorizontalPadding(40);
        config.setColumnTitleVerticalPadding(20);
        config.setColumnTitleHorizontalPadding(40);
        config.setColumnTitleBackground(new com.bin.david.form.data.format.bg.BaseBackgroundFormat(getResources().getColor(R.color.table_line_color)));
        config.setColumnTitleStyle(new com.bin.david.form.data.style.FontStyle(this, 12, ContextCompat.getColor(this, R.color.table_title_text_color)));

        // 奇数行使用浅色背景，积分列使用单独的文字颜色
        config.setContentCellBackgroundFormat(new com.bin.david.form.data.format.bg.BaseCellBackgroundFormat<com.bin.david.form.data.CellInfo>() {
            @Override
            public int getBackGroundColor(com.bin.david.form.data.CellInfo columnInfo) {
                // Rows with an odd index, such as 1 and 3, get light blue. Even rows get 0, a
                // fully transparent colour value.
                if (columnInfo.row % 2 == 1) {
                    return ContextCompat.getColor(RankDetailActivity.this,R.color.table_row_light_blue);
                }
                return 0;
            }

            @Override
            public int getTextColor(com.bin.david.form.data.CellInfo columnCellInfo) {
                // The match is on the field name "points", so renaming that column's field would
                // drop its separate text colour.
                if (columnCellInfo.column.getFieldName().equals("points")) {
                    return ContextCompat.getColor(RankDetailActivity.this, R.color.table_text_color);
                }
                return ContextCompat.getColor(RankDetailActivity.this,R.color.table_title_text_color);
            }
        });
    }

    @Override
    protected void initData() {
        // The default of 0 is what loadRankDetail treats as "no user".
        userId = getIntent().getIntExtra("user_id",0);
        loadRankDetail(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_detail;
    }

    @Override
    protected void initViews() {
        initTable();
    }

    @Override
    protected void initListeners() {
        // presenter is created here, and initData depends on it being set.
        handler = new ActivityHandler<>(this);
        presenter = new RankDetailModelImpl(this);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {

            // 比赛成绩详情
            case 4114:
                RankDetailBean rankBean = (RankDetailBean) msg.obj;
                // Only a reply with errno 0 and non-null data is used. Anything else, including
                // the empty bean the model sends on failure unless it carries data, leaves the
                // table unchanged.
                if (rankBean.getErrno() == 0 && rankBean.getData() != null) {
                    RankDetailBean.Data data = rankBean.getData();
                    if (data.getList() == null) return;
                    // The true flag adds the rows after any rows already in the table.
                    table.addData(data.getList(),true);
                }
                break;
        }
    }
}
