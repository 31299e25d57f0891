/*
 * Payment entry activity that takes every behavior from BaseWXPayEntryActivity and adds nothing of
 * its own.
 */
package cn.soltenex.android.remote.wxapi;

import cn.soltenex.android.wx.BaseWXPayEntryActivity;

public class WXPayEntryActivity extends BaseWXPayEntryActivity {

}
