package cn.soltenex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.app.R;
import cn.soltenex.app.config.IntentConstant;
import cn.soltenex.app.ui.activity.base.JBaseGameLauncherActivity;
import cn.soltenex.app.ui.view.BaseHeadView;
import cn.soltenex.app.util.ImageLoader;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 上号助手: the games the launcher can start or log into. Opened from the connect dialog with the
 * selected card's game id (0 without one): when the list holds that game only it is shown.
 * Tapping a game makes it the launcher's current game and returns to the connect dialog; a game
 * logged in by account (start_mode 2) without a saved account first goes to JGameLaunchSetActivity
 * to enter one, as does the row's "设置" button.
 */
public class JGameLauncherActivity extends JBaseGameLauncherActivity {

    BaseHeadView baseHeadView;
    RecyclerView recyclerView;

    private long mGameId;
    private final List<OneKeyGame> mGames = new ArrayList<>();
    private BaseQuickAdapter<OneKeyGame, BaseViewHolder> mAdapter;
    /**
     * Game whose account screen is open; chosen once that screen reports a saved account.
     */
    private OneKeyGame mSettingGame;

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_game_launcher;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        Object gameId = getIntentData(IntentConstant.INTENT_DATA_GAME_ID);
        mGameId = gameId == null ? 0 : ((Number) gameId).longValue();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
        initRecycler();
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("上号助手", Color.BLACK);
        View leftButton = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(JGameLauncherActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftButton);
        baseHeadView.setHideDividingLine();
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);

        mAdapter = new BaseQuickAdapter<OneKeyGame, BaseViewHolder>(R.layout.list_item_j_game_launcher, mGames) {
            @Override
            protected void convert(BaseViewHolder helper, OneKeyGame item) {
                helper.setText(R.id.tv_name, item.getGameName());
                boolean hasAccount = JOneKeyGameManager.hasOneKeyConfig(item.getId());
                helper.setText(R.id.tv_state, hasAccount ? "已保存账号" : "未保存账号");
                OneKeyGame current = JOneKeyGameManager.mCurrentOneKeyGame;
                helper.setVisible(R.id.iv_select, current != null && current.getId() == item.getId());
                ImageLoader.loadImage(helper.getView(R.id.iv_img), item.getGamePic());
                helper.addOnClickListener(R.id.tv_setting);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OneKeyGame game = mGames.get(position);
                if (game.getStart_mode() == 2 && !JOneKeyGameManager.hasOneKeyConfig(game.getId())) {
                    toastMsg("请先设置游戏账号");
                    go2Setting(game);
                    return;
                }
                selectGame(game);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_setting) {
                    go2Setting(mGames.get(position));
                }
            }
        });
        mAdapter.setEmptyView(View.inflate(this, R.layout.list_empty, null));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showProgress("", false);
        getGameName();
    }

    @Override
    public void getGameNameSuccess(HttpResult<List<OneKeyGame>> result) {
        dismissProgress();
        List<OneKeyGame> games = result == null ? null : result.getResult();
        mGames.clear();
        if (games != null) {
            // The selected card's own game, when the launcher knows it, is the only choice.
            for (OneKeyGame game : games) {
                if (mGameId != 0 && game.getId() == mGameId) {
                    mGames.add(game);
                    break;
                }
            }
            if (mGames.isEmpty()) {
                mGames.addAll(games);
            }
        }
        Timber.d("getGameNameSuccess gameId:" + mGameId + " size:" + mGames.size());
        mAdapter.setNewData(mGames);
    }

    private void go2Setting(OneKeyGame game) {
        mSettingGame = game;
        Bundle bundle = new Bundle();
        bundle.putSerializable("game", game);
        ActivityUtils.startActivityForResult(bundle, this, JGameLaunchSetActivity.class,
                IntentConstant.ACTIVITY_REQUEST_CODE_GAME_LAUNCH_SET_START);
    }

    /**
     * Remembers the game as the launcher's current one (also across restarts) and returns to the
     * connect dialog, which shows it on reopening.
     */
    private void selectGame(OneKeyGame game) {
        Timber.i("selectGame:" + game);
        JOneKeyGameManager.mCurrentOneKeyGame = game;
        SPUtil.setCurrentOneKeyGameId(game.getId());
        SPUtil.setCurrentOneKeyGameImg(game.getGamePic());
        setResult(Activity.RESULT_OK);
        ActivityUtils.finishActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != IntentConstant.ACTIVITY_REQUEST_CODE_GAME_LAUNCH_SET_START) {
            return;
        }
        // A saved account makes the game ready: it is chosen at once. Otherwise the rows only
        // refresh their account state.
        if (resultCode == IntentConstant.ACTIVITY_RESULT_CODE_GAME_LAUNCH_SET_OK && mSettingGame != null) {
            selectGame(mSettingGame);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mSettingGame = null;
    }
}
