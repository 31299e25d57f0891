/*
 * Turns a tab's IndexConfig into the rows of a game list. filterConfigImgs drops hidden entries
 * and marks each kept one as supported or not by the selected server's IDC configs. loadImages
 * then lays them out as single big cards or pairs of small cards, appended to mGameItemEntities.
 * fetchData starts the flow; for index 0 it only issues a banner-image request, and the layout is
 * built when the request-code-21 callback arrives, on success or failure. Subclasses may override
 * isForceSmallCards and getBannerImageSuccess.
 */
package cn.soltenex.app.ui.fragment.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.app.entity.GameItemUIEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public abstract class JBaseGameItemFragment extends JBaseFragment  {

    /**
     * Rows built by loadImages; each call appends, and nothing here clears it.
     */
    public List<GameItemUIEntity> mGameItemEntities = new ArrayList<>();
    /**
     * Reused buffer: filterConfigImgs clears and refills it and returns this same list.
     */
    public List<IndexConfigImg> imgs = new ArrayList<>();

    /**
     * Tab position; 0 takes the banner-request path in fetchData, any other value builds at once.
     */
    public int index;

    /**
     * Must be set before loadImages runs, since filterConfigImgs reads it without a null check.
     */
    public IndexConfig mIndexConfig;



    @Override
    public void fetchData() {
        if(index == 0){
            mJHttpPresenter.mJiModel.getBannerImage("8");
        } else {
            loadImages();
        }
    }

    /**
     * Refills imgs with the visible entries of mIndexConfig and marks their IDC support.
     */
    public List<IndexConfigImg> filterConfigImgs() {
        imgs.clear();
        boolean isDefaultCategory =
                mIndexConfig.getPid() == -1 || mIndexConfig.getPid() == 1;
        // Entry count before filtering, used only in the log line.
        int rawSize = mIndexConfig.getData() == null ? 0
                : mIndexConfig.getData().size();
        if (isDefaultCategory && mIndexConfig.getData() != null) {
            for (IndexConfigImg indexConfigImg : mIndexConfig.getData()) {
                // An is_hide value of "1" drops the entry; any other value keeps it.
                if (indexConfigImg.getIs_hide().equals("1")) {
                    continue;
                }
                applyIdcSupport(indexConfigImg);
                imgs.add(indexConfigImg);
            }
        } else if (mIndexConfig.getData() != null) {
            for (IndexConfigImg indexConfigImg : mIndexConfig.getData()) {
                if (indexConfigImg.getIs_hide().equals("1")) {
                    continue;
                }
                applyIdcSupport(indexConfigImg);
                imgs.add(indexConfigImg);
            }
        }
        Timber.i("filterConfigImgs pid=%d raw=%d kept=%d",
                mIndexConfig.getPid(), rawSize, imgs.size());
        return imgs;
    }

    /**
     * Sets support to true when the card's typeId equals hw_config_typeid of any IDC config of the
     * selected server, and false otherwise; with no server selected the flag is left as it was.
     */
    protected void applyIdcSupport(IndexConfigImg indexConfigImg) {
        if (JPersenter.mCurrentSelectServer == null){
            return;
        }
        for (UserConfig idc : JPersenter.mCurrentSelectServer.getConfigs().getIdc_config()){
            if (indexConfigImg.getTypeId() == idc.getHw_config_typeid()){
                indexConfigImg.setSupport(true);
                return;
            }
        }
        indexConfigImg.setSupport(false);
    }

    public void loadImages(){
        Timber.i("--------loadImages filter --------");
        List<IndexConfigImg> filteredImgs = filterConfigImgs();
        List<IndexConfigImg> pendingList = new ArrayList<>();
        Timber.i("--------loadImages start --------");
        boolean forceSmallCards = isForceSmallCards();
        for(IndexConfigImg indexConfigImg : filteredImgs){
            // A banner_type 2 card becomes its own big row, but the small cards gathered so far
            // are flushed first so order is kept; e.g. A, B(2), C, D, E gives rows [A], [B],
            // [C,D], [E].
            if(!forceSmallCards && indexConfigImg.getBanner_type() == 2){
                load2Size(pendingList);
                pendingList.clear();
                GameItemUIEntity gameItemUIEntity = new GameItemUIEntity();
                gameItemUIEntity.setEntityType(1); //big
                List<IndexConfigImg> list = new ArrayList<>();
                list.add(indexConfigImg);
                gameItemUIEntity.setGameItems(list);
                mGameItemEntities.add(gameItemUIEntity);
            } else {
                pendingList.add(indexConfigImg);
            }
        }
        load2Size(pendingList);
    }

    protected boolean isForceSmallCards() {
        return false;
    }

    /**
     * Packs cards into small rows of at most two: for a, b, c, d, e the list fills with a, b; c
     * emits [a,b] and starts [c]; d fills it; e emits [c,d] and starts [e]; the leftover [e] is
     * emitted after the loop.
     */
    private void load2Size(List<IndexConfigImg> indexConfigImgs) {
        if(indexConfigImgs.size() == 0){
            return;
        }
        List<IndexConfigImg> list = new ArrayList<>(2);
        for(IndexConfigImg data : indexConfigImgs){
            if(list.size() == 2){
                GameItemUIEntity gameItemUIEntity = new GameItemUIEntity();
                gameItemUIEntity.setEntityType(2); //small
                gameItemUIEntity.setGameItems(list);
                mGameItemEntities.add(gameItemUIEntity);
                list = new ArrayList<>();
                list.add(data);
            } else {
                list.add(data);
            }
        }
        if(list.size() != 0){
            GameItemUIEntity gameItemUIEntity = new GameItemUIEntity();
            gameItemUIEntity.setEntityType(2); //small
            gameItemUIEntity.setGameItems(list);
            mGameItemEntities.add(gameItemUIEntity);
        }
    }



    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> requestData, Object responseData) {
        super.onHttpSuccess(requestCode, requestData, responseData);
        if(requestCode == 21){
            getBannerImageSuccess((List<JServerImage>)((HttpResult)responseData).getResult());
        }
    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> requestData, Object responseData) {
        super.onHttpFailed(requestCode, requestData, responseData);
        if(requestCode == 21){
            loadImages();
        }
    }

    /**
     * Ignores the images and just builds the layout; override to use them.
     */
    public void getBannerImageSuccess(List<JServerImage> result) {
        loadImages();
    }

}
