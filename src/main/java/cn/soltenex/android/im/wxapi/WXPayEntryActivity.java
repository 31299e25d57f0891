/*
 * Adds nothing of its own, so all WeChat pay result handling comes from BaseWXPayEntryActivity.
 */
package cn.soltenex.android.im.wxapi;

import cn.soltenex.android.wx.BaseWXPayEntryActivity;

public class WXPayEntryActivity extends BaseWXPayEntryActivity {
}
