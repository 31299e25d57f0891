/*
 * Shows a web page or HTML content taken from intent extras. url and title are read before the
 * content view is set. initData loads mUrl as a page for mode 1, as content for mode 2, and loads
 * nothing otherwise. Back steps through web history before finishing.
 */
package cn.soltenex.app.ui.activity;

import cn.soltenex.app.ui.activity.base.JBaseWebActivity;

import com.pellerel.xframe.mvp.presenter.BasePresenter;

public class JWebActivity extends JBaseWebActivity {

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        mUrl = (String) getIntentData("url");
        title = (String) getIntentData("title");
    }

    @Override
    protected int getMode() {
        return 1;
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
    protected String getTitleTxt() {
        return null;
    }

    /**
     * initdata for activity when get @params
     */
    @Override
    protected void initData() {
        showProgress("",true);

        // The mode extra is unboxed as an int, so it must be an Integer. The spinner above is
        // shown even when no mode matches.
        if (getIntentData("mode")!=null){

            int mode = (int) getIntentData("mode");

            switch (mode){
                case 1:
                    loadWeb(mUrl);
                    break;
                case 2:
                    loadContent(mUrl);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while tbsWebView has history and finishes only when none
        // is left.
        if (tbsWebView.canGoBack()){
            tbsWebView.goBack();
        }else{
            finish();
        }
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return null;
    }


}
