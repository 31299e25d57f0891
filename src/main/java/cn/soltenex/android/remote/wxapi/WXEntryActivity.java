/*
 * Entry activity that takes all its behavior from BaseWXEntryActivity and adds nothing of its own.
 */
package cn.soltenex.android.remote.wxapi;

import cn.soltenex.android.wx.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

}
