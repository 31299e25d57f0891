/*
 * Declares no members, so every behaviour it has comes from BaseWXEntryActivity.
 */
package cn.soltenex.android.wxapi;

import cn.soltenex.android.wx.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

}
