/*
 * Declares no members, so every behaviour it has comes from BaseQQPayCallBackActivity.
 */
package cn.soltenex.android.wxapi;

import cn.soltenex.android.wx.BaseQQPayCallBackActivity;

public class QQPayCallBackActivity extends BaseQQPayCallBackActivity {

}
