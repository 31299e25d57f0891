/*
 * Adds nothing of its own, so all WeChat entry handling comes from BaseWXEntryActivity.
 */
package cn.soltenex.android.im.wxapi;

import cn.soltenex.android.wx.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
