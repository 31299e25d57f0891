/*
 * Receives the QQ wallet payment result. onCreate creates the QQ open-pay API and passes it the
 * launching intent, and onNewIntent does the same for later intents. The SDK then calls back
 * onOpenResponse, which logs the response, shows a success or failure toast for a PayResponse, and
 * closes the activity.
 */
package cn.soltenex.android.wx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.R;
import com.pellerel.xframe.util.ToastUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import timber.log.Timber;

public abstract class BaseQQPayCallBackActivity extends AppCompatActivity implements IOpenApiListener {

    /**
     * IOpenApi是QQ SDK提供的API接口，这里用于处理支付回调的intent。
     */
    IOpenApi openApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null hands no saved instance state to the superclass, so each launch is driven
        // only by the intent.
        super.onCreate(null);

        Timber.d("qq onCreate");
        setContentView(R.layout.activity_qqpay_call_back);
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.d("qq onNewIntent");
        // Storing the new intent keeps getIntent() in step with the result being handled; openApi
        // was created in onCreate, which always runs before onNewIntent.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    /**
     * QQ支付api回调方法
     * @param baseResponse SDK提供的支付回应实体
     */
    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        Timber.d("onOpenResponse");
        // The null branch returns before finish(), so only this case leaves the activity open.
        if (baseResponse == null) {
            Timber.d("不能识别的intent");
            return;
        } else if (baseResponse instanceof PayResponse) {
            PayResponse response = (PayResponse) baseResponse;

            String result =  " apiName:" + response.apiName
                    +" serialnumber:" + response.serialNumber
                    +" isSucess:" + response.isSuccess()
                    +" retCode:" + response.retCode
                    +" retMsg:" + response.retMsg;
            Timber.d("onOpenResponse:" + result);
            if (response.isSuccess()) {
                ToastUtils.showToast(BaseApplication.getInstance(),"支付成功",Toast.LENGTH_LONG);
            } else {
                ToastUtils.showToast(BaseApplication.getInstance(),"支付失败",Toast.LENGTH_LONG);
            }
        } else {
            Timber.d("不能识别的响应");
        }

        // Reached for a PayResponse and for any other non-null response type, closing this result
        // screen.
        this.finish();
    }
}
