/*
 * Declares no members, so every behaviour it has comes from BaseWXPayEntryActivity.
 */
package cn.soltenex.android.wxapi;

import cn.soltenex.android.wx.BaseWXPayEntryActivity;

public class WXPayEntryActivity extends BaseWXPayEntryActivity {

}
