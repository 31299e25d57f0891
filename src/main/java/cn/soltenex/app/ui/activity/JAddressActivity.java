/*
 * Lets the user enter a shipping name, phone number and address. The form is prefilled from a JSON
 * record in the local text file address_config.txt, and submitting writes the record back to that
 * same file. initViews binds the head view and fields, reads and parses the file, and builds the
 * tip text. A click reaches onClick, which runs saveAddress to validate the fields, serialize them
 * with Gson, overwrite the file and leave the screen.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.soltenex.android.bean.Address;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.FileUtil;
import com.orhanobut.logger.Logger;

public class JAddressActivity extends JCommonActivity {


    BaseHeadView baseHeadView;


    @Override
    protected void initViews() {
        super.initViews();

        // The head view must be looked up before ImmersionBar uses it as the title bar; if this
        // ran later, titleBar would receive a still-unassigned field.
        initBaseHead();
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
        tv_submit = findViewById(R.id.tv_submit);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        et_name = findViewById(R.id.et_name);
        tv_submit.setOnClickListener(this);
        Gson gson = new Gson();
        String addressJson = FileUtil.readText("address_config.txt").trim();
        Logger.e("本地json:" + addressJson);
        // A file that is empty after trimming leaves the three fields blank; otherwise the stored
        // JSON fills the address, phone and name fields.
        if (!addressJson.isEmpty()) {
            Address address = gson.fromJson(addressJson, new TypeToken<Address>() {
            }.getType());
            et_address.setText(address.getAddress());
            et_phone.setText(address.getPhone());
            et_name.setText(address.getName());
        }

        // Only the leading prompt label is coloured orange; the warning sentence appended after it
        // keeps the default text colour.
        SpanUtils tip_sp = new SpanUtils();
        tip_sp.append("温馨提示：")
                .setForegroundColor(Color.parseColor("#FF7700"))
                .append("因收货信息填写错误导致未收到礼品，我司概不负责。");
        TextView tv_tip = findViewById(R.id.tv_tip);
        tv_tip.setText(tip_sp.create());

    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("收货地址", Color.BLACK);
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JAddressActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(view);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_address;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    EditText et_name, et_phone, et_address;
    TextView tv_submit;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any view that reaches this handler triggers a save; in this class, tv_submit is the only
        // view that registers the activity as its click listener.
        saveAddress();
    }

    private void saveAddress() {
        String name, phone, address;
        name = et_name.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        address = et_address.getText().toString().trim();
        // Checks run in the order phone, name, address, and the first failure shows a toast and
        // stops. A ten-character phone such as 1380013800 fails here, while eleven or more
        // characters pass with no further format check.
        if (phone.isEmpty() || phone.length() < 11) {
            toastMsg("请填写正确手机号");
            return;
        }
        if (name.isEmpty()) {
            toastMsg("请填写联系人");
            return;
        }
        if (address.isEmpty()) {
            toastMsg("请填写收货地址");
            return;
        }

        Address addressBean = new Address();
        addressBean.setAddress(address);
        addressBean.setName(name);
        addressBean.setPhone(phone);
        String json = new Gson().toJson(addressBean, new TypeToken<Address>() {
        }.getType()).trim();
        Logger.e("保存json:" + json);
        FileUtil.writeText("address_config.txt", json);
        toastMsg("保存成功");
        onBackPressed();
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }
}
