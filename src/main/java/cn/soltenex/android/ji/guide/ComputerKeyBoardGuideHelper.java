/*
 * Runs a seven-page newbie guide over the activity's computer keypad view, shown at most once
 * unless forced. showComputerKeyBoardGuide records the shown flag, opens the keyboard, and on the
 * next global layout builds every page; each getPageN reads keypad child positions at that moment,
 * so highlights match the laid-out keyboard. Pages 1–5 advance one index on OK and jump to the
 * last page on skip, page 6 plays a finger animation that hides and reshows the keyboard, and page
 * 7 removes the guide. GuideHelper.CURRENT_SHOW holds this guide's label from show until the last
 * page is reached.
 */
package cn.soltenex.android.ji.guide;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.ji.JiActivity;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.AnimationListenerAdapter;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.pellerel.xframe.util.SPUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

public class ComputerKeyBoardGuideHelper {
    private final JiActivity mActivity;
    /**
     * Kept as a field so the page-change listener can compare against the number of added pages;
     * null until the layout callback runs.
     */
    private Builder builder;
    /**
     * Assigned from builder.show(); page 6's next button navigates through it, so it must be set
     * before that page is used.
     */
    private Controller mController;

    public ComputerKeyBoardGuideHelper(JiActivity activity) {
        mActivity = activity;
    }

    /**
     * Counts finished finger-animation plays on page 6; 0 at the start and after reload, and
     * looping stops once it reaches 2.
     */
    private int animationCount = 0;

    /*
     * 电脑键盘布局的新手引导
     */
    public boolean showComputerKeyBoardGuide(boolean isForceShow, final OnGuideChangedListener onGuideChangedListener) {
        // Remote app sessions never get this guide; false tells the caller nothing was scheduled.
        if (JiLibApplication.isRemoteApp()) {
            return false;
        }
        //只显示一次
        if (!isForceShow && SPUtil.isShowComputerKeyBoardGuide()) {
            // The flag is already set and the call is not forced, so nothing is shown; a forced
            // call ignores the flag.
            return false;
        }
        // The flag is written now, before any page appears, so later non-forced calls return false
        // even if this guide is dismissed early.
        SPUtil.setIsShowComputerKeyBoardGuide(true);
        // The keyboard must be visible and laid out so the highlight rects computed in getPage2 to
        // getPage7 reflect real positions.
        mActivity.mComputerKeypadView.showKeyboard();
        mActivity.mComputerKeypadView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the guide is built only once, although more layout passes
                // follow.
                mActivity.mComputerKeypadView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try {
                    // Blocks the UI thread for 100 ms before positions are read; an interruption
                    // is swallowed and building continues.
                    Thread.sleep(100);
                } catch (Exception e) {

                }
                builder = NewbieGuide.with(mActivity)
                        .anchor(mActivity.fl_guide_root)
                        .setOnGuideChangedListener(onGuideChangedListener)
                        .setOnPageChangedListener(new OnPageChangedListener() {
                            @Override
                            public void onPageChanged(int page) {
                                // Reaching index 6, the last of seven pages, clears CURRENT_SHOW;
                                // every skip button jumps straight there, so skipping clears it
                                // too.
                                if (page == builder.guidePages.size() - 1) {
                                    GuideHelper.CURRENT_SHOW = "";
                                }
                            }
                        })
                        .setLabel(GuideHelper.GUIDE_COMPUTER_KEY_BOARD_LABEL)
                        .alwaysShow(true)
                        .addGuidePage(getPage1())
                        .addGuidePage(getPage2())
                        .addGuidePage(getPage3())
                        .addGuidePage(getPage4())
                        .addGuidePage(getPage5())
                        .addGuidePage(getPage6())
                        .addGuidePage(getPage7());
                // Set just before show so other guide code can see this guide is active.
                GuideHelper.CURRENT_SHOW = GuideHelper.GUIDE_COMPUTER_KEY_BOARD_LABEL;
                mController = builder.show();

            }
        });

        Timber.d("showTouchModeGuide");
        // True only means the guide was scheduled; it is built on the next layout pass, so it is
        // not yet visible when this returns.
        return true;
    }

    /**
     * Intro page with no highlight. The super call binds tv_skip to remove the guide, but the
     * listener set below replaces that handler, so skip goes to the last page instead.
     */
    private GuidePage getPage1() {
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_computer_1)
                .setOnLayoutInflatedListener(new GuideHelper.SkipOnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        super.onLayoutInflated(view, controller);
                        view.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Page indices are zero-based: 1 is the second page.
                                controller.showPage(1);
                            }
                        });
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(6);
                            }
                        });

                    }
                });
    }

    private GuidePage getPage2() {
        // The rect is captured once when the builder is assembled after layout and is not
        // recomputed if the keyboard later moves.
        RectF rectF = GuideHelper.getRectFCircle(mActivity.mComputerKeypadView, mActivity.mComputerKeypadView.iv_key_btn_typewriting);
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_computer_2)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(2);
                            }
                        });
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(6);
                            }
                        });
                    }
                })
                .addHighLight(rectF, HighLight.Shape.CIRCLE, 20);
    }

    private GuidePage getPage3() {
        // Same pattern for the sw-typewriting key: OK goes to index 3 and skip goes to the last
        // page.
        RectF rectF = GuideHelper.getRectFCircle(mActivity.mComputerKeypadView, mActivity.mComputerKeypadView.iv_key_btn_sw_typewriting);
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_computer_3)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(3);
                            }
                        });
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(6);
                            }
                        });
                    }
                })
                .addHighLight(rectF, HighLight.Shape.CIRCLE, 20);
    }

    private GuidePage getPage4() {
        // Same pattern for the hover-box key, with OK leading to index 4.
        RectF rectF = GuideHelper.getRectFCircle(mActivity.mComputerKeypadView, mActivity.mComputerKeypadView.iv_key_btn_sw_hover_box);
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_computer_4)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(4);
                            }
                        });
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(6);
                            }
                        });
                    }
                })
                .addHighLight(rectF, HighLight.Shape.CIRCLE, 20);
    }

    private GuidePage getPage5() {
        // Last of the circled-key steps; OK leads to the animated page at index 5.
        RectF rectF = GuideHelper.getRectFCircle(mActivity.mComputerKeypadView, mActivity.mComputerKeypadView.iv_btn_hide);
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_computer_5)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(5);
                            }
                        });
                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(6);
                            }
                        });
                    }
                })
                .addHighLight(rectF, HighLight.Shape.CIRCLE, 20);
    }

    /**
     * Highlights the whole keypad view as a plain rectangle, since no shape is given, and
     * demonstrates hiding and showing the keyboard with a finger animation and a GIF.
     */
    private GuidePage getPage6() {
        RectF rectF = GuideHelper.getRectFCircle(mActivity.mComputerKeypadView, mActivity.mComputerKeypadView);
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .addHighLight(rectF)
                .setOnLayoutInflatedListener(new GuideHelper.SkipOnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(final View view, final Controller controller) {
                        // super binds tv_skip to remove the guide; that handler is replaced below
                        // by a jump to the last page.
                        super.onLayoutInflated(view, controller);
                        view.findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The demo leaves the keyboard hidden, so it is reopened before
                                // moving to the help-key page; this goes through the stored
                                // mController.
                                mActivity.mComputerKeypadView.showKeyboard();
                                mController.showPage(6);

                            }
                        });

                        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.showPage(6);
                            }
                        });
                        // The cast requires the iv_finger3 image to hold a GifDrawable; any other
                        // drawable type throws ClassCastException.
                        final GifDrawable gifFromResource = (GifDrawable) ((GifImageView) view.findViewById(R.id.iv_finger3)).getDrawable();
                        gifFromResource.start();
                        final View finger = view.findViewById(R.id.iv_finger);
                        final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.guide_vkey_scale);
                        animation.setDuration(animation.getDuration());
                        view.findViewById(R.id.iv_reload).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resetting the counter restarts the two-play cycle, and the next
                                // start callback hides the keyboard again.
                                animationCount = 0;
                                finger.startAnimation(animation);
                                gifFromResource.reset();
                                gifFromResource.start();
                            }
                        });
                        // The listener is attached right after starting; Animation reports its
                        // start on the first drawn frame, so the first onAnimationStart is still
                        // delivered.
                        finger.startAnimation(animation);
                        animation.setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                super.onAnimationStart(animation);
                                // Only plays that begin with the counter at 0 hide the keyboard,
                                // so a replay after the first end does not hide it again.
                                if (animationCount == 0) {
                                    mActivity.mComputerKeypadView.hideKeyboard();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                // Trace: play 1 ends, count becomes 1, the keyboard is shown and
                                // GIF and finger restart; play 2 ends, count becomes 2, the
                                // keyboard is hidden and nothing restarts, so it stays hidden
                                // until next or reload.
                                animationCount += 1;
                                if (animationCount == 1) {
                                    mActivity.mComputerKeypadView.showKeyboard();
                                } else if (animationCount == 2) {
                                    mActivity.mComputerKeypadView.hideKeyboard();
                                }
                                if (animationCount < 2) {
                                    gifFromResource.reset();
                                    gifFromResource.start();
                                    finger.startAnimation(animation);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                super.onAnimationRepeat(animation);

                            }
                        });
                    }
                })
                .setLayoutRes(R.layout.guide_key_board2);
    }

    /**
     * Final page circling the help key; it binds no skip handler, and OK removes the whole guide.
     * Skip buttons on every earlier page land here.
     */
    private GuidePage getPage7() {
        RectF rectF = GuideHelper.getRectFCircle(mActivity.mComputerKeypadView, mActivity.mComputerKeypadView.iv_key_btn_help);
        return GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_computer_7)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        view.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.remove();
                            }
                        });
                    }
                })
                .addHighLight(rectF, HighLight.Shape.CIRCLE, 20);
    }
}
