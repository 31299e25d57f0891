/*
 * Hosts a full-screen landscape editor for virtual on-screen keys, launched for a result by start
 * with a JIForResultIMEntity in its intent. Once the root layout has been measured, initView
 * creates JVKeyViewHelper with the root size and wires it to a guide helper and to a soft keyboard
 * whose key presses add new round keys. When the helper asks to import a background image,
 * startSetImage opens a picker and onActivityResult sets the chosen image as the root background.
 * onDestroy detaches the helper, and back navigation requests portrait orientation before closing.
 */
package cn.soltenex.app.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.soltenex.android.ConstantData;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.bean.JIForResultIMEntity;
import cn.soltenex.android.cache.GuideConfig;
import cn.soltenex.android.ji.guide.JiActivityVKeyGuideHelper;
import cn.soltenex.android.ji.helper.BaseVKeyViewHelper;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.KeyView;
import cn.soltenex.app.JVKeyViewHelper;
import cn.soltenex.app.R;

import com.blankj.utilcode.util.AppUtils;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;

import me.jessyan.autosize.internal.CustomAdapt;

import timber.log.Timber;

public class JAnalogButtonActivity extends JCommonActivity implements LandscapeActivity, CustomAdapt {

    private View fl_root, fl_vkey, fl_guide_root;
    private JVKeyViewHelper mVKeyHelper;
    private View layout_keyboard;
    private JKeyBoardView keyboard;
    private Button button_sel_img;

    private JiActivityVKeyGuideHelper mVKeyGuideHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate because
        // requestWindowFeature must be called before any content view is set. The display-cutout
        // mode exists only from API 28.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // build版本大于等于28才做处理
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 不允许内容延伸到刘海屏区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        initView();
    }


    /**
     * The context must be an Activity, since it is cast in order to start this screen for a
     * result. The entity's intent result code is used as the request code, and after launching
     * both guide flags are set to true.
     */
    public static void start(Context context, JIForResultIMEntity JIForResultIMEntity) {
        Intent intent = new Intent(context, JAnalogButtonActivity.class);
        intent.putExtra("data_info", JIForResultIMEntity);
        ((Activity) context).startActivityForResult(intent, JIForResultIMEntity.getIntentResultCode());
        SPUtil.setIsShowVkeyGuide(true);
        GuideConfig.setHotButtonGuide(true);
    }

    private void initView() {
        JIForResultIMEntity JIForResultIMEntity = (JIForResultIMEntity) getIntent().getSerializableExtra("data_info");
        fl_root = findViewById(R.id.fl_root);
        fl_vkey = findViewById(R.id.fl_vkey);
        ConstantData.tv_key_toast = findViewById(R.id.tv_key_toast);

        // The work is posted so it runs after layout. Reading the width and height directly in
        // initViews would give 0 because the root has not yet been measured, and both the helper
        // and the guide need the real size.
        fl_root.post(new Runnable() {
            @Override
            public void run() {
                int width = fl_root.getWidth();
                int height = fl_root.getHeight();
                // The helper is built inside the posted runnable, so mVKeyHelper stays null until
                // the runnable runs; this is why onDestroy checks it for null.
                mVKeyHelper = new JVKeyViewHelper(JAnalogButtonActivity.this, fl_vkey, width, height, JIForResultIMEntity);
                mVKeyHelper.showVKeyCommunity();
                mVKeyHelper.setKeyBoardListener(new BaseVKeyViewHelper.KeyBoardListener() {
                    @Override
                    public void onVisibilityGone() {
                        layout_keyboard.setVisibility(View.GONE);
                        keyboard.setVisibility(View.GONE);
                    }

                    @Override
                    public void onVisibilityVisible() {
                        layout_keyboard.setVisibility(View.VISIBLE);
                        keyboard.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onImportKeyBgImage() {
                        startSetImage();
                    }
                });
                // When the running app's package name equals this value, the helper hides some of
                // its views through initGoneView.
                if (AppUtils.getAppPackageName().equals("cn.soltenex.android.im")) {
                    mVKeyHelper.initGoneView();
                }
                button_sel_img = findViewById(R.id.button_sel_img);
                button_sel_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                layout_keyboard = findViewById(R.id.layout_keyboard);
                layout_keyboard.setVisibility(View.GONE);
                keyboard = findViewById(R.id.keyboard);
                keyboard.setJKeyListener(new JKeyBoardView.JKeyListener() {
                    @Override
                    public void onJKeyUp(KeyView key) {
                        Timber.d("onJKeyUp.......");
                        // The key labelled hide closes the keyboard and re-enables the helper's
                        // custom key view. Any other key becomes a new round button carrying that
                        // key's label and scan code, with fixed normal and pressed backgrounds and
                        // long press turned off.
                        if (key.getText().equals("隐藏")) {
                            mVKeyHelper.v_custom_vkey_key.setEnabled(true);
                            layout_keyboard.setVisibility(View.GONE);
                            keyboard.setVisibility(View.GONE);
                        } else {
                            CustomRoundView ve = new CustomRoundView(JAnalogButtonActivity.this);
                            ve.setText(key.getText());
                            ve.setTextColor(Color.WHITE);
                            ve.setGravity(Gravity.CENTER);
                            ve.setTypeface(Typeface.DEFAULT_BOLD);
                            ve.setScanCode(key.getScanCode());
                            ve.setLongPress(false);
                            ve.setBackground(getResources().getDrawable(R.mipmap.key_char_normal));
                            ve.setNormalBackground(R.mipmap.key_char_normal);
                            ve.setPressBackground(R.mipmap.key_char_press);
                            mVKeyHelper.addCustomRoundButton(ve);
                        }
                    }

                    @Override
                    public void onJKeyDown(KeyView key) {

                    }
                });

                fl_guide_root = findViewById(R.id.fl_guide_root);
                // The guide helper receives the same views and size as the key helper and is then
                // registered on it. It is created only after keyboard and layout_keyboard have
                // been found above.
                mVKeyGuideHelper = new JiActivityVKeyGuideHelper(JAnalogButtonActivity.this,
                        mVKeyHelper, fl_vkey, fl_guide_root, width, height, keyboard, layout_keyboard);
                mVKeyHelper.setVKeyGuideHelper(mVKeyGuideHelper);
            }
        });
    }


    // 设置键位背景图片
    private int REQUEST_CODE_CHOOSE = 90;

    /**
     * From API 33 the system photo picker action is tried, while earlier versions use a generic
     * openable content request. If no activity handles the chosen intent, the generic request is
     * sent instead.
     */
    private void startSetImage() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent("android.media.action.PICK_IMAGES");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_CHOOSE);
        } catch (ActivityNotFoundException e) {
            // 如果 PICK_IMAGES 不可用，回退到 ACTION_GET_CONTENT
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code with a non-null URI is handled. Any
        // exception while opening or decoding the image is printed, and the background is left
        // unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                if (bitmap == null) {
                    ToastUtils.showToast(BaseApplication.getInstance(), "bitmap null", 0);
                    return;
                }
                Timber.i("bitmap w:" + bitmap.getWidth());
                Timber.i("bitmap h:" + bitmap.getHeight());
                // A portrait image is turned to landscape before use: for example, a 1080 by 1920
                // picture becomes 1920 by 1080. Square or wider images are used as decoded.
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    bitmap = bitmapMatrix(bitmap);
                }
                fl_root.setBackground(new BitmapDrawable(getResources(), bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rotates the whole bitmap by -90 degrees, a quarter turn counter-clockwise, into a new bitmap
     * with filtering on, which swaps its width and height.
     */
    private Bitmap bitmapMatrix(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(-90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    @Override
    public void onBackPressed() {
        Timber.i("onBackPressed-------");
        // On API 27 and above, sensor-driven portrait is requested before the default back
        // handling closes the screen; on older versions the orientation is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mVKeyHelper) {
            mVKeyHelper.onDetached();
        }
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_analog_button;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    /**
     * With isBaseOnWidth false, AutoSize scales layouts so that the screen height equals 375 dp,
     * which ties sizes to the short side of this landscape screen.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }

}
