package com.pellerel.xframe.mvp.view.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.pellerel.xframe.mvp.presenter.IBaseView;

/**
 * 界面的基类: an activity that is the view of its presenters. Code that only holds the view (a
 * presenter, a fragment, a router) reaches the activity through getBaseActivity().
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    public BaseActivity getBaseActivity() {
        return this;
    }
}
