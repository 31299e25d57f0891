/*
 * Runs the game search screen: the user types or picks a keyword, the keyword is kept in a history
 * list saved through Config, and it is handed to the inherited search call. Results come back
 * through searchGameSuccess, which merges them with matching entries from
 * GlobalData.mAllGameIndexConfigImg. Picking a result loads game cards into two grids through
 * findAllConfig. Four panels (history, result list, game grids, "none found") are switched by
 * visibility, and that visibility doubles as the screen state read by onBack and the edit box's
 * click handler. JConnectManager.mCurrentGameSearchResult is set when a result is picked, re-set
 * or cleared by grid taps, and cleared on close and destroy.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.GameSearchResult;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.views.FlowLayoutManager;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.base.JBaseSearchActivity;
import cn.soltenex.app.ui.adapter.SearchGameAdapter;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implements SearchGameAdapter.CallBack so taps in either game grid come back to onPlay or onClick
 * below.
 */
public class JSearchActivity extends JBaseSearchActivity implements  SearchGameAdapter.CallBack{


    /**
     * Only one of these panels is meant to be visible at a time; onBack and the edit box's click
     * handler read their visibility to decide where the user is.
     */
    View ll_search_result, ll_search_history,ll_game;
    View ll_result_none;
    View tv_delete_all;
    View tv_delete_complete;
    View ll_history_delete;
    View iv_history_delete;
    EditText et_search;
    View iv_back;
    RecyclerView rv_result;

    BaseQuickAdapter<GameSearchResult, BaseViewHolder> mResultAdapter;
    List<GameSearchResult> mGameSearchResults;
    RecyclerView rv_history;
    View tv_search;
    BaseQuickAdapter<String, BaseViewHolder> mHistoryAdapter;
    /**
     * The list shown and saved as history; it is replaced by a fresh copy from Config each time
     * initViewSetting runs.
     */
    List<String> mSearchHistory;
    /**
     * Working copy edited while in delete mode; it is written back to mSearchHistory and Config
     * only when tv_delete_complete is tapped.
     */
    List<String> mTempHistory = new ArrayList<>();
    /**
     * Shows each history chip's delete icon and makes chip taps do nothing while true.
     */
    boolean isHistoryDeleteMode;
    RecyclerView rv_game;
    SearchGameAdapter mGameAdapter;
    RecyclerView rv_cloud;
    SearchGameAdapter mCloudAdapter;
    TextView tv_go_help;
    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_search;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        tv_delete_all = findViewById(R.id.tv_delete_all);
        tv_delete_all.setOnClickListener(this);
        tv_delete_complete = findViewById(R.id.tv_delete_complete);
        tv_delete_complete.setOnClickListener(this);
        ll_history_delete = findViewById(R.id.ll_history_delete);
        ll_search_history = findViewById(R.id.ll_search_history);
        ll_result_none = findViewById(R.id.ll_result_none);
        tv_go_help = findViewById(R.id.tv_go_help);
        tv_go_help.setOnClickListener(this);
        // The text is built from two spans, and only the second one ("去反馈>>") is colored.
        tv_go_help.setText(new SpanUtils().append("没有找到想玩的游戏？").append("去反馈>>").setForegroundColor(Color.parseColor("#1658FF")).create());
        iv_history_delete = findViewById(R.id.iv_history_delete);
        iv_history_delete.setOnClickListener(this);
        ll_search_result = findViewById(R.id.ll_search_result);
        rv_result = findViewById(R.id.rv_result);
        rv_result.setLayoutManager(new LinearLayoutManager(this));
        mGameSearchResults = new ArrayList<>();
        (mResultAdapter = new BaseQuickAdapter<GameSearchResult, BaseViewHolder>(R.layout.list_item_game_search_result, mGameSearchResults) {
            @Override
            protected void convert(BaseViewHolder helper, GameSearchResult item) {
                helper.setText(R.id.tv_name, item.getGameName());
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onResultClick(mGameSearchResults.get(position));
            }
        });
        rv_result.setAdapter(mResultAdapter);
        rv_history = findViewById(R.id.rv_history);
        rv_history.setLayoutManager(new FlowLayoutManager(this, true));
        mSearchHistory = new ArrayList<>();
        (mHistoryAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_j_game_search, mSearchHistory) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                helper.addOnClickListener(R.id.iv_delete);
                // Read at bind time, so switching modes needs a rebind, which setNewData or
                // notifyDataSetChanged provides.
                helper.setVisible(R.id.iv_delete, isHistoryDeleteMode);
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Timber.d("onItemClick "+isHistoryDeleteMode);
                if (!isHistoryDeleteMode) {
                    ll_search_history.setVisibility(View.GONE);
                    ll_game.setVisibility(View.VISIBLE);
                    // setText fires the TextWatcher, which runs its own search(…, false) before
                    // the search(…, true) on the next line runs.
                    et_search.setText(mSearchHistory.get(position));
                    search(mSearchHistory.get(position), true);
                }
            }
        });
        mHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the entry from the working copy only; the position matches because the
                // adapter shows mTempHistory while in delete mode.
                mTempHistory.remove(position);
                mHistoryAdapter.setNewData(mTempHistory);
            }
        });
        rv_history.setAdapter(mHistoryAdapter);
        ll_game = findViewById(R.id.ll_game);
        rv_game = findViewById(R.id.rv_game);
        rv_game.setLayoutManager(new GridLayoutManager(this, 2));
        // The second argument tags each adapter (1 for the mGames grid, 2 for the mClouds grid),
        // and onPlay and onClick branch on a type value of 1.
        mGameAdapter = new SearchGameAdapter(mGames,1);
        mGameAdapter.setCallBack(this);
        rv_game.setAdapter(mGameAdapter);
        rv_cloud = findViewById(R.id.rv_cloud);
        rv_cloud.setLayoutManager(new GridLayoutManager(this, 2));
        mCloudAdapter = new SearchGameAdapter(mClouds,2);
        mCloudAdapter.setCallBack(this);
        rv_cloud.setAdapter(mCloudAdapter);
        rv_cloud.setVisibility(View.GONE);
        et_search = findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, not only a search key, starts a search and is consumed.
                doSearch();
                return true;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including setText from code. Typing "abc" letter by
                // letter stores "a", "ab" and "abc" as three separate history entries, each placed
                // at the front and saved.
                String keyword = s.toString();
                if (keyword.isEmpty()) {
                    backToSearch();
                    return;
                }
                if (!mSearchHistory.contains(keyword)) {
                    mSearchHistory.add(0, keyword);
                }
                ll_search_history.setVisibility(View.GONE);
                ll_game.setVisibility(View.VISIBLE);
                Config.setGameSearchHistory(mSearchHistory);
                search(keyword, false);
            }
        });

        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("et_search onclick");
                // Tapping the box while any result panel is showing returns the screen to the
                // history view.
                if (ll_game.getVisibility() == View.VISIBLE
                        ||ll_search_result.getVisibility() == View.VISIBLE
                        ||ll_result_none.getVisibility() == View.VISIBLE) {
                    backToSearch();
                }
            }
        });
        //空的焦点监听
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    @Override
    protected void initViewSetting() {
        super.initViewSetting();
        // Resets the screen to the history state. Clearing non-empty text fires afterTextChanged
        // with "", which calls backToSearch and so re-enters this method once; on that pass the
        // text is already empty, so the recursion stops.
        isHistoryDeleteMode = false;
        if (!et_search.getText().toString().equals("")) {
            et_search.setText("");
        }
        ll_search_history.setVisibility(View.VISIBLE);
        iv_history_delete.setVisibility(View.VISIBLE);
        ll_search_result.setVisibility(View.GONE);
        ll_result_none.setVisibility(View.GONE);
        ll_game.setVisibility(View.GONE);
        mSearchHistory = Config.getGameSearchHistory();
        // Caps the shown history at 20 entries: 25 loaded entries leave the first 20, as a subList
        // view of the loaded list.
        if (mSearchHistory.size() > 20) mSearchHistory = mSearchHistory.subList(0, 20);
        mHistoryAdapter.setNewData(mSearchHistory);
        et_search.requestFocus();
        tv_go_help.setVisibility(View.VISIBLE);
        //带关键字进入时 就直接查询
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);

        if (keyword != null && !keyword.isEmpty()) {
            // The extra is removed before use, so later calls to this method (for example from
            // backToSearch) do not search again.
            getIntent().removeExtra(EXTRA_KEYWORD);
            et_search.setText(keyword);
            et_search.setSelection(keyword.length());
            // setText has already triggered a search through the TextWatcher; doSearch then saves
            // history and searches with true.
            doSearch();
            et_search.clearFocus();
            KeyboardUtils.hideSoftInput(et_search);
        }

    }

    @Override
    public void searchGameSuccess(List<GameSearchResult> gameSearchResults) {

        super.searchGameSuccess(gameSearchResults);
        if (gameSearchResults == null) {
            gameSearchResults = new ArrayList<>();
        }

        // With no server results, every matching card is added without de-duplication, so two
        // cards sharing a room name give two entries.
        if (gameSearchResults.size() == 0) {
            Timber.d("运维没有配置 去卡片里面找");
            //从卡片配置中找匹配的游戏 添加进搜索结果
            for (IndexConfigImg g : GlobalData.mAllGameIndexConfigImg) {
                if ("闪电下载区".equals(g.getRoom_name())) {
                    Timber.d("searchGameSuccess find:" + g);
                }

                if (g.getChargeType() == 3
                        && "1".equals(g.getSearch_show())
                        && g.getRoom_name() != null
                        && mSearchStr != null
                        && !mSearchStr.isEmpty()
                        && g.getRoom_name().contains(mSearchStr)) {
                    GameSearchResult gameSearchResult1=new GameSearchResult();
                    gameSearchResult1.setType(1);
                    gameSearchResult1.setGameName(g.getRoom_name());
                    gameSearchResults.add(gameSearchResult1);
                }
            }
        } else {
            // With server results, the global cards are first copied so the shared global list is
            // left untouched by the removals below.
            List<IndexConfigImg> tmpGameModels = new ArrayList<>();
            List<IndexConfigImg> searchGM = new ArrayList<>();
            for (IndexConfigImg g : GlobalData.mAllGameIndexConfigImg) {
                tmpGameModels.add(g);
            }

            for (GameSearchResult gsr : gameSearchResults) {
                for (IndexConfigImg g : tmpGameModels) {
                    if (gsr.getGameName() != null && gsr.getGameName().equals(g.getRoom_name())) {
                        searchGM.add(g);
                    }
                }
            }
            // Drops every card whose room name equals a returned game name, so a server hit is not
            // added again as a card.
            tmpGameModels.removeAll(searchGM);
            //让所有剩余的游戏去重
            //只保留一个 从后面开始逐渐消除重复
            for (int i = 0; i < tmpGameModels.size() - 1; i++) {
                for (int j = tmpGameModels.size() - 1; j > i; j--) {

                    if (tmpGameModels.get(j).getRoom_name() != null && tmpGameModels.get(j).getRoom_name().equals(tmpGameModels.get(i).getRoom_name())) {

                        tmpGameModels.remove(j);
                    }

                }
            }

            for (IndexConfigImg g : tmpGameModels) {
                Timber.d("searchGameSuccess find:" + g);
                if (g.getChargeType() == 3
                        && "1".equals(g.getSearch_show())
                        && g.getRoom_name() != null
                        && mSearchStr != null
                        && !mSearchStr.isEmpty()
                        && g.getRoom_name().contains(mSearchStr)) {

                    GameSearchResult gameSearchResult1=new GameSearchResult();
                    gameSearchResult1.setType(1);
                    gameSearchResult1.setGameName(g.getRoom_name());
                    gameSearchResults.add(gameSearchResult1);
                }
            }
        }


        // With at least one result, the result list is shown after the adapter's own list is
        // refilled; otherwise only the "none found" panel is shown.
        if (gameSearchResults.size() > 0) {
            ll_search_result.setVisibility(View.VISIBLE);
            mGameSearchResults.clear();
            mGameSearchResults.addAll(gameSearchResults);
            mResultAdapter.setNewData(mGameSearchResults);
            for (GameSearchResult g : gameSearchResults) {
                Timber.d(g.toString());
            }
            ll_search_history.setVisibility(View.GONE);
            ll_result_none.setVisibility(View.GONE);
        } else {
            ll_search_result.setVisibility(View.GONE);
            ll_search_history.setVisibility(View.GONE);
            ll_result_none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The last result picked from the list, kept so type-2 grid taps can republish it to
     * JConnectManager.
     */
    GameSearchResult clickGameSearchResult;
    private void onResultClick(GameSearchResult gsr) {
        clickGameSearchResult = gsr;

        // Published as the shared current result here; close, onDestroy and type-1 grid taps clear
        // it again.
        JConnectManager.mCurrentGameSearchResult = gsr;
        ll_search_result.setVisibility(View.GONE);
        ll_game.setVisibility(View.VISIBLE);
        // The progress indicator is dismissed in findAllConfig.
        showProgress("",false);

        //类型1的结果来自卡片配置
        if (gsr.getType() == 1) {
            Timber.d("点击结果是 卡片里的游戏");
            getCloudIndexConfigSuccess(null);
        } else {
            getCloudImage();
        }
    }

    @Override
    public void findAllConfig(List<IndexConfigImg> configs) {
        super.findAllConfig(configs);
        dismissProgress();

        mGameAdapter.setNewData(mGames);
        mCloudAdapter.setNewData(mClouds);
        if (mGames.size() == 0) {
            ll_result_none.setVisibility(View.VISIBLE);
        } else {
            ll_result_none.setVisibility(View.GONE);
        }

    }

    /**
     * Restores the history panel and re-enables the edit box, then initViewSetting clears the
     * text, reloads history from Config and re-applies the panel states.
     */
    private void backToSearch() {
        ll_search_history.setVisibility(View.VISIBLE);
        ll_game.setVisibility(View.GONE);
        ll_search_result.setVisibility(View.GONE);
        ll_result_none.setVisibility(View.GONE);
        et_search.setEnabled(true);
        et_search.setFocusableInTouchMode(true);
        et_search.setFocusable(true);
        et_search.requestFocus();
        initViewSetting();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            onBack();
        } else if (v == iv_history_delete) {
            // Enters delete mode on a copy of the history, so edits can be committed later by
            // tv_delete_complete.
            mTempHistory.clear();
            mTempHistory.addAll(mSearchHistory);
            mHistoryAdapter.setNewData(mTempHistory);
            isHistoryDeleteMode = true;
            mHistoryAdapter.notifyDataSetChanged();
            iv_history_delete.setVisibility(View.GONE);
            ll_history_delete.setVisibility(View.VISIBLE);
        } else if (v == tv_delete_all) {
            // Clears only the working copy; nothing is saved until tv_delete_complete.
            mTempHistory.clear();
            mHistoryAdapter.setNewData(mTempHistory);
        } else if (v == tv_delete_complete) {//历史记录删除完成
            Timber.d("tv_delete_complete...");
            // Commits the working copy. mTempHistory is refilled with the same entries so the next
            // delete session starts from the saved state.
            mSearchHistory.clear();
            mSearchHistory.addAll(mTempHistory);
            mTempHistory.clear();
            mTempHistory.addAll(mSearchHistory);
            isHistoryDeleteMode = false;
            mHistoryAdapter.setNewData(mSearchHistory);
            Config.setGameSearchHistory(mSearchHistory);
            iv_history_delete.setVisibility(View.VISIBLE);
            ll_history_delete.setVisibility(View.GONE);
        } else if (v == tv_search) {
            doSearch();
        } else if (v == tv_go_help) {
            go2Activity(JHelpActivity.class, null, false);
        }
    }

    /**
     * Empty input only shows a toast. A keyword already in history keeps its place rather than
     * moving to the front, and the history is saved before searching.
     */
    void doSearch() {
        String keyword = et_search.getText().toString();
        if (keyword.isEmpty()) {
            toastMsg("请输入游戏名称");
            return;
        }
        if (!mSearchHistory.contains(keyword)) {
            mSearchHistory.add(0, keyword);
        }
        Config.setGameSearchHistory(mSearchHistory);
        search(keyword, true);
    }

    private void onBack() {
        // From the game grids or any panel other than the result list, back closes the screen;
        // from the result list it returns to the history view.
        if (ll_game.getVisibility() == View.VISIBLE) {
            close();
        } else if (ll_search_result.getVisibility() == View.VISIBLE) {
            backToSearch();
        } else {
            close();
        }
    }

    public void close() {
        Timber.d("close.......");
        JConnectManager.mCurrentGameSearchResult = null;
        // Calls the superclass directly because this class's onBackPressed routes to onBack, which
        // would call close again.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JConnectManager.mCurrentGameSearchResult = null;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Intent extra holding a keyword to search as soon as the screen is set up.
     */
    public static final String EXTRA_KEYWORD = "extra_search_keyword";


    @Override
    public void onPlay(IndexConfigImg gameModel, int type) {
        Timber.i("onPlay type :"+type+" ");
        Timber.i("onPlay clickGameSearchResult :"+clickGameSearchResult+" ");
        if (type == 1){
            JConnectManager.mCurrentGameSearchResult = null;
        }else {
            JConnectManager.mCurrentGameSearchResult = clickGameSearchResult;
        }
        Timber.i("onPlay JConnectManager.mCurrentGameSearchResult :"+JConnectManager.mCurrentGameSearchResult+" ");


        showConnectDialog(gameModel);
    }

    @Override
    public void onClick(IndexConfigImg gameModel, int type) {
        Timber.i("onClick type :"+type+" ");
        if(type == 1){
            JConnectManager.mCurrentGameSearchResult = null;
        }else {
            JConnectManager.mCurrentGameSearchResult = clickGameSearchResult;
        }
        JGameRoomActivity.start(JSearchActivity.this, gameModel);
    }
}
