/*
 * Adds nothing of its own, so all QQ pay callback handling comes from BaseQQPayCallBackActivity.
 */
package cn.soltenex.android.im.wxapi;

import cn.soltenex.android.wx.BaseQQPayCallBackActivity;

public class QQPayCallBackActivity extends BaseQQPayCallBackActivity {
}
