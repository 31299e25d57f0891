/*
 * Activity that edits the saved login for one one-key game: account, password, and a server choice
 * spread over one to three cascading NiceSpinner levels, plus a switch that turns a second
 * password on or off. beForeSetContentView reads the game from the intent, initViews binds the
 * views, and initData requests the server list by game id. getGameServerSuccess hands that list to
 * loadGameServer, which uses the game type (1, 2 or 3) to build the spinner data, restores any
 * saved record from JDBHelper, and then attaches the selection listeners. The fields mStrBigArea,
 * mStrArea and mStrClothing hold the current choice, and loadSpinner2 and loadSpinner3 read them
 * as lookup keys, so they must be set before those calls. Tapping tv_game_setting validates the
 * input, writes a OneKeyGameSaveEntity, sets result 1 and goes back.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.OneKeyGameServer;
import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseGameLauncherActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;

import timber.log.Timber;

public class JGameLaunchSetActivity extends JBaseGameLauncherActivity {

    /**
     * Header bar built in initBaseHead; initViews also passes it to ImmersionBar as the title bar.
     */
    BaseHeadView baseHeadView;

    private EditText et_game_account;
    private EditText et_game_pwd;
    private NiceSpinner tv_okg_server1;
    private NiceSpinner tv_okg_server2;
    private NiceSpinner tv_okg_server3;
    private TextView tv_server1;
    private TextView tv_server2;
    private TextView tv_server3;
    private TextView tv_game_setting;
    private ImageView iv_game_pwd_visibility;
    private SwitchCompat switch_second_pwd;

    /**
     * Last second-password state confirmed through JPersenter.SecondPwdState (1 means on); the
     * cancel button puts the switch back to this value.
     */
    private boolean isUseSecPwd;
    /**
     * Flipped on each tap of the eye icon; true means the password field shows plain text.
     */
    private boolean isGamePwdVisibility;


    /**
     * Game taken from the intent; its id keys the server request, the saved-record lookup and the
     * saved entity, and getType chooses how many spinner levels are used.
     */
    public OneKeyGame mShow2SaveGame;
    /**
     * Filled by checkGameInfo from the raw field text and read by saveGameInfo.
     */
    private String mStrGameAccount, mStrGamePwd;
    /**
     * Current selection: big area (type 3 only), area (types 2 and 3) and clothing (the last level
     * of every type); the spinner loaders use these as map keys.
     */
    private String mStrBigArea, mStrArea, mStrClothing;

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // mShow2SaveGame is dereferenced later by initBaseHead, initData and loadGameServer.
        mShow2SaveGame = (OneKeyGame) getIntentData("game");
    }

    /**
     * Title is the game name, the left view is a back button and the right view is an
     * edit-password icon that opens JEditSecPwdActivity.
     */
    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal(mShow2SaveGame.getGameName(), Color.BLACK);
        View iv = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        baseHeadView.setLayoutLeftView(iv);
        baseHeadView.setBaseHeadListener(new BaseHeadView.BaseHeadListener() {
            @Override
            public void onBtnLeft() {
                // Result code 1 is set only when JOneKeyGameManager already holds a config for
                // this game id; otherwise the screen closes without setting a result.
                if (JOneKeyGameManager.hasOneKeyConfig(mShow2SaveGame.getId())) {
                    setResult(1);
                }
                onBackPressed();
            }

            @Override
            public void onBtnRight() {
                ActivityUtils.startActivity(JEditSecPwdActivity.class);
            }
        });
        View iv2 = View.inflate(this, R.layout.layout_base_ui_right_image, null);
        ImageView imageView = iv2.findViewById(R.id.iv_image);
        imageView.setImageResource(R.mipmap.icon_edit_password);
        baseHeadView.setLayoutRightView(iv2);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_game_launch_set;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must run before ImmersionBar, because titleBar(baseHeadView) needs the header view that
        // initBaseHead looks up.
        initBaseHead();
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();

        tv_okg_server1 = findViewById(R.id.tv_okg_server1);
        tv_okg_server2 = findViewById(R.id.tv_okg_server2);
        tv_okg_server3 = findViewById(R.id.tv_okg_server3);

        tv_server1 = findViewById(R.id.tv_server1);
        tv_server2 = findViewById(R.id.tv_server2);
        tv_server3 = findViewById(R.id.tv_server3);

        et_game_account = findViewById(R.id.et_game_account);
        et_game_pwd = findViewById(R.id.et_game_pwd);
        switch_second_pwd = findViewById(R.id.switch_second_pwd);
        tv_game_setting = findViewById(R.id.tv_game_setting);
        iv_game_pwd_visibility = findViewById(R.id.iv_game_pwd_visibility);

        // Both fields share one watcher, so the save button's background reflects both fields
        // after an edit to either.
        et_game_account.addTextChangedListener(tw);
        et_game_pwd.addTextChangedListener(tw);
        // The three spinners, the save button and the eye icon all go to this activity's onClick.
        tv_okg_server1.setOnClickListener(this);
        tv_okg_server2.setOnClickListener(this);
        tv_okg_server3.setOnClickListener(this);

        tv_game_setting.setOnClickListener(this);
        iv_game_pwd_visibility.setOnClickListener(this);
        isUseSecPwd = JPersenter.SecondPwdState == 1;
        switch_second_pwd.setChecked(isUseSecPwd);
        // A click listener is used instead of a checked-change listener: by the time it fires the
        // switch has already flipped, and the dialog either sends that new state or reverts it.
        switch_second_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnterPwdDialog();
            }
        });
    }

    private void showEnterPwdDialog() {
        // Opens the second-password entry dialog; its confirm and cancel buttons are wired below.
        DialogUtil.CenterDialog dialog = JiLibApplication.getInstance().mDialogUtil.showConfirmDialog(this, R.layout.dialog_j_enter_second_pwd, "二级密码", null, null);
        dialog.popupInfo.isRequestFocus = true;

        dialog.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed, so a password of only spaces counts as
                // empty.
                String pwd = dialog.iCustomData.getTextData(R.id.et_pwd).toString().trim();
                if (pwd.isEmpty()) {
                    toastMsg("二级密码不能为空");
                    return;
                }
                // The limit is in bytes of the platform default charset, not in characters; with
                // UTF-8, ten 3-byte characters (30 bytes) pass and eleven (33 bytes) are rejected.
                if (pwd.getBytes().length > 30) {
                    toastMsg("密码太长");
                    return;
                }
                // Sends the switch's already-toggled state with the password; isUseSecPwd is not
                // changed here but is updated later from JPersenter.SecondPwdState in
                // onSetSuccess.
                JiLibApplication.mJPresenter.setSecondPwdSate(switch_second_pwd.isChecked() ? (byte) 1 : (byte) 0, pwd);
                dialog.dismiss();
            }
        });
        dialog.iCustomData.addClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling undoes the flip the tap already made on the switch.
                switch_second_pwd.setChecked(isUseSecPwd);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void initData() {
        // The progress indicator is dismissed at the start of loadGameServer.
        showProgress("", false);
        getGameServer(mShow2SaveGame.getId());
    }

    @Override
    public void getGameServerSuccess(List<OneKeyGameServer> servers) {
        Timber.i("-------getGameServerSuccess2222:" + servers);
        // Passes the server list, which may be null, straight to loadGameServer.
        loadGameServer(servers);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Saving happens only when checkGameInfo passes; both ifs are checked for every click, and
        // the superclass handler runs first.
        if (v == tv_game_setting && checkGameInfo()) {
            saveGameInfo(mShow2SaveGame);
            setResult(1);
            onBackPressed();
        }
        if (v == iv_game_pwd_visibility) {
            // The assignment flips the flag and then tests its new value, so the first tap shows
            // the password and the second hides it again.
            if (isGamePwdVisibility = !isGamePwdVisibility) {
                et_game_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                iv_game_pwd_visibility.setImageResource(R.drawable.x_et_svg_ic_show_password_24dp);
            } else {
                et_game_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                iv_game_pwd_visibility.setImageResource(R.drawable.x_et_svg_ic_hide_password_24dp);
            }
        }
    }

    @Override
    public void onSetSuccess(int result, String msg) {
        // UI changes are posted with runOnUiThread. The switch is set from
        // JPersenter.SecondPwdState, not from the requested value. A result of 0 shows an on or
        // off toast, and any other result shows the message it was given.
        super.onSetSuccess(result, msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUseSecPwd = JPersenter.SecondPwdState == 1;
                switch_second_pwd.setChecked(JPersenter.SecondPwdState == 1);
                if (result == 0) {
                    toastMsg(isUseSecPwd ? "二级密码已开启" : "二级密码已关闭");
                } else {
                    toastMsg(msg);
                }
            }
        });
    }

    /**
     * Only checks for empty strings, with no trimming, so an account made only of spaces passes.
     */
    private boolean checkGameInfo() {
        mStrGameAccount = et_game_account.getText().toString();
        mStrGamePwd = et_game_pwd.getText().toString();
        if (mStrGameAccount.isEmpty() || mStrGamePwd.isEmpty()) {
            toastMsg("请填写账号或密码");
            return false;
        }
        return true;
    }


    /**
     * Only afterTextChanged does anything: it picks one of two background drawables for the save
     * button, depending on whether both fields are non-empty; saving still relies on
     * checkGameInfo.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(et_game_account.getText().toString()) && !TextUtils.isEmpty(et_game_pwd.getText().toString())) {
                tv_game_setting.setBackgroundResource(R.drawable.c100_ffb940);
            } else {
                tv_game_setting.setBackgroundResource(R.drawable.c100_ffdaa1);
            }
        }
    };


    /**
     * Lists bound to the three spinners; list order equals spinner position, so the listeners map
     * a position back to a string with get(position).
     */
    List<String> mListServer1Data = new ArrayList<>();
    List<String> mListServer2Data = new ArrayList<>();
    List<String> mListServer3Data = new ArrayList<>();
    /**
     * TreeMap, so big areas iterate in sorted key order; each list element is a one-entry map from
     * area to its clothings, kept in server-list order.
     */
    private TreeMap<String, List<TreeMap<String, List<String>>>> mMapBigAreas3 = new TreeMap<>();//大区 -> [区服 -> 角色们]
    /**
     * Used for type 2: one single-entry map per server, in the order the list arrived.
     */
    private List<TreeMap<String, List<String>>> mListAreas2 = new ArrayList<>();//区服 -> 角色们
    /**
     * Used for type 1: the clothings of the first server only.
     */
    private List<String> mListClothings1 = new ArrayList<>();


    public void loadGameServer(List<OneKeyGameServer> servers) {
        dismissProgress();
        // When the list is null, only the progress indicator is dismissed: no spinner data, no
        // saved-record restore and no listeners.
        if (servers != null) {
            // A type other than 1, 2 or 3 fills no spinner, but the saved account and password are
            // still restored.
            switch (mShow2SaveGame.getType()) {
                case 1:
                    load1Server(servers);
                    break;
                case 2:
                    load2Server(servers);
                    break;
                case 3:
                    load3Server(servers);
                    break;
            }
            //选中本地文件, 更新账号、 大区，区服
            OneKeyGameSaveEntity savedAccount = JDBHelper.instance().getOneKeyGameAccount(mShow2SaveGame.getId());
            if (savedAccount != null) {
                Timber.d("loadGameServer");
                et_game_account.setText(savedAccount.getAccount());
                // The password is stored encrypted and is decrypted with getDecrypt before it is
                // shown.
                et_game_pwd.setText(OneKeyGameSaveEntity.getDecrypt(savedAccount.getPwd()));

                switch (mShow2SaveGame.getType()) {
                    case 1:
                        mStrClothing = savedAccount.getClothing();
                        Timber.d("setSelectedIndex:" + mStrClothing);
                        Timber.d("setSelectedIndex:" + mListServer1Data.indexOf(mStrClothing));
                        // The saved clothing is looked up by string in the list that load1Server
                        // has just built.
                        tv_okg_server1.setSelectedIndex(mListServer1Data.indexOf(mStrClothing));
                        break;
                    case 2:
                        try {
                            mStrArea = savedAccount.getArea();
                            // Order matters: the area is selected and loadSpinner2 rebuilds the
                            // second list from mStrArea before the saved clothing is looked up in
                            // that new list.
                            tv_okg_server1.setSelectedIndex(mListServer1Data.indexOf(mStrArea));
                            //notify spinner2
                            loadSpinner2();
                            mStrClothing = savedAccount.getClothing();
                            tv_okg_server2.setSelectedIndex(mListServer2Data.indexOf(mStrClothing));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            mStrBigArea = savedAccount.getBigArea();
                            // Same cascade one level deeper: big area, then loadSpinner2, then
                            // area, then loadSpinner3, then clothing, each index looked up in the
                            // list the previous step produced.
                            tv_okg_server1.setSelectedIndex(mListServer1Data.indexOf(mStrBigArea));
                            //notify spinner2
                            loadSpinner2();
                            mStrArea = savedAccount.getArea();
                            tv_okg_server2.setSelectedIndex(mListServer2Data.indexOf(mStrArea));
                            //notify spinner3
                            loadSpinner3();
                            mStrClothing = savedAccount.getClothing();
                            tv_okg_server3.setSelectedIndex(mListServer3Data.indexOf(mStrClothing));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else {
                // With no saved record both fields are cleared, which also triggers the watcher to
                // update the button background.
                et_game_account.setText("");
                et_game_pwd.setText("");
            }

            //下拉框选择监听
            tv_okg_server1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (mShow2SaveGame.getType()) {
                        case 1:
                            mStrClothing = mListServer1Data.get(position);
                            break;
                        case 2:
                            //区服，关联Spinner2
                            mStrArea = mListServer1Data.get(position);//后续2直接根据关键字查键值，俩数据源如果一致，可以用position
                            loadSpinner2();
                            break;
                        case 3:
                            //大区，关联Spinner2；取区服，Spinner3设置区服下所有角色
                            mStrBigArea = mListServer1Data.get(position);//后续2直接根据关键字查键值，俩数据源如果一致，可以用position
                            loadSpinner2();
                            // Choosing a big area resets the area to the key of the first map in
                            // that big area's list (server-list order), and the third spinner is
                            // rebuilt for it. For example, picking A with [{a1:[r1]},{a2:[r2]}]
                            // gives area a1 and roles [r1].
                            mStrArea = (String) getKeyOrNull(mMapBigAreas3.get(mStrBigArea).get(0));
                            loadSpinner3();
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            tv_okg_server2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (mShow2SaveGame.getType()) {
                        case 2:
                            //区服下的角色
                            mStrClothing = mListServer2Data.get(position);
                            break;
                        case 3:
                            //区服，Spinner3设置区服下所有角色
                            mStrArea = mListServer2Data.get(position);//后续2直接根据关键字查键值，俩数据源如果一致，可以用position
                            loadSpinner3();
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            tv_okg_server3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The third spinner appears only for type 3 and is always the last level, so
                    // it sets the clothing directly.
                    mStrClothing = mListServer3Data.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Groups servers by big area. For example, (A,a1,[r1]), (A,a2,[r2]), (B,b1,[r3]) becomes
     * {A:[{a1:[r1]},{a2:[r2]}], B:[{b1:[r3]}]}, and the defaults become A, a1 and r1.
     */
    private void load3Server(List<OneKeyGameServer> servers) {
        tv_server3.setVisibility(View.VISIBLE);
        tv_okg_server3.setVisibility(View.VISIBLE);
        tv_server2.setVisibility(View.VISIBLE);
        tv_okg_server2.setVisibility(View.VISIBLE);
        tv_server1.setText("所在地区：");
        tv_server2.setText("所在大区：");
        tv_server3.setText("所在区服：");
        // Cleared first so that a repeated load does not append to groups from an earlier list.
        mMapBigAreas3.clear();
        for (OneKeyGameServer server : servers) {
            if (!mMapBigAreas3.containsKey(server.getBigArea())) {
                List<TreeMap<String, List<String>>> list = new ArrayList<>();
                TreeMap<String, List<String>> map = new TreeMap<>();
                map.put(server.getArea(), server.getClothings());
                list.add(map);//第一次,只会有一个key,而大区的值是一个区服下的角色们：也就是map
                mMapBigAreas3.put(server.getBigArea(), list);
            } else {
                List<TreeMap<String, List<String>>> list = mMapBigAreas3.get(server.getBigArea());
                TreeMap<String, List<String>> map = new TreeMap<>();
                map.put(server.getArea(), server.getClothings());
                list.add(map);
            }
        }
        // Defaults are the smallest big-area key, the first area in its list and that area's first
        // clothing.
        mStrBigArea = (String) getKeyOrNull(mMapBigAreas3);
        mStrArea = (String) getKeyOrNull(mMapBigAreas3.get(mStrBigArea).get(0));
        mStrClothing = mMapBigAreas3.get(mStrBigArea).get(0).get(mStrArea).get(0);
        //attach init 直接设置一次
        loadSpinner1();
        loadSpinner2();
        loadSpinner3();
    }

    /**
     * Scans the list for mStrBigArea, copies the clothings of the first map whose key is mStrArea,
     * and stops there; with no match the third spinner gets an empty list.
     */
    private void loadSpinner3() {
        //通过bigArea和area得到区服下的角色展示到spinner3
        mListServer3Data.clear();
        for (TreeMap<String, List<String>> map : mMapBigAreas3.get(mStrBigArea)) {
            //TreeMap<String, List<String>>中有很多组
            if (map.containsKey(mStrArea)) {
                //区服下的角色
                for (String str : map.get(mStrArea)) {
                    mListServer3Data.add(str);//角色们
                }
                break;
            }
        }
        tv_okg_server3.attachDataSource(mListServer3Data);
    }

    /**
     * Type 2 appends the clothings of every map keyed by mStrArea, so a repeated area name
     * concatenates their lists. Type 3 lists the area name of each map in the current big area.
     * Any other type attaches an empty list.
     */
    private void loadSpinner2() {
        mListServer2Data.clear();
        switch (mShow2SaveGame.getType()) {
            case 2:
                for (TreeMap<String, List<String>> map : mListAreas2) {
                    if (map.containsKey(mStrArea)) {
                        //加入包含的角色，为了保证序号，直接add全部数据
                        mListServer2Data.addAll(map.get(mStrArea));
                    }
                }
                break;
            case 3:
                for (TreeMap<String, List<String>> map : mMapBigAreas3.get(mStrBigArea)) {
                    //通过mMapBigAreas3的支的key获取需要的区服
                    Set<Map.Entry<String, List<String>>> entries = map.entrySet();
                    Iterator<Map.Entry<String, List<String>>> iterator = entries.iterator();
                    // 组中只有一个所在区服
                    Map.Entry<String, List<String>> entry = iterator.next();
                    mListServer2Data.add(entry.getKey());//区服名
                }
                break;
        }

        tv_okg_server2.attachDataSource(mListServer2Data);
    }

    /**
     * Type 1 lists clothings, type 2 lists area names in server order, and type 3 lists big-area
     * keys in sorted order.
     */
    private void loadSpinner1() {
        mListServer1Data.clear();
        switch (mShow2SaveGame.getType()) {
            case 1:
                mListServer1Data.addAll(mListClothings1);
                break;
            case 2:
                //所有区服们
                for (TreeMap<String, List<String>> map : mListAreas2) {
                    for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                        mListServer1Data.add(entry.getKey());//区服名
                    }
                }
                break;
            case 3:
                //地区
                for (Map.Entry<String, List<TreeMap<String, List<String>>>> entry : mMapBigAreas3.entrySet()) {
                    mListServer1Data.add(entry.getKey());
                }
                break;
        }
        tv_okg_server1.attachDataSource(mListServer1Data);
    }

    /**
     * Each server becomes its own map, so two servers with the same area stay as separate entries.
     * The defaults are the first server's area and its first clothing.
     */
    private void load2Server(List<OneKeyGameServer> servers) {
        tv_server2.setVisibility(View.VISIBLE);
        tv_okg_server2.setVisibility(View.VISIBLE);
        tv_server3.setVisibility(View.GONE);
        tv_okg_server3.setVisibility(View.GONE);
        tv_server1.setText("所在大区：");
        tv_server2.setText("所在区服：");
        mListAreas2.clear();
        //一个对象是一个区服，一个区服下的角色存于此
        for (OneKeyGameServer server : servers) {
            TreeMap<String, List<String>> map = new TreeMap<>();
            map.put(server.getArea(), server.getClothings());
            //list添加map区服
            mListAreas2.add(map);
        }
        mStrArea = (String) getKeyOrNull(mListAreas2.get(0));
        mStrClothing = mListAreas2.get(0).get(mStrArea).get(0);
        loadSpinner1();
        loadSpinner2();
    }

    //返回第一个非空key
    private static Object getKeyOrNull(Map<String, ?> m) {
        // Returns the first non-null key in the map's iteration order, or null for an empty map;
        // for the TreeMaps used here that is simply the first key, for example "a1" from
        // {a1:[r1]}.
        Object answer = null;
        for (Map.Entry<String, ?> e : m.entrySet()) {
            answer = e.getKey();
            if (answer != null) {
                break;
            }
        }
        return answer;
    }

    /**
     * Only the first server's clothings are used; any other servers in the list are ignored.
     */
    private void load1Server(List<OneKeyGameServer> servers) {
        tv_server2.setVisibility(View.GONE);
        tv_okg_server2.setVisibility(View.GONE);
        tv_server3.setVisibility(View.GONE);
        tv_okg_server3.setVisibility(View.GONE);
        tv_server1.setText("所在区服：");
        mListClothings1.clear();
        // The clothings are copied into mListClothings1, which loadSpinner1 then copies again into
        // the spinner list.
        mListClothings1.addAll(servers.get(0).getClothings());
        mStrClothing = mListClothings1.get(0);
        loadSpinner1();
    }

    //保存时注意type类型，选择的什么就保存什么
    private void saveGameInfo(OneKeyGame game) {
        // The selection is read from the text the spinners show, overwriting the listener-tracked
        // fields. Levels not used by the type are set to "", and the isEmpty checks below then
        // leave them unset on the entity.
        switch (game.getType()) {
            case 1:
                mStrBigArea = "";
                mStrArea = "";
                mStrClothing = tv_okg_server1.getText().toString();
                break;
            case 2:
                mStrBigArea = "";
                mStrArea = tv_okg_server1.getText().toString();
                mStrClothing = tv_okg_server2.getText().toString();

                break;
            case 3:
                mStrBigArea = tv_okg_server1.getText().toString();
                mStrArea = tv_okg_server2.getText().toString();
                mStrClothing = tv_okg_server3.getText().toString();
                break;
        }
        OneKeyGameSaveEntity saveEntity = new OneKeyGameSaveEntity();
        //保存账号数据
        saveEntity.setId(game.getId());
        saveEntity.setIsUse(1);
        saveEntity.setGameId(game.getId());
        saveEntity.setKey(game.getKey());
        saveEntity.setName(game.getGameName());
        saveEntity.setType(game.getType());
        if (!TextUtils.isEmpty(mStrBigArea)) {
            saveEntity.setBigArea(mStrBigArea);
        }
        if (!TextUtils.isEmpty(mStrArea)) {
            saveEntity.setArea(mStrArea);
        }
        if (!TextUtils.isEmpty(mStrClothing)) {
            saveEntity.setClothing(mStrClothing);
        }
        saveEntity.setAccount(mStrGameAccount);
        // The raw password goes to setPwd, while loadGameServer reads the stored value back
        // through getDecrypt.
        saveEntity.setPwd(mStrGamePwd);
        saveEntity.setSpwd(mStrGameSpwd);

        JDBHelper.instance().insertOrUpdateOneKeyGame(saveEntity);
        toastMsg("保存成功..");
    }

    /**
     * Second-password value written into the entity by saveGameInfo; nothing in this class assigns
     * it, so it stays "".
     */
    private String mStrGameSpwd = "";
}
