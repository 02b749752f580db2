/*
 * Runs a search screen that lists past search words for one search type and returns the chosen
 * keyword to the caller. The presenter loads, saves and deletes history on background threads and
 * reports the list as JSON under code 2305, which onMessage parses into the adapter. The history
 * list shows while the input has focus and is hidden when focus leaves. Every search path ends in
 * doSearch, which stores non-empty words, sets result 40001 with a "keyword" extra and finishes
 * the activity.
 */
package cn.ralbevel.saigcn.app.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.search.adapter.SearchHistoryAdapter;
import cn.ralbevel.saigcn.bean.saig.SearchHistoryBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.JsonUtils;

import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView {

    private ImageView clearButton;
    private EditText searchInput;
    /**
     * History partition key read from the "type" extra; it is passed unchanged to every presenter
     * call, even when it is null.
     */
    private String searchType;
    private String searchHint;
    private RecyclerView historyList;
    private SearchHistoryAdapter adapter;
    private TextView searchButton;
    /**
     * Created in initListeners; the listeners attached in initViews only use it inside their
     * callbacks, not while they are being attached.
     */
    private SearchPresenter presenter;

    /**
     * Positions handed to the listener count the clear-history row at position 0, so
     * getItem(position) reads the same shifted list the adapter shows.
     */
    private void setupHistoryList() {
        historyList.setHasFixedSize(true);
        historyList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(adapter);

        adapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemAction(int position, int action) {
                switch (action) {
                    case SearchHistoryAdapter.ACTION_CLEAR_HISTORY: {
                        showClearHistoryDialog();
                    }
                    break;
                    case SearchHistoryAdapter.ACTION_SEARCH: {
                        // A history word goes through the same path as typed text, so the
                        // presenter saves it again, which refreshes its time because it already
                        // exists.
                        doSearch(adapter.getItem(position).getWord());
                    }
                    break;
                    case SearchHistoryAdapter.ACTION_DELETE: {
                        // The presenter deletes the word for the current type and then reloads, so
                        // the adapter receives the shortened list.
                        presenter.deleteHistory(adapter.getItem(position).getWord(), searchType);
                    }
                    break;
                }
            }
        });
    }

    private void setupSearchInput() {
        searchInput.requestFocus();
        // Message 3 shows the soft keyboard
        handler.sendEmptyMessageDelayed(3, 300L);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search key starts a search; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space reserved while it is hidden.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // History is reloaded each time the input gains focus; losing focus hides the list
                // with GONE, so it takes no space.
                if (hasFocus) {
                    presenter.loadHistory(searchType);
                    setHistoryVisible(true);
                } else {
                    setHistoryVisible(false);
                }
            }
        });
    }

    /**
     * The clear runs only from the confirm dialog's click listener, never directly from the row
     * tap.
     */
    private void showClearHistoryDialog() {
        DialogUtils.showConfirmDialog(this, R.string.are_you_sure_to_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The presenter then reloads; an empty result gets no clear-history row, so the
                // list ends up blank.
                presenter.clearHistory(searchType);
            }
        });
    }

    private void setupButtons() {
        ImageView backButton = findViewById(R.id.search_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });

        // Without the "paramSearchHint" extra, the hint defined in the layout stays.
        if (searchHint != null) {
            searchInput.setHint(searchHint);
        }

        clearButton = findViewById(R.id.search_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        searchButton = findViewById(R.id.search_execute_button);
        searchButton.setTextColor(getResources().getColor(R.color.searchview_hint_text_color));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button searches whatever is typed, including blank text; doSearch trims it
                // and decides whether it is saved.
                doSearch(searchInput.getText().toString());
            }
        });
    }

    @Override
    protected void initData() {
        // Without a "type" extra nothing is loaded here, and searchType stays null for every later
        // call.
        searchType = getIntent().getStringExtra("type");
        if (searchType == null) {
            return;
        }

        presenter.loadHistory(searchType);
    }

    @Override
    protected void initListeners() {
        // The presenter also uses this activity as the Context for its history database.
        presenter = new SearchPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        // The handler must exist before setupSearchInput, called below, which already sends the
        // delayed keyboard message to it.
        handler = new BaseActivity.ActivityHandler<>(this);
        historyList = findViewById(R.id.search_history_list);
        searchInput = findViewById(R.id.search_input_edittext);
        searchHint = getIntent().getStringExtra("paramSearchHint");
        setupButtons();
        setupHistoryList();
        setupSearchInput();
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.searchview_activity_search;
    }

    private void toggleKeyboard(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            inputMethodManager.showSoftInput(searchInput, 0);
        } else {
            // peekDecorView returns null before the decor view exists; in that case there is no
            // window token and nothing is hidden.
            View view = getWindow().peekDecorView();
            if (getWindow().peekDecorView() != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onMessage(Message message) {
        // 2305 carries the JSON history list that the presenter sends under that code, and 3 is
        // the delayed keyboard request. Other codes are ignored.
        switch (message.what) {
            case 2305: {
                String json = (String) message.obj;
                List<SearchHistoryBean> histories = JsonUtils.parseList(json, SearchHistoryBean.class);
                // setHistory inserts the clear-history row at index 0 of this parsed list when it
                // is not empty.
                adapter.setHistory(histories);
            }
            break;
            case 3: {
                toggleKeyboard(true);
            }
            break;
        }
    }

    private void doSearch(String keyword) {
        // Trimming applies to both the save and the result: "  cats " is stored and returned as
        // "cats", while blank input is returned as "" and not stored.
        keyword = keyword.trim();
        if (!TextUtils.isEmpty(keyword)) {
            presenter.saveHistory(keyword, searchType);
        }

        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        // The result is always set with code 40001, even for an empty keyword, and the screen then
        // closes.
        setResult(40001, intent);
        finish();
    }

    private void setHistoryVisible(boolean visible) {
        historyList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
