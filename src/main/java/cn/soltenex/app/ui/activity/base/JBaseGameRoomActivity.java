/*
 * Empty base for game room screens; all its behaviour comes from JBaseConnectActivity.
 */
package cn.soltenex.app.ui.activity.base;

public abstract class JBaseGameRoomActivity extends JBaseConnectActivity {
}
