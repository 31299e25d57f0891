/*
 * Presenter for region lookup: getRegion passes a parent id and a level check to JiModel, and a
 * response with API id 103 reaches the view as an AddressBean. Other ids are ignored, and errors
 * get only the inherited handling.
 */
package cn.soltenex.android.presenter;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.AddressBean;
import cn.soltenex.android.bean.HttpResult;

import java.util.HashMap;

public class RegionPresenter extends JiHttpPresenter{
    JiContract.IGegionView iView;

    public RegionPresenter(JiContract.IGegionView iResView) {
        super(iResView);
        iView=iResView;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    public void getRegion(String fatherId,String levelCheck){
        mModel.getRegion(fatherId,levelCheck);
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    public void onHttpDataSuccess(int apiId, HashMap<String, Object> request, Object obj) {
        switch (apiId){
            case 103: // region
                iView.getRegionSuccess((AddressBean)((HttpResult)obj).getResult());
                break;
        }
    }
}
