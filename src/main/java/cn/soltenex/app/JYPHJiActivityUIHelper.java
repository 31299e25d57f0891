/*
 * Customises the JiActivity UI callbacks for this app. When the game service connects without
 * error, it records what is being played, using the current connected image or else a card matched
 * through the stored repair game. It then posts PlayingRecordChangedEvent and starts the
 * play-duration tracker. On a first eligible connection it also runs a one-time mouse-guide flow
 * built from JYPHPopup dialogs. The three dialog references are kept in fields so later clicks can
 * re-show or dismiss them.
 */
package cn.soltenex.app;

import android.text.TextUtils;
import android.view.View;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.JiActivityUIHelper;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.JSPUtil;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;
import cn.soltenex.app.util.JNoviceGuidePolicy;
import cn.soltenex.app.util.JPlayDurationTracker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JYPHJiActivityUIHelper extends JiActivityUIHelper {

    /**
     * MouseGuide is the first-step chooser; MouseGuideCk and MouseGuideSb are the two second-step
     * dialogs. Their back buttons re-show the same MouseGuide instance, so it must still be held
     * here when they are clicked.
     */
    DialogUtil.FullDialog MouseGuideSb, MouseGuide,MouseGuideCk;

    /**
     * Empty body with no super call, so whatever the base implementation does with the keypad view
     * is not run.
     */
    @Override
    public void setupComputerKeypadView(ComputerKeypadView mComputerKeypadView) {
    }

    @Override
    public void onRlCursorReady(View rootView) {
        super.onRlCursorReady(rootView);
        // Each call creates a new JVKeyViewHelper, which registers itself on EventBus in its
        // constructor. The helper it replaces keeps receiving events until its onDetached runs.
        mJiActivity.mVKeyHelper = new JVKeyViewHelper(mJiActivity, rootView);
    }

    @Override
    public void onConnectTimeOut() {
        // The dialog has an empty cancel label and no close listener; the confirm button calls
        // determine() on the activity.
        JYPHPopup.showOrdinary(mJiActivity, "进入云电脑失败，\n请检查您 当前网络情况 或 切换机房再试。", "", "确定"
        , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mJiActivity.determine();
                    }
                }, null);
    }

    @Override
    public void onRecvNetStatusDataEx(int i, int i1, int i2) {
        super.onRecvNetStatusDataEx(i, i1, i2);
        // super runs first, then the same three values are passed unchanged to the activity's
        // status display.
        mJiActivity.updateNetStatusDisplay(i, i1, i2);
    }

    @Override
    public void onGameSvcConnectSuccess(int errno, boolean isGame) {
        super.onGameSvcConnectSuccess(errno, isGame);

        if ( errno == 0 ){

            // 连接成功后记录游玩记录和游戏时长
            IndexConfigImg connectZone = JConnectManager.mCurrentConnectedImg;
            // Falls back to the repair-game lookup when there is no current image or its id is 0.
            // An id of 0 is treated as no card throughout this method.
            if ( connectZone == null || connectZone.getId() == 0 ){
                connectZone = findPlayingCardByRepairGame();
            }
            // Records and tracks only a card with a non-zero id. The tracker also receives
            // JConnectManager.isReConnect2JiActivity.
            if ( connectZone != null && connectZone.getId() != 0 ){
                Config.addPlayingItem(connectZone );
                EventBus.getDefault().post(new PlayingRecordChangedEvent());
                JPlayDurationTracker.instance().start(connectZone, JConnectManager.isReConnect2JiActivity );
            }
        }

        IndexConfigImg currentIndexConfigImg = JiActivity.getCurrentIndexConfigImg();
        // 游戏卡片不显示鼠标引导
        boolean isGameCard = currentIndexConfigImg != null && currentIndexConfigImg.isGame();
        // The guide shows only if all four conditions hold: errno is 0, the stored flag is not yet
        // set, the current card is not a game, and this is a new install. For example, errno 0,
        // flag false and no current card (so isGameCard is false) on a new install shows it. The
        // isGame parameter is only logged.
        boolean showGuide = errno==0 && !JSPUtil.getShowMouseGuide() && !isGameCard && JNoviceGuidePolicy.isNewInstall();
        Timber.d("isGame:"+isGame+" isGameCard:"+isGameCard );

        if (showGuide) {
            // The flag is stored before any dialog appears, so the guide does not repeat even if
            // the user leaves partway through.
            JSPUtil.setShowMouseGuide(true);
            // The first listener is attached to cl_ck and opens the Ck dialog, whose close path
            // turns touch mode on. The second is attached to cl_sb and opens the Sb dialog, whose
            // close path turns it off and starts the cursor animation. Both close paths toggle the
            // toolbar, which was closed below.
            MouseGuide = JYPHPopup.showMouseGuide(mJiActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MouseGuide.dismiss();
                    MouseGuideCk = JYPHPopup.showMouseGuideCk(mJiActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MouseGuide.show();
                            MouseGuideCk.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mJiActivity.changeTouchMode(true);
                            MouseGuideCk.dismiss();
                            mJiActivity.im_toolbar_view.toggle();
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MouseGuide.dismiss();
                    MouseGuideSb = JYPHPopup.showMouseGuideSb(mJiActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MouseGuide.show();
                            MouseGuideSb.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mJiActivity.changeTouchMode(false);
                                mJiActivity.iv_cursor.starMouseAni();
                            MouseGuideSb.dismiss();
                            mJiActivity.im_toolbar_view.toggle();
                        }
                    });
                }
            });
            // Posted so these run after the current frame's work: the cursor is hidden and the
            // toolbar closed while the guide is on screen.
            mJiActivity.iv_cursor.post(new Runnable() {
                @Override
                public void run() {
                    mJiActivity.iv_cursor.setVisibility(View.INVISIBLE);
                }
            });
            mJiActivity.im_toolbar_view.post(new Runnable() {
                @Override
                public void run() {
                    mJiActivity.im_toolbar_view.close();
                }
            });
        }
    }


    /**
     * Returns the playing-list card whose game id matches the repair game, or null. The id comes
     * from the stored repair OneKeyGame, else from the id field of the repair request's JSON game
     * info. For example, game info {"id":12} gives 12, and the first playing card with game_id 12
     * is returned. Any exception, such as malformed JSON, is swallowed and yields null.
     */
    private static IndexConfigImg findPlayingCardByRepairGame() {
        try {
            // 通过 repair game id 找到对应的 IndexConfigImg
            int gameId = 0;
            OneKeyGame repairOneKeyGame = Config.getRepairOneKeyGame();
            if ( repairOneKeyGame != null ){
                gameId = (int)repairOneKeyGame.getId();
            }

            if (gameId == 0){
                JOneKeyGameManager.GameRequest repairGameRequest = Config.getRepairGameRequest();
                if ( repairGameRequest != null && !TextUtils.isEmpty(repairGameRequest.getGameInfo()) ){
                    JsonObject gameObj = JsonParser.parseString(repairGameRequest.getGameInfo()).getAsJsonObject();
                    if (gameObj.has("id")){
                        gameId = gameObj.get("id").getAsInt();
                    }
                }
            }
            if (gameId == 0){
                return null;
            }
            for (IndexConfigImg temp : Config.getPlayingList()){
                if (temp.getGame_id() == gameId){
                    //找到对应的游玩卡片
                    return temp;
                }
            }
        }catch (Exception e){}

        return null;
    }
}
