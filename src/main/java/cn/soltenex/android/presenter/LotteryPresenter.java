/*
 * Presenter for the lottery screen. Each request method forwards to the shared JiModel, and the
 * answers come back through the inherited callbacks keyed by API id. onHttpDataSuccess unwraps the
 * HttpResult payload, casts it to the type expected for that id and hands it to the view. The
 * lottery-contents call (id 53) differs: its view callback also runs on failure, with the
 * HttpResult on a message error or with null on data and transport errors, so the view must cope
 * with a null or unsuccessful result.
 */
package cn.soltenex.android.presenter;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.response.LotteryImage;
import cn.soltenex.android.bean.response.LotteryRecordResult;
import cn.soltenex.android.bean.response.LotteryTurntableResult;
import cn.soltenex.android.bean.response.ResActivityContent;

import java.util.HashMap;

public class LotteryPresenter extends JiHttpPresenter{
    /**
     * Kept with the lottery-specific view type so the callbacks below can reach its methods; set
     * once in the constructor.
     */
    JiContract.ILotteryView iView;

    public LotteryPresenter(JiContract.ILotteryView iResView) {
        super(iResView);
        iView=iResView;
    }

    public void getLotteryNum(){
        mModel.getLotteryNum();
    }
    public void getActivityContent2() {
        mModel.getActContent2();
    }

    public void getLotteryContents() {
        mModel.getLotteryContents();
    }

    public void getLotteryTurntable(long contentId) {
        mModel.getLotteryTurntable(contentId);
    }
    public void doLottery(long contentId){
        mModel.doLottery(contentId);
    }
    public void getLotteryRecords(int page,int limit){
        mModel.getLotteryRecords(page,limit);
    }

    public void getLotteryImage(long resImageId,long resLotteryTurntableId) {
        mModel.getLotteryImage(resImageId,resLotteryTurntableId);
    }

    @Override
    public void onHttpDataSuccess(int apiId, HashMap<String, Object> request, Object obj) {
        // Reached through JiHttpPresenter.onHttpSuccess, so an HttpResult here had retcode 0 or
        // code 200; every case casts obj to HttpResult, and ids not listed are ignored.
        switch (apiId){
            case 52: // lottery count
                iView.getLotteryNumSuccess((Integer)((HttpResult)obj).getResult());
                break;
            case 64: // activity content
                ResActivityContent data= (ResActivityContent) ((HttpResult)obj).getResult();
                iView.getLotteryActsSuccess(data);
                break;
            case 53: // lottery contents
                // Passes the whole HttpResult rather than its payload, matching the error path
                // below that hands over the same wrapper.
                iView.getLotteryContentsSuccess((HttpResult) obj);
                break;
            case 54: // turntable
                iView.getLotteryTurntableSuccess((LotteryTurntableResult) ((HttpResult)obj).getResult());
                break;
            case 55: // draw
                iView.doLotterySuccess((Integer)((HttpResult)obj).getResult());
                break;
            case 56: // records
                iView.getLotteryRecordsSuccess((LotteryRecordResult) ((HttpResult)obj).getResult());
                break;
            case 57: // image
                iView.getLotteryImageSuccess((LotteryImage) ((HttpResult)obj).getResult());
                break;
        }
    }

    @Override
    public void onHttpErrorMsg(int apiId, HashMap<String, Object> request, Throwable e, Object http) {
        super.onHttpErrorMsg(apiId, request, e, http);
        // The instanceof check skips the call when http is null or not an HttpResult; otherwise
        // the view receives the failed result and can read its code and message.
        if (apiId==53 && http instanceof HttpResult){
            iView.getLotteryContentsSuccess((HttpResult) http);
        }
    }

    @Override
    public void onHttpErrorData(int apiId, HashMap<String, Object> request, Throwable e) {
        super.onHttpErrorData(apiId, request, e);
        // Null tells the view that contents failed with no server result to show.
        if (apiId==53){
            iView.getLotteryContentsSuccess(null);
        }
    }

    @Override
    public void onHttpError(int apiId, HashMap<String, Object> request, Throwable e) {
        super.onHttpError(apiId, request, e);
        // Network-level failures follow the same null rule for id 53 as data errors.
        if (apiId==53){
            iView.getLotteryContentsSuccess(null);
        }
    }
}
