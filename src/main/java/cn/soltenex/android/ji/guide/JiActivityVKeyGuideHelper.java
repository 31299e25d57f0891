/*
 * Runs a twelve-page NewbieGuide walkthrough over the virtual-key configuration panel.
 * showVKeyGuide puts the panel into a starting state and waits for one layout pass, so highlight
 * rectangles come from measured views. It then builds all twelve pages at once and shows them
 * through a Controller kept in mController. Each page either reveals the next panel (mouse
 * chooser, keyboard) and calls showPage with the next zero-based index, or, on skip, hides what
 * earlier pages opened and jumps to index 11, the last page. Pages 4 to 7 share a demo key's
 * position through mCustomRoundViewLeft/Top, and page 5 also uses holeLeft/Top.
 */
package cn.soltenex.android.ji.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.helper.BaseVKeyViewHelper;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.JKeyBoardView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.JiActivityNoLeftMarginRelativeGuide;
import com.app.hubert.guide.model.RelativeGuide;
import com.app.hubert.guide.util.ViewUtils;
import com.pellerel.xframe.util.SPUtil;

import timber.log.Timber;

public class JiActivityVKeyGuideHelper {

    private Activity mActivity;
    /**
     * Null when built through the second constructor; showVKeyGuide checks it before touching the
     * toolbar.
     */
    private JiActivity mJiActivity;
    private View fl_vkey;
    private View fl_guide_root;
    /**
     * Activity size in pixels. Only the width is read afterwards, to size the demo key on pages 4
     * to 7.
     */
    private int mActivityWidth;
    private int mActivityHight;
    private BaseVKeyViewHelper mVKeyHelper;
    private JKeyBoardView mJKeyBoardView;
    private View layout_keyboard;
    /**
     * Assigned only when the layout callback calls builder.show(). Highlight and text-guide
     * handlers that read it fire on user clicks after that, while inflation listeners use their
     * own controller parameter.
     */
    private Controller mController;
    /**
     * Kept as a field so onPageChanged can read the number of pages added.
     */
    private Builder builder;

    /**
     * Copies the views and helper straight from the activity's fields, and the size from
     * JiActivity's static width and height, so those must already be set when this runs.
     * mJiActivity is filled here, which later lets showVKeyGuide hide the toolbar.
     */
    public JiActivityVKeyGuideHelper(JiActivity _activity) {
        mActivity = _activity;
        mJiActivity = _activity;
        mVKeyHelper = _activity.mVKeyHelper;
        fl_vkey = _activity.fl_vkey;
        fl_guide_root = _activity.fl_guide_root;
        mActivityWidth = JiActivity.mJiActivityWidth;
        mActivityHight = JiActivity.mJiActivityHeight;
        mJKeyBoardView = _activity.mVKeyHelper.mJKeyBoardView;
        layout_keyboard = _activity.layout_keyboard;
    }

    /**
     * For hosts other than JiActivity: every view and size is passed in explicitly, and
     * mJiActivity stays null, so showVKeyGuide skips the toolbar step.
     */
    public JiActivityVKeyGuideHelper(Activity mActivity, BaseVKeyViewHelper mVKeyHelper, View fl_vkey, View fl_guide_root, int mActivityWidth, int mActivityHight, JKeyBoardView mJKeyBoardView, View layout_keyboard) {
        this.mActivity = mActivity;
        this.mJiActivity = null;
        this.mVKeyHelper = mVKeyHelper;
        this.fl_vkey = fl_vkey;
        this.fl_guide_root = fl_guide_root;
        this.mActivityWidth = mActivityWidth;
        this.mActivityHight = mActivityHight;
        this.mJKeyBoardView = mJKeyBoardView;
        this.layout_keyboard = layout_keyboard;
    }

    /***
     * 显示虚拟按键指引
     */
    public boolean showVKeyGuide(final String label, boolean _show, final OnGuideChangedListener _listener) {
        // In remote-app mode the guide never shows and the caller gets false.
        if (JiLibApplication.isRemoteApp()) {
            return false;
        }
        // With _show false the guide appears only while the stored flag is still false; _show true
        // forces it whatever the flag says.
        if (!_show) {
            if (SPUtil.isShowVkeyGuide()) {
                return false;
            }
        }
        // Starting state: the config row is visible, and the keyboard is INVISIBLE, so it keeps
        // its layout size for page 9's highlight. The mouse, shake and support rows and the
        // chooser container stay invisible until later pages reveal them.
        fl_vkey.setVisibility(View.VISIBLE);
        mVKeyHelper.ll_vkey_choose.setVisibility(View.GONE);
        if (mJiActivity != null) {
            Timber.d("im_toolbar_view GONE showVKeyGuide");
            mJiActivity.im_toolbar_view.setVisibility(View.GONE);
        }
        layout_keyboard.setVisibility(View.INVISIBLE);
        mJKeyBoardView.setVisibility(View.INVISIBLE);
        mVKeyHelper.fl_vkey_custom.setVisibility(View.VISIBLE);
        mVKeyHelper.ll_vkey_config_cons.setVisibility(View.VISIBLE);
        mVKeyHelper.fl_custom_vkey_container.setVisibility(View.VISIBLE);
        mVKeyHelper.ll_vkey_choose_mouse.setVisibility(View.INVISIBLE);
        mVKeyHelper.ll_vkey_choose_shake.setVisibility(View.INVISIBLE);
        mVKeyHelper.ll_vkey_choose_support.setVisibility(View.INVISIBLE);
        mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.INVISIBLE);
        // This final setting wins over the VISIBLE set a few lines above, so the container ends
        // GONE.
        mVKeyHelper.fl_custom_vkey_container.setVisibility(View.GONE);
        // Building pages reads view positions and sizes, so it waits until the next global layout
        // pass has measured fl_vkey and its children.
        fl_vkey.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs once; left in place, every later layout would
                // build and show another guide.
                fl_vkey.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                builder = NewbieGuide.with(mActivity)
                        .anchor(fl_guide_root)
                        .setOnGuideChangedListener(_listener)
                        .setOnPageChangedListener(new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int position) {
                        // Positions are zero-based, so reaching size() - 1 (the twelfth page)
                        // clears the shared marker of which guide is on screen.
                        if (position == builder.guidePages.size() - 1) {
                            GuideHelper.CURRENT_SHOW = "";
                        }
                    }
                }).setLabel(label)
                        .alwaysShow(true)
                        .addGuidePage(getPage1())
                        .addGuidePage(getPage2())
                        .addGuidePage(getPage3())
                        .addGuidePage(getPage4())
                        .addGuidePage(getPage5())
                        .addGuidePage(getPage6())
                        .addGuidePage(getPage7())
                        .addGuidePage(getPage8())
                        .addGuidePage(getPage9())
                        .addGuidePage(getPage10())
                        .addGuidePage(getPage11())
                        .addGuidePage(getPage12());
                // Marks this label as the guide now showing. The seen flag is stored before
                // showing, so a later call with _show false returns early even if this run is
                // abandoned.
                GuideHelper.CURRENT_SHOW = label;
                SPUtil.setIsShowVkeyGuide(true);
                // Stores the controller for the click handlers that advance through mController
                // rather than through a callback parameter.
                mController = builder.show();
            }
        });
        // Returns true as soon as the listener is registered; the guide itself appears only after
        // the layout pass.
        return true;
    }

    /***
     * 点一下鼠标控制图标
     */
    private GuidePage getPage1() {

        // Circle around the mouse icon, measured relative to fl_vkey_custom. It is computed while
        // the page is built, which already happens after layout.
        RectF rectF = GuideHelper.getRectFCircle(mVKeyHelper.fl_vkey_custom, mVKeyHelper.v_custom_vkey_mouse);
        RelativeGuide guide1 = new RelativeGuide(R.layout.guide_vkey_finger, Gravity.BOTTOM, 10);
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the chooser container with only the mouse row showing, which page
                        // 2 highlights, then moves to index 1.
                        mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.VISIBLE);
                        mVKeyHelper.ll_vkey_choose_mouse.setVisibility(View.VISIBLE);
                        mVKeyHelper.ll_vkey_choose_shake.setVisibility(View.GONE);
                        mVKeyHelper.ll_vkey_choose_support.setVisibility(View.GONE);
                        mController.showPage(1);
                    }
                })
                .setRelativeGuide(guide1)
                .build();
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_vkey_1)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Skip jumps to index 11, the support-button page, rather than
                                // closing the guide. Nothing needs hiding here because no panel
                                // has been opened yet.
                                controller.showPage(11);
                            }
                        });
                    }
                })
                .addHighLightWithOptions(rectF, HighLight.Shape.CIRCLE, 100, options);
    }

    /***
     * 鼠标引导说明
     */
    private GuidePage getPage2() {
        // Text block below the highlighted chooser; its iv_know button advances to index 2 through
        // mController.
        RelativeGuide guide2 = new RelativeGuide(R.layout.guide_vkey_2, Gravity.BOTTOM, 30) {
            @Override
            protected void onLayoutInflated(View view, final Controller _controller) {
                super.onLayoutInflated(view, _controller);
                view.findViewById(R.id.iv_know).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mController.showPage(2);
                    }
                });
            }
        };
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_ji_top_1)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Skipping from here first hides the mouse chooser that page 1
                                // opened, then jumps to the last page. Pages 3 to 7 repeat the
                                // same cleanup for the same reason.
                                mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.GONE);
                                mVKeyHelper.ll_vkey_choose_mouse.setVisibility(View.GONE);
                                controller.showPage(11);
                            }
                        });
                    }
                })
                .addHighLight(mVKeyHelper.fl_custom_vkey_choose_container, HighLight.Shape.ROUND_RECTANGLE, 20, guide2);
    }

    /**
     * Places a rectangle at ivMouseLeft's position inside parentView, shifted by parentView's own
     * left/top within its parent, and sizes it by leftView's measured size, not ivMouseLeft's.
     * Example: an offset of (30, 40) inside a parent at (100, 200), with an 80×60 leftView, gives
     * (130, 240, 210, 300). Unmeasured views give a zero size.
     */
    public static RectF getRectFCircle2(View parentView, View ivMouseLeft, View leftView) {
        Rect rect = ViewUtils.getLocationInView(parentView, ivMouseLeft);

        int top = parentView.getTop();
        int left = parentView.getLeft();
        int bottom = parentView.getBottom();
        int right = parentView.getRight();

        int leftViewWidth = leftView.getMeasuredWidth();
        int leftViewHeight = leftView.getMeasuredHeight();

        RectF rectF = new RectF(rect.left + left, rect.top + top, rect.left + left + leftViewWidth, rect.top + top + leftViewHeight);
        return rectF;
    }

    /***
     * 点一下左键控制图标
     */
    private GuidePage getPage3() {
        // The same icon gets two highlights: a clickable circle that advances to index 3, and a
        // rounded rectangle that only carries the text guide below it.
        RelativeGuide guide3 = new RelativeGuide(R.layout.guide_vkey_3, Gravity.BOTTOM, 10);
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mController.showPage(3);
                    }
                }).build();
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_ji_top_1)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.GONE);
                                mVKeyHelper.ll_vkey_choose_mouse.setVisibility(View.GONE);
                                controller.showPage(11);
                            }
                        });
                    }
                })
                .addHighLightWithOptions(mVKeyHelper.iv_custom_vkey_add_mouse_left, HighLight.Shape.CIRCLE, options)
                .addHighLight(mVKeyHelper.iv_custom_vkey_add_mouse_left, HighLight.Shape.ROUND_RECTANGLE, 20, guide3);
    }

    /**
     * Top-left margin of the demo left-click key. Page 4 writes it on inflation and a successful
     * drag on page 5 rewrites it; pages 5, 6 and 7 read it when they inflate.
     */
    private int mCustomRoundViewLeft;
    private int mCustomRoundViewTop;

    /***
     * 左键配置说明
     */
    private GuidePage getPage4() {
        // Logged while the page is built, and all pages are built together before any of them
        // inflates, so on a first run this prints the fields' initial values.
        Timber.d("getPage4  --- " + mCustomRoundViewLeft + " " + mCustomRoundViewTop);
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(final View view, final Controller controller) {
                        CustomRoundView iv_crv = (CustomRoundView) view.findViewById(R.id.iv_crv);
                        // Configured as a left-mouse key with normal and pressed backgrounds.
                        // Touch moving stays off because this page only displays the key.
                        iv_crv.mCanTouchMove = false;
                        iv_crv.setTextColor(mActivity.getResources().getColor(R.color.white));
                        iv_crv.setKeyType(1);
                        iv_crv.setScanCode(-10);
                        iv_crv.setBackground(mActivity.getResources().getDrawable(R.mipmap.key_mouse_left_normal));
                        iv_crv.setNormalBackground(R.mipmap.key_mouse_left_normal);
                        iv_crv.setPressBackground(R.mipmap.key_mouse_left_press);
                        iv_crv.vWidth = 8;
                        iv_crv.vHeight = 8;
                        // vWidth and vHeight are percentages of the activity width, so the key is
                        // square. With a 1920 px width, 8 / 100.0 × 1920 = 153.6, which the cast
                        // truncates to 153 × 153 px.
                        int customKeyViewWidth = (int) ((iv_crv.vWidth / 100.0) * mActivityWidth);
                        int customKeyViewHeight = (int) ((iv_crv.vHeight / 100.0) * mActivityWidth);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(customKeyViewWidth, customKeyViewHeight);
                        // Sets the key's left margin to the config row's left + half its width −
                        // 75, and its top margin to 20 px below the row's bottom. A row at left
                        // 400 with width 300 gives left 475.
                        int left = mVKeyHelper.ll_vkey_config_cons.getLeft() + mVKeyHelper.ll_vkey_config_cons.getWidth() / 2 - 75;
                        int top = mVKeyHelper.ll_vkey_config_cons.getTop() + mVKeyHelper.ll_vkey_config_cons.getHeight() + 20;
                        lp.leftMargin = left;
                        lp.topMargin = top;
                        iv_crv.setLayoutParams(lp);
                        // Saved so page 5 starts its copy of the key at this same spot.
                        mCustomRoundViewLeft = left;
                        mCustomRoundViewTop = top;
                        // The finger hint stays hidden until the scale animation ends.
                        Animation va = AnimationUtils.loadAnimation(mActivity, R.anim.guide_vkey_scale);
                        va.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view.findViewById(R.id.iv_finger).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        iv_crv.startAnimation(va);
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.GONE);
                                mVKeyHelper.ll_vkey_choose_mouse.setVisibility(View.GONE);
                                controller.showPage(11);
                            }
                        });
                    }
                }).setLayoutRes(R.layout.guide_vkey_4, R.id.iv_see);
    }

    /**
     * Center of page 5's drop target in window coordinates. It is filled only after that page has
     * been laid out.
     */
    private int holeLeft;
    private int holeTop;

    /***
     * 左键配置保存
     */
    private GuidePage getPage5() {
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_vkey_5, R.id.iv_next)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(final View view, final Controller controller) {
                        final View rl_txt = view.findViewById(R.id.rl_txt);
                        final View rl_txt_next = view.findViewById(R.id.rl_txt_next);
                        final View iv_finger = view.findViewById(R.id.iv_finger);
                        final CustomRoundView iv_crv = (CustomRoundView) view.findViewById(R.id.iv_crv);
                        final View iv_hole = view.findViewById(R.id.iv_hole);
                        // Posted so it runs after the inflated layout is measured. Until then,
                        // holeLeft/Top keep their earlier values, and a drop cannot match a real
                        // hole.
                        iv_hole.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                iv_hole.getLocationInWindow(location);
                                holeLeft = location[0] + iv_hole.getWidth() / 2;
                                holeTop = location[1] + iv_hole.getHeight() / 2;
                            }
                        });
                        iv_crv.vWidth = 8;
                        iv_crv.vHeight = 8;
                        int customKeyViewWidth = (int) ((iv_crv.vWidth / 100.0) * mActivityWidth);
                        int customKeyViewHeight = (int) ((iv_crv.vHeight / 100.0) * mActivityWidth);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(customKeyViewWidth, customKeyViewHeight);
                        // Starts this copy where page 4 left its key, so the change of page does
                        // not move it.
                        lp.leftMargin = mCustomRoundViewLeft;
                        lp.topMargin = mCustomRoundViewTop;
                        iv_crv.setLayoutParams(lp);
                        // Dragging stays off until the translate animation's end listener turns it
                        // on.
                        iv_crv.mCanTouchMove = false;
                        iv_crv.setOnMoveListener(new CustomKeyView.OnCusKeyViewMoveListener() {
                            @Override
                            public void onDown(int x, int y) {
                                iv_finger.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onUp(int changeX, int changeY) {

                            }

                            @Override
                            public void onMove(int changeX, int changeY) {
                                // Compares the centers of the key and the hole in window
                                // coordinates; the drop counts only when both axes differ by under
                                // 40 px. Example: a hole center of (900, 500) and a key center of
                                // (870, 530) differ by 30 and 30, so the drop is accepted.
                                int[] location = new int[2];
                                iv_crv.getLocationInWindow(location);
                                int left = location[0] + iv_crv.getWidth() / 2;
                                int top = location[1] + iv_crv.getHeight() / 2;
                                if (iv_crv.mCanTouchMove && Math.abs(holeLeft - left) < 40 && Math.abs(holeTop - top) < 40) {
                                    // Stores the key's window top-left, not its center, as the
                                    // position for pages 6 and 7. It then disables dragging and
                                    // removes the listener so this branch runs once, and swaps the
                                    // prompt for the next-step text.
                                    mCustomRoundViewLeft = location[0];
                                    mCustomRoundViewTop = location[1];
                                    Timber.d("move ok --- " + mCustomRoundViewLeft + " " + mCustomRoundViewTop);
                                    iv_crv.mCanTouchMove = false;
                                    iv_crv.setOnMoveListener(null);
                                    rl_txt.setVisibility(View.GONE);
                                    rl_txt_next.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Puts the prompt 20 px below the key's bottom edge, centered
                        // horizontally.
                        lp2.topMargin = mCustomRoundViewTop + customKeyViewHeight + 20;
                        lp2.gravity = Gravity.CENTER_HORIZONTAL;
                        rl_txt.setLayoutParams(lp2);
                        Animation va = AnimationUtils.loadAnimation(mActivity, R.anim.guide_vkey_translate);
                        va.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                iv_crv.mCanTouchMove = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // One Animation instance drives both the key and the finger, so they move
                        // in step.
                        iv_crv.startAnimation(va);
                        iv_finger.startAnimation(va);
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.GONE);
                                mVKeyHelper.ll_vkey_choose_mouse.setVisibility(View.GONE);
                                controller.showPage(11);
                            }
                        });
                    }
                });
    }

    /***
     * 点一下左键
     */
    private GuidePage getPage6() {
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_vkey_6)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        CustomRoundView iv_crv = (CustomRoundView) view.findViewById(R.id.iv_crv);
                        iv_crv.mCanTouchMove = false;
                        iv_crv.vWidth = 8;
                        iv_crv.vHeight = 8;
                        int customKeyViewWidth = (int) ((iv_crv.vWidth / 100.0) * mActivityWidth);
                        int customKeyViewHeight = (int) ((iv_crv.vHeight / 100.0) * mActivityWidth);
                        // iv_crv gets RelativeLayout params carrying only its size, while
                        // rl_finger gets FrameLayout params with margins at the saved coordinates.
                        // Each type has to match that view's parent in guide_vkey_6.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(customKeyViewWidth, customKeyViewHeight);
                        iv_crv.setLayoutParams(lp);
                        View rl_finger = view.findViewById(R.id.rl_finger);
                        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp2.leftMargin = mCustomRoundViewLeft;
                        lp2.topMargin = mCustomRoundViewTop;
                        rl_finger.setLayoutParams(lp2);
                        // Tapping the demo key hides the chooser container and moves to index 6,
                        // the success page.
                        iv_crv.setOnCusKeyViewClickListener(new CustomKeyView.OnCusKeyViewClickListener() {
                            @Override
                            public void onCusKeyViewClick(CustomKeyView view) {
                                Timber.d("onCusKeyViewClick....");
                                mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.INVISIBLE);
                                controller.showPage(6);
                            }
                        });
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.GONE);
                                mVKeyHelper.ll_vkey_choose_mouse.setVisibility(View.GONE);
                                controller.showPage(11);
                            }
                        });
                    }
                });
    }

    /***
     * 成功
     */
    private GuidePage getPage7() {
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_vkey_7, R.id.iv_ok)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        CustomRoundView iv_crv = (CustomRoundView) view.findViewById(R.id.iv_crv);
                        iv_crv.mCanTouchMove = false;
                        iv_crv.vWidth = 8;
                        iv_crv.vHeight = 8;
                        int customKeyViewWidth = (int) ((iv_crv.vWidth / 100.0) * mActivityWidth);
                        int customKeyViewHeight = (int) ((iv_crv.vHeight / 100.0) * mActivityWidth);
                        // Places the key at the saved coordinates, so the success page shows it
                        // where page 5 left it.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(customKeyViewWidth, customKeyViewHeight);
                        lp.leftMargin = mCustomRoundViewLeft;
                        lp.topMargin = mCustomRoundViewTop;
                        iv_crv.setLayoutParams(lp);
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mVKeyHelper.fl_custom_vkey_choose_container.setVisibility(View.GONE);
                                mVKeyHelper.ll_vkey_choose_mouse.setVisibility(View.GONE);
                                controller.showPage(11);
                            }
                        });
                    }
                });
    }

    /***
     * 键盘控制图标
     */
    private GuidePage getPage8() {
        // Circle around the keyboard icon.
        RectF rectF = GuideHelper.getRectFCircle(mVKeyHelper.fl_vkey_custom, mVKeyHelper.v_custom_vkey_key);
        RelativeGuide guide8 = new RelativeGuide(R.layout.guide_vkey_8, Gravity.BOTTOM, 10);
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(guide8)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the on-screen keyboard and resets it with initDown before moving
                        // to index 8, because page 9 highlights its key layout.
                        mJKeyBoardView.setVisibility(View.VISIBLE);
                        layout_keyboard.setVisibility(View.VISIBLE);
                        mJKeyBoardView.initDown();
                        mController.showPage(8);
                    }
                })
                .build();
        return GuidePage.newInstance()
                .setLayoutRes(R.layout.guide_ji_top_1)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        // Skip has nothing to hide on this page, since the keyboard only opens
                        // through the highlight click.
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                controller.showPage(11);
                            }
                        });
                    }
                })
                .setEverywhereCancelable(false)
                .addHighLightWithOptions(rectF, HighLight.Shape.CIRCLE, options);
    }

    /***
     * 键盘引导
     */
    private GuidePage getPage9() {
        // Highlights the keyboard's key layout, measured relative to fl_vkey_custom and stretched
        // to the left edge by zeroing rectF.left. Its text guide sits above the highlight.
        RectF rectF = GuideHelper.getRectFCircle(mVKeyHelper.fl_vkey_custom, mJKeyBoardView.all_key_layout);
        rectF.left = 0;
        RelativeGuide guide9 = new RelativeGuide(R.layout.guide_vkey_9, Gravity.TOP, 10) {
            @Override
            protected void onLayoutInflated(View view, final Controller _controller) {
                super.onLayoutInflated(view, _controller);
                view.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the keyboard again before moving to index 9, and the skip handler
                        // below does the same, so the keyboard never stays open behind later
                        // pages.
                        mJKeyBoardView.setVisibility(View.GONE);
                        layout_keyboard.setVisibility(View.GONE);
                        _controller.showPage(9);
                    }
                });
            }
        };
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(guide9)
                .build();
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_ji_top_1)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mJKeyBoardView.setVisibility(View.GONE);
                                layout_keyboard.setVisibility(View.GONE);
                                controller.showPage(11);
                            }
                        });
                    }
                })
                .addHighLightWithOptions(rectF, HighLight.Shape.RECTANGLE, options);
    }

    /***
     * 键盘配置
     */
    private GuidePage getPage10() {
        // Oval highlight around the mouse-and-key config container.
        RectF rectF = GuideHelper.getRectFCircle(mVKeyHelper.fl_vkey_custom, mVKeyHelper.ll_vkey_config_cons_container_mouse_and_key);
        RelativeGuide guide10 = new RelativeGuide(R.layout.guide_vkey_10, Gravity.BOTTOM, 10) {
            @Override
            protected void onLayoutInflated(View view, final Controller _controller) {
                super.onLayoutInflated(view, _controller);
                view.findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // iv_next moves on to index 10.
                        _controller.showPage(10);
                    }
                });
            }
        };
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(guide10)
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        // On every highlight draw, stretches the whole target bitmap into the
                        // highlight's rectF. The cast requires the resource to load as a
                        // BitmapDrawable.
                        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        circlePaint.setFilterBitmap(true);
                        circlePaint.setDither(true);
                        Bitmap bitmap = ((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.guide_two_target)).getBitmap();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rectF, circlePaint);
                    }
                })
                .build();
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_ji_top_1)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                controller.showPage(11);
                            }
                        });
                    }
                })
                .addHighLightWithOptions(rectF, HighLight.Shape.OVAL, 20, options);
    }

    /***
     * 晃动说明
     */
    private GuidePage getPage11() {
        // Circle around the shake icon, passed 0 as its extra size argument.
        RectF rectF = GuideHelper.getRectFCircle(mVKeyHelper.fl_vkey_custom, mVKeyHelper.v_custom_vkey_shake);
        JiActivityNoLeftMarginRelativeGuide guide11 = new JiActivityNoLeftMarginRelativeGuide(R.layout.guide_vkey_11, Gravity.BOTTOM, 10) {
            @Override
            protected void onLayoutInflated(View view, final Controller _controller) {
                super.onLayoutInflated(view, _controller);
                view.findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both this button and skip go to index 11, so from this page they lead to
                        // the same last page.
                        _controller.showPage(11);
                    }
                });
            }
        };
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(guide11)
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        circlePaint.setFilterBitmap(true);
                        circlePaint.setDither(true);
                        // Same drawing as page 10, with the single-target bitmap.
                        Bitmap bitmap = ((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.guide_one_target)).getBitmap();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rectF, circlePaint);
                    }
                })
                .build();
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_ji_top_1)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                controller.showPage(11);
                            }
                        });
                    }
                })
                .addHighLightWithOptions(rectF, HighLight.Shape.CIRCLE, 0, options);

    }

    /***
     * 智能辅助按钮
     */
    private GuidePage getPage12() {
        // Last page: no full-screen layout is set, so there is no skip button, and only the text
        // guide's iv_know ends the walkthrough.
        RectF rectF = GuideHelper.getRectFCircle(mVKeyHelper.fl_vkey_custom, mVKeyHelper.v_custom_vkey_support);
        JiActivityNoLeftMarginRelativeGuide guide12 = new JiActivityNoLeftMarginRelativeGuide(R.layout.guide_vkey_12, Gravity.BOTTOM, 10) {
            @Override
            protected void onLayoutInflated(View view, final Controller _controller) {
                super.onLayoutInflated(view, _controller);
                view.findViewById(R.id.iv_know).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // remove() closes the whole guide rather than moving to another page.
                        _controller.remove();
                    }
                });
            }
        };
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(guide12)
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        circlePaint.setFilterBitmap(true);
                        circlePaint.setDither(true);
                        Bitmap bitmap = ((BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.guide_one_target)).getBitmap();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rectF, circlePaint);
                    }
                })
                .build();
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .addHighLightWithOptions(rectF, HighLight.Shape.CIRCLE, 20, options);

    }

}
