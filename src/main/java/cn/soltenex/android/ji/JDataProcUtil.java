/*
 * Decodes one binary packet received from the server and applies it to the client state. proc
 * reads a 16-bit packet id and a 16-bit length, then a long else-if chain picks the handler for
 * that id. Each handler reads the body fields with the XBinaryReader in a fixed wire order. It
 * then writes the results into fields of the shared JPersenter instance, into static state on
 * JPersenter, JConnectManager, JiLibApplication and JiActivity, or into the database, and notifies
 * the matching listeners or sends follow-up requests. Some handlers rely on values stored by
 * earlier packets, such as 718 before 305 and 507 before 582. Ids that match no branch are read
 * past their header and otherwise ignored.
 */
package cn.soltenex.android.ji;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.CloudDiskBean;
import cn.soltenex.android.bean.CloudDiskMoveProgress;
import cn.soltenex.android.bean.CloudDiskMoveState;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.Game;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.JGameServerConfigs;
import cn.soltenex.android.bean.JGameServerDetail;
import cn.soltenex.android.bean.LinePingInfo;
import cn.soltenex.android.bean.RemoteSuperPointInfo;
import cn.soltenex.android.bean.RewordNotice;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.ServerVKeyReview;
import cn.soltenex.android.bean.SpeedMeasureInfo;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.bean.UserSettingConfig;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.db.entity.SaveState;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavDYManager;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.XBinaryReader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class JDataProcUtil {

    /**
     * Presenter passed in at construction; every handler reads its listeners and writes its
     * per-connection fields through this reference.
     */
    private  JPersenter mJPersenter;

    /**
     * Only stores the presenter, so the instance is ready as soon as it is built; no other setup
     * is needed before calling proc.
     */
    public JDataProcUtil(JPersenter jPersenter){
        super();
        mJPersenter = jPersenter;
    }


    /**
     * Handles exactly one packet per call, and the byte array must start with the id/length
     * header. Several branches block the calling thread with Thread.sleep (300 or 500 ms), and an
     * interruption there leaves proc as InterruptedException. Branch 718 is the exception: it
     * catches its own interruption and goes on. Every field read advances one shared reader, so a
     * handler that skips or reorders a read shifts every later field of that packet.
     */
    public  void proc(byte[] bytes) throws InterruptedException {
        Timber.i("proc...............");
        XBinaryReader mReader = new XBinaryReader(bytes);
        // The id picks the branch below; the length is only used by the 1092 branch, which keeps
        // it on the presenter.
        int packetID = mReader.readInt16();
        int packetLen = mReader.readInt16();

        Timber.i("procRecvPlatformPacket:packetID：" + packetID + " packetLen：" + packetLen);

        // Three cases, chosen by the leading 16-bit value v. When v is 0 the stream settings are
        // reset to quality 0, fps 1 and bandwidth 1. When v is 12 or more, three Int32 values are
        // read. When v is above 12, a trailing string is also read. For example, v = 12 reads only
        // the three numbers, while v = 20 also reads the message. Values 1 to 11 change nothing.
        if(packetID == 0x0180){
            int v = mReader.readInt16();
            if (v == 0) {
                JiLibApplication.quality = 0;
                JiLibApplication.fps = 1;
                JiLibApplication.bandwidth = 1;
            } else if(v >= 12) {
                JiLibApplication.quality = mReader.readInt32();
                JiLibApplication.fps = mReader.readInt32();
                JiLibApplication.bandwidth = mReader.readInt32();
                if(v > 12){
                    String msg = mReader.readStringEndWith0();
                    Timber.i("msg: "+msg);
                }
                Timber.i("dl: "+v +" quality: "+ JiLibApplication.quality + " fps: " + JiLibApplication.fps + " bandwidth: " +JiLibApplication.bandwidth);

            }

        }else if (packetID == 1092) {
        // The packet length is kept on the presenter before the body is parsed, so it stays
        // available after this handler returns.
        mJPersenter.packetlen_1092=packetLen;
        Timber.i("收到1092 获取服务信息");
        mJPersenter.userId = mReader.readInt32();
        mJPersenter.pingListVersion = mReader.readInt32();
        mJPersenter.isPing = mReader.readByte();
        mJPersenter.count = mReader.readInt32();

        Timber.i("1092 userId:" + mJPersenter.userId + " pingListVersion:" + mJPersenter.pingListVersion + " isPing:" + String.valueOf(mJPersenter.isPing) + " count:" + mJPersenter.count);
        // Clearing the checked flag here lets checkSelectServer, called after the loop, run its
        // selection again against the rebuilt list.
        mJPersenter.isCheckedSelectServer = false;

        // The list and the Config cache are emptied before parsing, so the packet fully replaces
        // the previous server set instead of merging into it.
        mJPersenter.mJGameServers.clear();


        Config.clearJGameServer();
        Gson gson = new Gson();
        // Each server record holds four fields in order: a speed JSON string, a state byte, a
        // detail JSON string and a config JSON string. All four are read even for servers that get
        // dropped, because skipping a read would misalign every record after it.
        for (int j = 0; j < mJPersenter.count; j++) {
            JGameServer jGameServer = new JGameServer();
            String str = mReader.readStringEndWithx0();
            Timber.i("1092 str :" + str);
            SpeedMeasureInfo info;

            // A missing or empty speed string yields a default SpeedMeasureInfo, so the server
            // still gets a non-null info object. Gson can still return null for other input, which
            // the next check guards.
            if (str == null || str.isEmpty()) {

                info = new SpeedMeasureInfo();
            } else {
                info = gson.fromJson(str, new TypeToken<SpeedMeasureInfo>() {
                }.getType());
            }
            Timber.i("1092 info :" + info);
            jGameServer.setSpeedMeasureInfo(info);

            if (info != null) {
                jGameServer.setMid(info.getRoom_id());
                jGameServer.setName(info.getIDC_name());
                // The mid, name and endpoint come from the speed info. The ip, port, ping and
                // bandwidth are copied from getBestLine only when a best line exists; otherwise
                // those fields keep their defaults.
                LinePingInfo firstInfo = jGameServer.getBestLine();
                if (firstInfo != null) {
                    jGameServer.setCurrentLinePingInfo(firstInfo);
                    jGameServer.setIp(firstInfo.getLine_ping_ip());
                    jGameServer.setPort(firstInfo.getLine_ping_port());
                    jGameServer.setPing(firstInfo.getPing());
                    jGameServer.setBindWidth(firstInfo.getBand_width());
                }
            }

            jGameServer.setstate(mReader.readByte());
            Timber.i("1092 server :" + jGameServer.toString());
            String sDetail = mReader.readStringEndWithx0();
            Timber.i("1092 sDeatil :" + sDetail.trim());
            // An empty detail string becomes an empty JGameServerDetail, so later code gets a
            // details object even when the server sent none.
            if (sDetail.isEmpty()) {
                Timber.i("1092 sDeatil null");
                jGameServer.setDetails(new JGameServerDetail());
            } else {
                JGameServerDetail jGameServerDetail = gson.fromJson(sDetail, new TypeToken<JGameServerDetail>() {
                }.getType());
                jGameServer.setDetails(jGameServerDetail);
            }

            String sConfig = mReader.readStringEndWithx0();
            Timber.i("1092 sConfig :" + sConfig.trim());
            JGameServerConfigs jGameServerConfigs;

            // When the config string is empty, both lists are set to empty lists. When JSON is
            // present, only idc_line is filled in if Gson left it null, so code reading idc_line
            // does not need a null check after this step.
            if (sConfig.isEmpty()) {
                jGameServerConfigs = new JGameServerConfigs();
                jGameServerConfigs.setIdc_config(new ArrayList<>());
                jGameServerConfigs.setIdc_line(new ArrayList<>());
            } else {
                jGameServerConfigs = gson.fromJson(sConfig, new TypeToken<JGameServerConfigs>() {
                }.getType());
                if (jGameServerConfigs.getIdc_line() == null) {
                    jGameServerConfigs.setIdc_line(new ArrayList<>());
                }
            }


            jGameServer.setConfigs(jGameServerConfigs);
            // A server in state 2 is parsed but left out of the list. The 564 handler applies the
            // same state-2 rule when states change later.
            if (jGameServer.getstate() != 2) {
                Timber.i("1092 添加 : " + jGameServer);
                mJPersenter.mJGameServers.add(jGameServer);
            } else {
                Timber.i("1092 状态2 不添加");
            }

            Timber.i("1092 index:" + j);
        }
        // Runs once after the whole list is rebuilt, so the selection logic sees every server from
        // this packet.
        mJPersenter.checkSelectServer();


        } else if (packetID == 1094 || packetID == 2557) {
            // Two ids share this handler. The result byte is only logged; success is recorded in
            // the static flag no matter what its value is.
            byte nResult = mReader.readByte();
            JPersenter.isSendPingDelaySuccess = true;
            Timber.i("收到 " + packetID + " 设置测速列表成功 # " + nResult);

        } else if (packetID == 478) {
            Timber.i("收到478...");
            byte result = mReader.readByte();
            int nNewEngineVersion = mReader.readInt32();

            // A login is accepted only if the result is 0 and the local engine version is at least
            // the server's. For example, local 5 against server 6 takes the update branch, while 6
            // against 6 proceeds.
            if (result == 0) {//登录成功
                if (JiLibApplication.EngineVersion >= nNewEngineVersion) {
                    //登录到平台SOCKET
                    mJPersenter.isOpenPlatformSocket = true;
                    // Platform socket type 1 marks this login route; the 534/10032 handler sets
                    // type 2 for the token route.
                    mJPersenter.mPlatformSocketType = 1;
                    mJPersenter.mPlatformDeadReportedElapsed = 0;
                    // The mode stored before the socket was opened picks the next login step, each
                    // sent after a 500 ms pause. A mode with no case, such as 0, sends nothing.
                    switch (mJPersenter.mOpenPlatformSocketMode) {
                        case 1:
                            Thread.sleep(500);
                            mJPersenter.requestInitInfo();
                            break;
                        case 2:
                            Thread.sleep(500);
                            mJPersenter.thirdLogin1_2();
                            break;
                        case 3:
                            Thread.sleep(500);
                            mJPersenter.smsCodeLogin1_1();
                            break;

                    }

                    // Resetting the mode to 0 means a repeated 478 on the same session will not
                    // send the follow-up request a second time.
                    mJPersenter.mOpenPlatformSocketMode = 0;
                } else {
                    // When the engine is too old, the socket is closed first and then the listener
                    // gets the server's required version so it can ask for an update.
                    mJPersenter.requestCloseSocket();
                    if(mJPersenter.mServerThirdLoginListener != null){
                        mJPersenter.mServerThirdLoginListener.onThirdLoginNeedUpdateApp(nNewEngineVersion);
                    }
                }

            } else {//错误
                mJPersenter.requestCloseSocket();
                if(mJPersenter.mServerThirdLoginListener != null){
                    mJPersenter.mServerThirdLoginListener.onThirdLoginServerError();
                }

            }

        } else if (packetID == 1085 || packetID == 692) {
            byte result = mReader.readByte();
            Timber.i("收到 " + packetID + "... result：" + result);
            // Result 0 carries the account name. It is sent back, skip-login is set to 0, and the
            // third-party login continues with thirdLogin3. Results 1 and 3 close the socket and
            // report a missing WeChat or QQ binding. Result 2 only closes the socket. Any other
            // value does nothing.
            if (result == 0) {
                JPersenter.mAccount = mReader.readStringEndWithx0();//接收：账号名
                Timber.i("收到 " + packetID + "... accountName：" + JPersenter.mAccount);
                mJPersenter.sendSetAccountName(JPersenter.mAccount);
                mJPersenter.sendSetSkipLoginProc(0);
                mJPersenter.thirdLogin3();
            } else if (result == 1) {
                mJPersenter.requestCloseSocket();
                Timber.i("收到 " + packetID + " ... 没有绑定微信" + (mJPersenter.mServerThirdLoginListener != null));
                if (mJPersenter.mServerThirdLoginListener != null) {
                    mJPersenter.mServerThirdLoginListener.onWXLoginNoBind();
                }
            } else if (result == 2) {
                Timber.i("收到 " + packetID + " ... 校验错误");
                mJPersenter.requestCloseSocket();
            } else if (result == 3) {
                mJPersenter.requestCloseSocket();
                Timber.i("收到 " + packetID + " ... 没有绑定qq" + (mJPersenter.mServerThirdLoginListener != null));
                if (mJPersenter.mServerThirdLoginListener != null) {
                    mJPersenter.mServerThirdLoginListener.onQQLoginNoBind();
                }
            }

        } else if (packetID == 0x0436 || packetID == 0x02b2) {
            byte result = mReader.readByte();
            Timber.i("收到1078 ... result：" + result);
            // The token is read only on success. The next step uses the id of the provider that
            // matches the packet: the stored QQ uid for 0x02b2, and the stored WeChat unionid for
            // 0x0436. The call goes through the application-wide presenter.
            if (result == 0) {
                JPersenter.mThirdLoginServerToken = mReader.readInt32();
                if (packetID == 0x02b2) {
                    Timber.i("收到690 ... QQ登录第一步返回token：" + JPersenter.mThirdLoginServerToken);
                    JiLibApplication.mJPresenter.thirdLogin2(QQLoginUtil.mQQUid);
                } else if (packetID == 0x0436) {
                    Timber.i("收到1078 ... 微信登录第一步返回 token：" + JPersenter.mThirdLoginServerToken);
                    JiLibApplication.mJPresenter.thirdLogin2(WXLoginUtil.mUnionid);
                }
            }
        } else if (packetID == 718) {
            Timber.i("收到718 准备进行漂移...");
            // The flag is set before the socket is closed, so code reacting to the close can tell
            // it was requested by this handler.
            JPersenter.isTestChangeClose = true;

            mJPersenter.requestCloseSocket();
            Timber.i("requestCloseSocket...");
            // Redirect data is stored on the presenter because the later 305 packet reconnects
            // with userId_by_718 and rand_by_718. That is why 305 only works after a 718 has been
            // handled.
            mJPersenter.userId_by_718 = mReader.readInt32();
            mJPersenter.ip_by_718 = mReader.readStringEndWithx0();
            mJPersenter.port_by_718 = mReader.readInt32();
            mJPersenter.rand_by_718 = mReader.readInt32();
            mJPersenter.cdkey = mReader.readStringEndWithx0();

            // A 100 ms pause sits between closing the old socket and opening the new frontend one.
            // An interrupt here is caught, so the reconnect still happens.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mJPersenter.requestOpenFrontendSocket(mJPersenter.ip_by_718, mJPersenter.port_by_718);
            Timber.i("requestOpenFrontendSocket...");

        } else if (packetID == 305) {
            Timber.i("收到305 进行漂移...");
            // Sends the ping list first, then reconnects using the user id and random value saved
            // by the last 718 packet.
            mJPersenter.sendPingDelay();
            mJPersenter.requseReConnectJGameServer(mJPersenter.userId_by_718, mJPersenter.rand_by_718);
        } else if (packetID == 738) {
            int lineID = mReader.readInt32();
            byte evH = mReader.readByte();
            Timber.i("收到738 ..." + lineID + " " + evH);
            // Both 738 and 739 read a line id and a one-byte value and forward them unchanged. 738
            // goes to onNeedReCharge and 739 to onNeedChange.
            if (mJPersenter.mJCommListener != null) {
                mJPersenter.mJCommListener.onNeedReCharge(lineID, evH);
            }
        } else if (packetID == 739) {
            int lineID = mReader.readInt32();
            byte evH = mReader.readByte();
            Timber.i("收到739 ..." + lineID + " " + evH);
            if (mJPersenter.mJCommListener != null) {
                mJPersenter.mJCommListener.onNeedChange(lineID, evH);
            }
        }
        else if (packetID == 1089) {
            byte result = mReader.readByte();
            Timber.i("收到1089 ... 表示 真正登录成功 来到前端服 result：" + result);
            // Only result 0 reads a client state byte and updates the connection state. The
            // login-listener call and the stored login flag at the end of this branch run for any
            // result.
            if (result == 0) {
                JConnectManager.ClientCurrentState = mReader.readByte();
                // These flags are reset before the switch so each state starts from the same
                // defaults. Case 1 sets isExitLineUp back to false, and case 3 turns the other two
                // flags back on.
                JConnectManager.isReConnect2JiActivity = false;
                JiActivity.mIsNeedCheckOneKeyGameState = false;
                JConnectManager.isExitLineUp = true;
                boolean isVerifyOk = false;

                // The state byte decides how many more fields follow. State 0 has none. States 1
                // and 3 carry billing type, hardware config, mid, line id and line type. State 2
                // also carries a remaining time between the config and the mid. State 3 adds a
                // byte between the config and the mid that turns on the one-key-game check when it
                // equals 1. A state outside 0–3 reads nothing more.
                switch (JConnectManager.ClientCurrentState) {
                    case 0:
                        Timber.i("收到1089 ... 校验成功");
                        isVerifyOk = true;
                        break;
                    case 1:
                        JConnectManager.ChooseBLType = mReader.readByte();
                        JConnectManager.ChooseHwConfig = mReader.readByte();
                        JConnectManager.isExitLineUp = false;
                        JConnectManager.mCurrentServerUbt = JConnectManager.getUbt(JConnectManager.ChooseBLType);
                        JConnectManager.CurrentMId = mReader.readInt32();
                        JConnectManager.CurrentLineId = mReader.readInt32();
                        JConnectManager.CurrentLineType = mReader.readByte();
                        // The sync calls run after every field has been set, so the billing,
                        // hardware and server state they publish come from the same packet.
                        JConnectManager.syncUbt();
                        JConnectManager.syncHct();
                        JConnectManager.syncServer();
                        Timber.i("收到1089 ... 排队状态:" + JConnectManager.ChooseHwConfig + " CurrentMId:" + JConnectManager.CurrentMId + " CurrentLineId:" + JConnectManager.CurrentLineId + " CurrentLineType:" + JConnectManager.CurrentLineType);
                        break;
                    case 2:
                        Timber.i("收到1089 ... 用户确认连接状态");
                        JConnectManager.ChooseBLType = mReader.readByte();
                        JConnectManager.ChooseHwConfig = mReader.readByte();
                        int leaveTime = mReader.readInt32();
                        // Integer division turns milliseconds into whole seconds, so 90,500
                        // becomes 90.
                        JConnectManager.SurplusTime = leaveTime / 1000;
                        JConnectManager.mCurrentServerUbt = JConnectManager.getUbt(JConnectManager.ChooseBLType);
                        JConnectManager.CurrentMId = mReader.readInt32();
                        JConnectManager.CurrentLineId = mReader.readInt32();
                        JConnectManager.CurrentLineType = mReader.readByte();
                        JConnectManager.syncUbt();
                        JConnectManager.syncHct();
                        JConnectManager.syncServer();
                        break;
                    case 3:
                        Timber.i("收到1089 ... 用户连接服务机成功状态");
                        byte ubt = mReader.readByte();
                        byte hct = mReader.readByte();
                        byte need = mReader.readByte();
                        JConnectManager.ChooseBLType = ubt;
                        JConnectManager.mCurrentServerUbt = JConnectManager.getUbt(ubt);
                        JConnectManager.ChooseHwConfig = hct;
                        JConnectManager.CurrentMId = mReader.readInt32();
                        JConnectManager.CurrentLineId = mReader.readInt32();
                        JConnectManager.CurrentLineType = mReader.readByte();
                        JiActivity.mIsNeedCheckOneKeyGameState = (need == 1);
                        JConnectManager.isReConnect2JiActivity = true;
                        JConnectManager.isSetInfoAutoJumpDone = false;
                        JConnectManager.isSetInfoCloudFetched = false;
                        JConnectManager.hasUserActAfterLogin = false;
                        JConnectManager.syncUbt();
                        JConnectManager.syncHct();
                        JConnectManager.syncServer();
                        Timber.i("收到1089 ... 用户连接服务机成功状态 * " + ubt + " " + hct + " CurrentMId:" + JConnectManager.CurrentMId + " CurrentLineId:" + JConnectManager.CurrentLineId + " CurrentLineType:" + JConnectManager.CurrentLineType);
                        // A successful connection asks for the link id; the reply arrives as
                        // packet 574.
                        mJPersenter.getLinkId();
                        break;

                }

                /***排序***/
                if (JPersenter.mCurrentSelectServer != null) {
                    int index = -1;
                    for (int i = 0; i < JiLibApplication.mJPresenter.mJGameServers.size(); i++) {
                        if (JiLibApplication.mJPresenter.mJGameServers.get(i).getMid() == JPersenter.mCurrentSelectServer.getMid()) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        JiLibApplication.mJPresenter.mJGameServers.remove(index);
                        JiLibApplication.mJPresenter.mJGameServers.add(0, JPersenter.mCurrentSelectServer);
                        Timber.i("1089 排序好了 当前机房 排在第一");
                    }

                }

                if (AppUtils.getAppPackageName().equals("cn.soltenex.android.im")) {
                    JiLibApplication.mJConnectManager.checkConnectedIMGroup();
                }

                // After a 300 ms pause, line names are requested with isVerifyOk, which is true
                // only when the state was 0.
                Thread.sleep(300);
                JiLibApplication.mJSpeedMeasureManager.getLineName(isVerifyOk);
                Timber.d("isVest:" + JiLibApplication.isVest());
                if (JiLibApplication.isVest()) {
                    mJPersenter.getDesktopSolution();
                }
            }

            // Only the most recently added login listener is notified, and only when at least one
            // is registered.
            if (mJPersenter.mLoginListeners.size() > 0) {
                mJPersenter.mLoginListeners.get(mJPersenter.mLoginListeners.size() - 1).onReceive1089();
            }
            SPUtil.setIsLogin(true);
        } else if (packetID == 1488) {

            Timber.i("收到1488 ... 奖励通知消息 ");
            int messageId = mReader.readInt32();//发奖公告编号
            String messageTitle = mReader.readStringEndWithx0();//公告标题
            byte messageType = mReader.readByte();//公告类型
            String messageText = mReader.readStringEndWithx0();//公告内容
            String sender = mReader.readStringEndWithx0();//公告发送者
            byte rewordMode = mReader.readByte();//发奖模式
            int rewordNum = mReader.readInt32();//奖励数量
            String extraText = mReader.readStringEndWithx0();//奖励额外信息 (例如：礼包卡名称)

            RewordNotice notics = new RewordNotice();
            notics.setMessage_id(messageId);
            notics.setMessage_title(messageTitle);
            notics.setMessage_type(messageType);
            notics.setMessage_text(messageText);
            notics.setSender(sender);
            notics.setReword_mode(rewordMode);
            notics.setReword_num(rewordNum);
            notics.setExtra_text(extraText);

            Timber.i("收到服务器发来的 发奖公告：" + notics.toString());

            String content = "";
            // Builds the HTML body from the reward mode. In mode 0 the red amount line is included
            // only when the amount is non-zero, so an amount of 0 leaves just the sender. Mode 1
            // always shows the card name from extraText. Any other mode gives an empty body.
            if (rewordMode == 0) {
                if (rewordNum != 0) {
                    content = messageText.concat("<br />").concat("<font color='#FF0000'>极云点：" + rewordNum + "</font>").concat("<br />");
                }
                content = content.concat(sender);

            } else if (rewordMode == 1) {
                content = messageText.concat("<br />").concat("<font color='#FF0000'>礼包卡：" + extraText + "</font>").concat("<br />").concat(sender);
            }

            // The pattern "kk" is hour-of-day numbered 1 to 24, so midnight prints as 24, not 00.
            // The timestamp is the local receive time, not a value from the packet.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.CHINA);
            Date date = new Date();

            // The notice goes out as one string, "[[s]]" followed by title, body, time and id
            // joined by "##". Anything that splits it on "##" depends on that order. The 1491
            // handler below uses the same layout.
            mJPersenter.sendErrorMsg(0L,"[[s]]" + messageTitle + "##" + content + "##" + format.format(date) + "##" + messageId);

        } else if (packetID == 1491) {
            int messageId = mReader.readInt32();//通知ID
            String messageTitle = mReader.readStringEndWithx0();
            String messageText = mReader.readStringEndWithx0();
            Timber.i("收到 1491 # " + messageId + " " + messageTitle + " " + messageText);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.CHINA);
            Date date = new Date();
            mJPersenter.sendErrorMsg(0L,"[[s]]" + messageTitle + "##" + messageText + "##" + format.format(date) + "##" + messageId);
        } else if (packetID == 746) {

            Timber.i("收到746 ... 上机计时消息 ");
            byte result = mReader.readByte();//校验结果
            if (result == 0) {
                // The connect time is only read on success, and then it is sent unchanged to both
                // listeners that are present.
                int nTime = mReader.readInt32();//用户可连接的时间

                Timber.i("收到746 ... 上机计时消息 time: " + nTime);
                if (mJPersenter.mJiActivityListener != null) {
                    mJPersenter.mJiActivityListener.onConnectTime(nTime);
                }
                if (mJPersenter.mJCommListener != null) {
                    mJPersenter.mJCommListener.onConnectTime(nTime);
                }

            }

        } else if (packetID == 748) {
            byte result = mReader.readByte();
            String closeTime = mReader.readStringEndWithx0();
            if (mJPersenter.mJiActivityListener != null) {
                // The result byte becomes a boolean, true only for 0, and is passed with the
                // close-time string.
                mJPersenter.mJiActivityListener.onSetCloseTime(result == 0, closeTime);
            }
            Timber.i("收到748 ... 定时关机回调 ---- " + result + " :: " + closeTime);
        } else if(packetID == 756){
            int loginTime = mReader.readInt32();//已登陆时间
            String message = mReader.readStringEndWithx0();//已登陆信息
            String configName = mReader.readStringEndWithx0();
            // The third string must be a JSON object with a numeric loginType. Otherwise Gson's
            // getAsJsonObject or the null returned by get raises an exception out of proc, and the
            // listener is not called.
            JsonElement jelement = JsonParser.parseString(configName);
            JsonObject  jobject = jelement.getAsJsonObject();
            int loginType = jobject.get("loginType").getAsInt();
            Timber.i("收到756 ... 一键游戏登录 进度 回调: " + loginTime + " "  + message + " " + configName);
            Timber.i("收到756 ... 一键游戏登录 进度 回调: " + loginTime + " "  + message + " " + loginType);
            if(mJPersenter.mOneKeyGameListener != null){
                mJPersenter.mOneKeyGameListener.onOneKeyGameProgress(loginTime,message,loginType);
            }
        } else if(packetID == 757){
            // The old in-progress flag is copied before it is cleared, so the result listener can
            // still see whether a launch was in progress.
            JiActivity.mOneKeyGameLaunchInFlightOnResult = JiActivity.mIsOneKeyGameLoging;
            JiActivity.mIsOneKeyGameLoging = false;
            byte code = mReader.readByte();//登陆结果类型
            String infoMessage = mReader.readStringEndWithx0();//登录信息
            Timber.i("757 ... 一键游戏登录 结果 回调: " + code + " "  + infoMessage + " launchInFlight:" + JiActivity.mOneKeyGameLaunchInFlightOnResult);
            if(mJPersenter.mOneKeyGameListener != null){
                mJPersenter.mOneKeyGameListener.onOneKeyGameResult(code,infoMessage);
            }
        }else if(packetID == 758){
            int code = mReader.readInt32();//登陆结果类型
            String infoMessage = mReader.readStringEndWithx0();//登录信息
            Timber.i("758 ... 一键游戏登录 中断 回调: " + code + " "  + infoMessage);
            if(mJPersenter.mOneKeyGameListener != null){
                mJPersenter.mOneKeyGameListener.onOneKeyGameInterrupt(code,infoMessage);
            }
        }else if(packetID == 765){
            String loginStatus = mReader.readStringEndWithx0();//登陆状态
            Timber.i("收到765 ... 前端服通知客户端重新获取当前一键登录状态:" + loginStatus);
            if(mJPersenter.mOneKeyGameListener != null){
                mJPersenter.mOneKeyGameListener.onOneKeyGameReCheckState(loginStatus);
            }
        }else if(packetID == 764){
            // The second string is read only to reach the message that follows; its value is
            // dropped. The same code then goes to the same interrupt callback that 758 uses.
            int code = mReader.readInt32();//登陆结果类型
            mReader.readStringEndWithx0();
            String infoMessage = mReader.readStringEndWithx0();//登录信息
            Timber.i("收到764 ... 前端服通知客户端需要重新进行中断处理: " + code + " "  + infoMessage);
            if(mJPersenter.mOneKeyGameListener != null){
                mJPersenter.mOneKeyGameListener.onOneKeyGameInterrupt(code,infoMessage);
            }
        }else if(packetID == 763){
            String Sign = mReader.readStringEndWithx0();
            String nClientTime = mReader.readStringEndWithx0();
            String nBusinessID = mReader.readStringEndWithx0();
            String nLinkId = mReader.readStringEndWithx0();
            // The fifth string is read past and not used; the first four are passed to
            // oneKeyGameLogin to start the login again.
            mReader.readStringEndWithx0();

            Timber.i("收到763 ... 前端服通知客户端需要重新一键登录: " + Sign + " "  + nClientTime + " " + nLinkId);

            mJPersenter.oneKeyGameLogin(Sign, nClientTime, nBusinessID,nLinkId);
        }else if(packetID == 766){
            int messageId = mReader.readInt32();
            int lineUpNum = mReader.readInt32();
            // Rounds up to whole groups of 60. For example, 120 gives 2 and 121 gives 3.
            int waitMin = lineUpNum%60==0?lineUpNum/60:lineUpNum/60+1;//预计排队时间(分钟)
            Timber.i("收到766 ... 排队信息推送: " + messageId + " "  + lineUpNum + " " + waitMin);
            if(mJPersenter.mLineUpListener != null){
                mJPersenter.mLineUpListener.onLineUp("收到766 ... 排队信息推送",messageId,waitMin);
            }
        }
        else if(packetID == 767){
            // The error-type byte is read past; only the message reaches the listener.
            mReader.readByte();//错误类型
            String errMsg = mReader.readStringEndWithx0();//错误信息
            if(mJPersenter.mLineUpListener != null){
                mJPersenter.mLineUpListener.onLineUpFailed(errMsg);
            }
            Timber.i("收到767 ... 用户分配服务机检测信息推送: " + errMsg);

        }
        else if(packetID == 768){
            // Auto-enter needs all three conditions: the auto-enter setting on, a hardware config
            // type other than 5, and a billing type that is not free trial. In that branch the
            // wait time is not read and the game server is entered at once. Otherwise the wait in
            // milliseconds is turned into whole seconds for the listener.
            if(SPUtil.isAutoEnter() && JConnectManager.mHct.getHw_config_typeid() != 5 && JConnectManager.mUbt != JPersenter.UserBillingType.UBT_FREE_TRAIL) {//自动进入
                Timber.i("收到768 ... 前端服通知客户端确认连接消息 直接进入");
                mJPersenter.requestEnterGameServer();
            }else {
                int waitTime = mReader.readInt32();//排队时间
                if (mJPersenter.mLineUpListener != null) {
                    mJPersenter.mLineUpListener.onLineUpWait(waitTime / 1000);
                }
                Timber.i("收到768 ... 前端服通知客户端确认连接消息 WaitTime : " + waitTime);
            }
        }
        else if(packetID == 770){
            byte state = mReader.readByte();//连接结果
            String errorMsg = mReader.readStringEndWithx0();
            if (mJPersenter.mLineUpListener != null) {
                mJPersenter.mLineUpListener.onLineUpFailed(errorMsg);
            }
            Timber.i("收到770 ... 前端服通知客户端确认连接消息 result : " + state + " str:" + errorMsg);

        }
        else if(packetID == 773){
            byte result = mReader.readByte();//结果
            Timber.i("收到773 ... 用户获得按键配置类型 result : " + result);
            // On success, nTotal records follow, each holding an id, a name and a count. On
            // failure the listener gets a busy message with the packet id.
            if(result == 0){
                int nTotal = mReader.readInt32();//配置类型数量
                ArrayList<ServerVKeyConfigType> data = new ArrayList<>();
                for(int i = 0; i< nTotal; i++ ){
                    ServerVKeyConfigType type = new ServerVKeyConfigType();
                    type.setConfig_id(mReader.readInt32());//配置ID
                    type.setConfig_name(mReader.readStringEndWithx0());//配置名称
                    type.setConfig_count(mReader.readInt32());//配置总数
                    data.add(type);
                }
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyConfigTypeSuccess(data);
                }
                Timber.i("收到773 ... 用户获得按键配置类型  count:" + nTotal + " str:" + data );
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"服务器正忙 ID:" + packetID);
                }

            }
        }
        else if(packetID == 775){
            byte result = mReader.readByte();//获取结果
            // The count is read before the result is checked, but it is only stored in
            // mUserKeyPosTotalCount on success. The 781, 787 and 794 handlers then adjust that
            // stored count.
            int total = mReader.readInt32();//按键数量
            Timber.i("收到775 ... 用户获得个人的键位表 result : " + result  + " count:" + total);
            ArrayList<ServerVKeyInfo> data = new ArrayList<>();
            if(result == 0){
                JPersenter.mUserKeyPosTotalCount = total;
                // Each record is read in this order: four Int32 fields, a share byte, a name, a
                // version, and two more bytes. The 787 and 794 handlers read the same layout.
                for(int i = 0; i< total; i++ ){
                    ServerVKeyInfo info = new ServerVKeyInfo();
                    info.setKeypos_id(mReader.readInt32());//按键唯一值
                    info.setKeypos_type_id(mReader.readInt32());//配置种类
                    info.setKeypos_source_id(mReader.readInt32());//按键ID
                    info.setKeypos_use_times(mReader.readInt32());//使用总次数
                    info.setKeypos_is_share(mReader.readByte());//是否共享
                    info.setKeypos_name(mReader.readStringEndWithx0());//按键名称
                    info.setKeypos_version(mReader.readInt32());//按键版本
                    info.setKeypos_type(mReader.readByte());
                    info.setKeypos_using(mReader.readByte());
                    data.add(info);
                }
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyInfoSuccess(data);
                }
                Timber.i("收到775 ... 用户获得个人的键位表 str:" + data);
            }else {
                Timber.i("收到775 ... 用户获得个人的键位表失败 result : " + result);
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"获取按键列表失败，请稍后再试。");
                }

            }
        }
        else if(packetID == 777){
            byte result = mReader.readByte();//返回结果
            if(result == 0){
                int keyPosID = mReader.readInt32();//按键ID
                String data = mReader.readStringEndWithx0();//获取的按键数据
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyDataSuccess(keyPosID,data);
                }
                Timber.i("收到777 ... 用户获得按键配置类型 KeyPosID : " + keyPosID );
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"获取失败，请稍后再试。");
                }
            }
        }
        else if(packetID == 779){
            byte result = mReader.readByte();//返回结果
            if(result == 0){
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyEditSuccess("编辑成功");
                }
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"服务器正忙 ID:" + packetID);
                }
            }
        }else if(packetID == 781){
            byte result = mReader.readByte();//返回结果
            if(result == 0){
                // The decrement stops at 0, so a delete confirmation that arrives when the count
                // is already 0 leaves it at 0.
                if(JPersenter.mUserKeyPosTotalCount > 0 ) {
                    JPersenter.mUserKeyPosTotalCount -= 1;
                }
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyDeleteSuccess("删除成功");
                }
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"服务器正忙 ID:" + packetID);
                }
            }
        }
        else if(packetID == 783){
            byte result = mReader.readByte();//返回结果
            ArrayList<ServerVKeyHot> data = new ArrayList<>();
            if(result == 0){
                // The start position and total are read past; only the record count drives the
                // loop.
                mReader.readInt32();//开始位置
                mReader.readInt32();//总数
                int dataCount = mReader.readInt32();//数据量
                for (int idx = 0; idx < dataCount; idx++) {
                    // 剩余数据不足时停止解析
                    if (mReader.data != null && mReader.position + 15 > mReader.data.length) {
                        Timber.e("收到783 包体不完整，停止解析：已解析%d/%d条", idx, dataCount);
                        break;
                    }

                    ServerVKeyHot hot = new ServerVKeyHot();
                    hot.setHot_id(mReader.readInt32());//热门按键ID
                    hot.setHot_up_account(mReader.readStringEndWithx0());
                    hot.setKeypos_type_id(mReader.readInt32());
                    hot.setKeypos_name(mReader.readStringEndWithx0());
                    hot.setPerfunctory(mReader.readInt32());
                    hot.setKeypos_type(mReader.readByte());
                    data.add(hot);
                }

                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyHotSuccess(data);
                }
            }else {

                // On failure the listener first gets the empty list, then the failure callback.
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyHotSuccess(data);
                }

                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"服务器正忙 ID:" + packetID);
                }
            }
        }else if(packetID == 785){
            byte result = mReader.readByte();//返回结果
            Timber.i("收到785 热门键位数据 result:" + result);
            if(result == 0){
                // Count and total are only logged; the listener gets the raw data string through
                // the string overload of onServerVKeyHotSuccess.
                int count = mReader.readInt32();//数据量
                int total = mReader.readInt32();//总数
                String data = mReader.readStringEndWithx0();//按键数据
                Timber.i("收到785 热门键位数据 :" + count + "  " + total + " "+ data);
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyHotSuccess(data);
                }
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"服务器正忙 ID:" + packetID);
                }
            }
        }
        else if(packetID == 536){
            byte result = mReader.readByte();//返回结果
            Timber.i("收到536 哔哔玩 根据 按键id获取按键 数据");
            if(result == 0){
                // The search id and index are read past; only the data string is forwarded.
                mReader.readInt32();//搜索ID
                mReader.readInt32();//下标ID
                String data = mReader.readStringEndWithx0();//数据
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyHotByIdSuccess(data);
                }
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"服务器正忙 ID:" + packetID);
                }
            }
        }
        else if(packetID == 787){
            byte result = mReader.readByte();//返回结果
            Timber.i("收到787 result:" + result);
            if(result == 0){
                ServerVKeyInfo info = new ServerVKeyInfo();
                info.setKeypos_id(mReader.readInt32());//按键ID
                info.setKeypos_type_id(mReader.readInt32());//配置种类
                info.setKeypos_source_id(mReader.readInt32());
                info.setKeypos_use_times(mReader.readInt32());
                info.setKeypos_is_share(mReader.readByte());
                info.setKeypos_name(mReader.readStringEndWithx0());
                info.setKeypos_version(mReader.readInt32());
                info.setKeypos_type(mReader.readByte());
                info.setKeypos_using(mReader.readByte());
                // On success the stored key-position count grows by one, matching the decrement in
                // 781.
                JPersenter.mUserKeyPosTotalCount++;
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyFavSuccess(info);
                }
            }else {

                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"收藏失败");
                }
            }
        }else if(packetID == 790){
            String str = mReader.readStringEndWithx0();
            int configs = mReader.readInt32();
            // Each bit turns on one permission: bit 1 for review, bit 2 for operation. For
            // example, configs = 3 turns on both. The flags are only ever set to true here, so a
            // later packet with a cleared bit does not turn one off.
            if((configs & 1) == 1){
                Timber.i("打开 按键审核 权限");
                JPersenter.IS_KEYPOS_REVIEW = true;
            }
            if((configs & 2) == 2){
                Timber.i("打开 按键操作 权限");
                JPersenter.IS_KEYPOS_OPERATION = true;
            }
            Timber.i("收到790 ... "+ str + "  " + configs );

            Timber.i("收到790 ... IS_KEYPOS_REVIEW:"+ JPersenter.IS_KEYPOS_REVIEW + "  IS_KEYPOS_OPERATION:" + JPersenter.IS_KEYPOS_OPERATION);

        }else if(packetID == 792){
            // Both strings are read no matter what the result is, so the reader stays aligned;
            // they are used only on success.
            byte result = mReader.readByte();
            String str = mReader.readStringEndWithx0();
            String text = mReader.readStringEndWithx0();
            if(result == 0){
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerVKeyAdminAddSuccess(str,text);
                }
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"服务器正忙 ID:" + packetID);
                }
            }
            Timber.i("收到792 ... "+ str + "  " + text );
        }
        else if(packetID == 797){
            // The raw result byte is passed through, and the listener decides what it means.
            byte result = mReader.readByte();
            if(mJPersenter.mVKeyServerListener != null){
                mJPersenter.mVKeyServerListener.onServerVKeyUpdateKeyName(result);
            }

        }
        else if(packetID == 794){
            byte result  = mReader.readByte();
            Timber.i("收到794 ... "+ result );
            if(result == 0){
                ServerVKeyInfo info = new ServerVKeyInfo();
                info.setKeypos_id(mReader.readInt32());//按键ID
                info.setKeypos_type_id(mReader.readInt32());//配置种类
                info.setKeypos_source_id(mReader.readInt32());
                info.setKeypos_use_times(mReader.readInt32());
                info.setKeypos_is_share(mReader.readByte());
                info.setKeypos_name(mReader.readStringEndWithx0());
                info.setKeypos_version(mReader.readInt32());
                info.setKeypos_type(mReader.readByte());
                info.setKeypos_using(mReader.readByte());
                JPersenter.mUserKeyPosTotalCount++;
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerUserAddVKeySuccess(info);
                }
                Timber.i("收到794 ... info:"+ info);
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,"添加失败");
                }
            }
        }
        else if(packetID == 799){
            byte result = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            Timber.i("收到799 ... msg:" + msg);
            if(result == 0){
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerShareVKeySuccess(msg);
                }
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    // On failure the server's own message is forwarded instead of a fixed text.
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,msg);
                }
            }
        }else if(packetID == 541){
            byte result = mReader.readByte();
            // The message is read before the list because the server puts it first in both the
            // success and the failure case.
            String msg = mReader.readStringEndWithx0();
            if(result == 0){
                List<ServerVKeyReview> data = new ArrayList<>();
                int total = mReader.readInt32();
                // Each review record holds an id, three strings and a type byte.
                for(int i = 0; i < total; i++){
                    int review_id = mReader.readInt32();
                    String keypos_name = mReader.readStringEndWithx0();
                    String up_account = mReader.readStringEndWithx0();
                    String up_date = mReader.readStringEndWithx0();
                    byte keypos_type = mReader.readByte();
                    ServerVKeyReview review = new ServerVKeyReview();
                    review.setReview_id(review_id);
                    review.setKeypos_name(keypos_name);
                    review.setUp_account(up_account);
                    review.setUp_date(up_date);
                    review.setKeypos_type(keypos_type);
                    data.add(review);
                }
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerReviewVKeyListSuccess(data);
                }

            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,msg);
                }
            }
            Timber.i("收到541 ... msg:"+ msg );
        }else if(packetID == 543){
            byte result = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            if(result == 0){
                int review_id = mReader.readInt32();
                String keypos_data = mReader.readStringEndWithx0();
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerReviewVKeyDataSuccess(review_id,keypos_data);
                }
                Timber.i("收到543 ... review_id:"+ review_id +  " keypos_data:" + keypos_data);
            }else {
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,msg);
                }
            }
        }else if(packetID == 545){
            byte result = mReader.readByte();
            String keypos_name = mReader.readStringEndWithx0();
            if(mJPersenter.mVKeyServerListener  != null){
                // Result and name go straight to the listener, which interprets the result.
                mJPersenter.mVKeyServerListener.onCheckVKeyNameSuccess(result,keypos_name);
            }
            Timber.i("收到545 ... result:"+  result + " name:" + keypos_name );
        }else if(packetID == 547){
            byte result = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            if(result == 0){
                List<Game> data = new ArrayList<>();
                int total = mReader.readInt32();
                // Each game record is an Int32 id followed by its name.
                for(int i = 0; i < total; i++){
                    int game_id = mReader.readInt32();
                    String game_name = mReader.readStringEndWithx0();
                    Game game = new Game();
                    game.setId(game_id);
                    game.setName(game_name);
                    data.add(game);
                }
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerGameIdListSuccess(data);
                }
                Timber.i("收到547 客户端获得游戏ID列表... data size:"+data.size());
            }else {
                Timber.i("收到547 客户端获得游戏ID列表... msg:"+ msg);
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,msg);
                }
            }
        }else if(packetID == 549){
            byte result = mReader.readByte();
            int gameID = mReader.readInt32();
            String msg = mReader.readStringEndWithx0();
            if(mJPersenter.mVKeyServerListener != null){
                // Result, game id and message go to the listener whatever the result is.
                mJPersenter.mVKeyServerListener.onServerReviewVKeySuccess(result,gameID,msg);
            }
            Timber.i("收到549 审核通过... result:"+result + " msg:" + msg);
        }
        else if(packetID == 555 || packetID == 588){
                byte result = mReader.readByte();//返回结果
                String msg = mReader.readStringEndWithx0();//返回信息
                if(result == 0){
                    List<ServerVKeyHot> data = new ArrayList<>();
                    int total = mReader.readInt32();
                    // The records here have one more Int32 than the 783 records: a game id placed
                    // before the type byte.
                    for(int i = 0; i < total; i++){
                        ServerVKeyHot hot = new ServerVKeyHot();
                        hot.setHot_id(mReader.readInt32());
                        hot.setHot_up_account(mReader.readStringEndWithx0());
                        hot.setKeypos_type_id(mReader.readInt32());
                        hot.setKeypos_name(mReader.readStringEndWithx0());
                        hot.setPerfunctory(mReader.readInt32());
                        hot.setKeypos_game_id(mReader.readInt32());
                        hot.setKeypos_type(mReader.readByte());
                        data.add(hot);
                        Timber.i("收到"+packetID+" 搜索热门按键... ServerVKeyHot:" + hot);
                    }
                    if(mJPersenter.mVKeyServerListener != null){
                        mJPersenter.mVKeyServerListener.onServerVKeySearchSuccess(data);
                    }
                    Timber.i("收到"+packetID+" 搜索热门按键... data:" + data.size());
                }else {
                    if(mJPersenter.mVKeyServerListener != null){
                        mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,msg);
                    }
                    Timber.i("收到"+packetID+" 搜索热门按键... msg:"+ msg);
                }
        }
        else if(packetID == 558){
            byte result = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            if(result == 0){
                // The password state is updated only on success; the listener hears about it
                // either way.
                JPersenter.SecondPwdState = mReader.readByte();
            }
            if(mJPersenter.mServerSecPwdListener != null){
                mJPersenter.mServerSecPwdListener.onSetSuccess(result,msg);
            }
            Timber.i("收到558 用户修改二级密码 状态... msg:" + msg + " " + result + " SecondPwdState:" + JPersenter.SecondPwdState);
        }
        else if(packetID == 560){
            byte result = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            if(result == 0){
                // On success the new second password replaces the stored one.
                JPersenter.mCurrentSecondPwd = mReader.readStringEndWithx0();
            }
            if(mJPersenter.mServerSecPwdListener != null){
                mJPersenter.mServerSecPwdListener.onChangeSuccess(result,msg);
            }
            Timber.i("收到560 用户修改二级 密码... msg:" + msg + " " + result);
        }
        else if(packetID == 556){
            // This push sets both the state and the stored password without any result byte.
            JPersenter.SecondPwdState = mReader.readByte();
            JPersenter.mCurrentSecondPwd = mReader.readStringEndWithx0();
            Timber.i("收到556 下发二级密码状态... SecondPwdState:" + JPersenter.SecondPwdState);
        }
        else if(packetID == 562){
            byte result = mReader.readByte();
            Timber.i("收到562 用户获得指定机房的排队人数... result:" + result);
            if(result == 0){
                // The room id and wait count are only present on success.
                int id = mReader.readInt32();
                int waitNum = mReader.readInt32();
                Timber.i("收到562 用户获得指定机房的排队人数... 人数:" + waitNum + " id:" + id);
                if(mJPersenter.mJCommListener != null){
                    mJPersenter.mJCommListener.onServerWaitNumSuccess(id,waitNum);
                }
            }
        }
        else if (packetID == 564) {
            Timber.i("收到564 前端服通知用户消息并执行指定逻辑");
            String msg = mReader.readStringEndWithx0();
            byte type = mReader.readByte();
            String json = mReader.readStringEndWithx0();
            Timber.i("收到564 msg:" + msg);
            Timber.i("收到564 type:" + type);
            Timber.i("收到564 json:" + json);
            // Type 1 carries a JSON list of servers. Each local server takes the state of every
            // JSON entry with the same mid, so with duplicate mids the last one wins. The list is
            // then rebuilt without state-2 servers and the speed test runs again. The listener
            // gets msg, type and json for any type.
            if (type == 1) {
                Gson gson = new Gson();
                Type type1 = new TypeToken<List<JGameServer>>() {
                }.getType();
                List<JGameServer> sdk = gson.fromJson(json.trim(), type1);
                for (JGameServer newsdk : mJPersenter.mJGameServers) {
                    for (JGameServer sdk1 : sdk) {
                        if (newsdk.getMid() == sdk1.getMid()) {
                            newsdk.setstate(sdk1.getstate());
                        }
                    }
                }
                List<JGameServer> newSdks = new ArrayList<>();
                for (JGameServer server : mJPersenter.mJGameServers) {
                    if (server.getstate() != 2) {
                        newSdks.add(server);
                    }
                }
                mJPersenter.mJGameServers.clear();
                mJPersenter.mJGameServers.addAll(newSdks);
                JiLibApplication.mJSpeedMeasureManager.testSpeed(true, false);
            }

            if (mJPersenter.mJCommListener != null) {
                mJPersenter.mJCommListener.onExecute(msg, type, json);
            }

        }
        else if (packetID == 1098) {
            Timber.i("收到 1098:isNoticeErrorMsg2Ui --> false");
            // Error messages are turned off for the UI before the socket is closed, so the close
            // is not reported as an error.
            mJPersenter.isNoticeErrorMsg2Ui = false;
            mJPersenter.requestCloseSocket();
            // Both lists are emptied, then refilled. mAllConfigs gets every record, and
            // mUserConfigs gets only those whose enabled byte is non-zero.
            mJPersenter.mAllConfigs.clear();
            mJPersenter.mUserConfigs.clear();
            Timber.i("收到1098...");
            int count = mReader.readInt32();
            for (int i = 0; i < count; i++) {
                UserConfig config = new UserConfig();
                config.setHw_config_typeid(mReader.readInt32());
                config.setHw_config_typename(mReader.readStringEndWith0());
                config.setVip_fee(mReader.readInt32());
                config.setGuest_fee(mReader.readInt32());
                config.setConfig_enabled(mReader.readByte());
                config.setConfig_info(mReader.readStringEndWith0());
                config.setActive_vip_fee(mReader.readInt32());
                config.setActive_guest_fee(mReader.readInt32());
                Timber.i("1098 :: Config: " + config.getHw_config_typeid() + "/" + config.getHw_config_typename());
                mJPersenter.mAllConfigs.add(config);
                if (config.getConfig_enabled() != 0) {
                    mJPersenter.mUserConfigs.add(config);
                }
            }
            // Every config listener is told whether any usable config exists; zero enabled configs
            // sends onNoCanUseConfig.
            if (mJPersenter.mUserConfigs.size() == 0) {
                for (JPersenter.ConfigListener configListener : mJPersenter.mConfigListeners) {
                    configListener.onNoCanUseConfig();
                }
            } else {
                for (JPersenter.ConfigListener configListener : mJPersenter.mConfigListeners) {
                    configListener.onConfigSuccess();
                }
            }
        }
        else if (packetID == 394) {
            mJPersenter.mFavs.clear();
            // The count is a 16-bit value, and each entry starts with a string that is read past
            // before Fav.create reads the rest.
            int count = mReader.readInt16();
            Timber.i("收到394... 前端服下发-394-用户的套餐表 count: " + count);
            for (int i = 0; i < count; i++) {
                mReader.readStringEndWith0();
                Fav fav = Fav.create(mReader);
                Timber.i("收到394... " + fav);
                mJPersenter.mFavs.add(fav);
            }
            for (JPersenter.ServerFavListener favListener : mJPersenter.mFavServerFavListeners) {
                favListener.onFavListSuccess();
            }
        }
        else if (packetID == 400) {
            Timber.i("收到400... 前端服下发-400-增加一个套餐");
            Fav fav = Fav.create(mReader);
            Timber.i("收到400... " + fav);
            mJPersenter.mFavs.add(fav);
            for (JPersenter.ServerFavListener favListener : mJPersenter.mFavServerFavListeners) {
                favListener.onFavAdd(fav);
            }
        }
        else if (packetID == 401) {
            String code = mReader.readStringEndWith0();
            Timber.i("收到401... 删除一个套餐: " + code);
            // Only the first package with a matching code is removed, and listeners get the index
            // it had. An unknown code changes nothing.
            for (int i = 0; i < mJPersenter.mFavs.size(); i++) {
                if (code.equals(mJPersenter.mFavs.get(i).m_Code)) {
                    mJPersenter.mFavs.remove(i);
                    for (JPersenter.ServerFavListener favListener : mJPersenter.mFavServerFavListeners) {
                        favListener.onFavDel(code, i);
                    }
                    break;
                }
            }
        }
        else if (packetID == 402) {
            Timber.i("收到402... 前端服下发-402-更新一个套餐");
            Fav fav = Fav.create(mReader);
            Timber.i("收到402... " + fav);
            // The first package with the same code is replaced at the same index. If none matches,
            // the new package is dropped, not added.
            for (int i = 0; i < mJPersenter.mFavs.size(); i++) {
                if (fav.m_Code.equals(mJPersenter.mFavs.get(i).m_Code)) {
                    mJPersenter.mFavs.set(i, fav);
                    for (JPersenter.ServerFavListener favListener : mJPersenter.mFavServerFavListeners) {
                        favListener.onFavUpdate(fav, i);
                    }
                    break;
                }
            }
        }
        else if (packetID == 566) {
            byte result = mReader.readByte();
            Timber.i("收到566... 切换使用的套餐回调 result:" + result);
            for (JPersenter.ServerFavListener favListener : mJPersenter.mFavServerFavListeners) {
                favListener.onFavChangeSuccess(result);
            }
        }
        else if(packetID == 568) {
            byte result = mReader.readByte();
            Timber.i("收到568... 用户获得自己的外网IP地址 result:" + result);
            String ip = null;
            // On failure ip stays null, and that null is what onNetIpResult receives.
            if (result == 0) {
                ip = mReader.readStringEndWithx0();
            }
            JiLibApplication.mJSpeedMeasureManager.onNetIpResult(ip);
        }else if(packetID == 570) {
            byte result = mReader.readByte();
            Timber.i("收到570... 客户端获得指定机房所有配置的的排队人数 result:" + result);
            if (result == 0) {
                int hct = mReader.readInt32();
                int count = mReader.readInt32();
                List<UserConfig> list = new ArrayList<>();
                // Here the hardware config type is read as a byte, while the 1098 handler reads it
                // as an Int32.
                for (int i = 0; i < count; i++) {
                    UserConfig config = new UserConfig();
                    config.setHw_config_typeid(mReader.readByte());
                    config.setWaitNum(mReader.readInt32());
                    list.add(config);
                    Timber.i("570:" + config);
                }

                for(JPersenter.ConfigWaitNumListener configWaitNumListener : mJPersenter.mConfigWaitNumListeners){
                    configWaitNumListener.onConfigWaitNumSuccess(hct,list);
                }

            } else {
                for(JPersenter.ConfigWaitNumListener configWaitNumListener : mJPersenter.mConfigWaitNumListeners){
                    configWaitNumListener.onConfigWaitNumFailed();
                }
            }

        }
        else if(packetID == 572) {
            byte result = mReader.readByte();
            Timber.i("收到572："+ result);
        }
        else if(packetID == 574) {
            byte result = mReader.readByte();//0 成功
            Timber.i("收到574："+ result);
            if(result == 0){
               // On success the packet carries, in order, the link id, play state, software state,
               // billing type, hardware config, change flag, final billing type, reboot state,
               // archive count, archive state, line id and line type.
               mJPersenter.mLinkId = mReader.readInt32();
               JConnectManager.mPlayState = mReader.readByte();//是否正在玩
               JConnectManager.mSState = mReader.readByte();//软件状态
               byte ubt = mReader.readByte();//计费类型
               byte hct = mReader.readByte();//计费信息

               byte IsHaveChangeBilling = mReader.readByte();
               byte EndUserBillingType = mReader.readByte();
               JConnectManager.mReBootState = mReader.readByte();

               JConnectManager.mArchiveCount = mReader.readInt32();
               JConnectManager.mArchiveState = mReader.readByte();

               int lineId = mReader.readInt32();
               byte lineType = mReader.readByte();
                Timber.i("收到574 mLinkId：" + mJPersenter.mLinkId + " mPlayState:" + JConnectManager.mPlayState
                        + " sstate:" + JConnectManager.mSState
                        + " ubt:" + ubt
                        + " hct:" + hct
                        + " IsHaveChangeBilling:" + IsHaveChangeBilling
                        + " EndUserBillingType:" + EndUserBillingType
                        + " JConnectManager.mReBootState:" + JConnectManager.mReBootState
                        + " JConnectManager.mArchiveCount:" + JConnectManager.mArchiveCount
                        + " JConnectManager.mArchiveState:" + JConnectManager.mArchiveState
                        + " line_id:" + lineId
                        + " line_type:" + lineType
                        );
                // Billing is restored only when the hardware config is non-zero. The final billing
                // type wins when it is non-zero; otherwise the plain one is used. For example, ubt
                // 1 with final 3 gives 3, and final 0 gives 1.
                if(hct != 0){
                    JConnectManager.ChooseHwConfig = hct;
                    byte type = (EndUserBillingType != 0)  ?  EndUserBillingType : ubt;
                    JConnectManager.ChooseBLType = type;
                    JConnectManager.mCurrentServerUbt = JConnectManager.getUbt(JConnectManager.ChooseBLType);
                    JConnectManager.syncUbt();
                    JConnectManager.syncHct();
                    Timber.i("收到574 按link恢复计费配置 ChooseBLType:" + JConnectManager.ChooseBLType +" ChooseHwConfig:" + JConnectManager.ChooseHwConfig + " mUbt:" + JConnectManager.mUbt +" mHct:" + JConnectManager.mHct);
                }
                if(mJPersenter.mJCommListener != null){
                    mJPersenter.mJCommListener.onGetLinkId();
                }

           }
        }else if(packetID == 575) {
            mJPersenter.mLinkId = mReader.readInt32();//linkid
            Timber.i("收到575 mLinkId：" + mJPersenter.mLinkId);
        }
        else if(packetID == 576) {
            byte change = mReader.readByte();
            String lastIp = mReader.readStringEndWithx0();
            String curIp = mReader.readStringEndWithx0();
            Timber.i("收到576 IPState："+ change + " LastIP:" + lastIp + " CurIP:" + curIp);
            // Only a changed IP (value 1) triggers the work. After 300 ms the speed manager is
            // flagged to set the line again, and the operator is looked up for the new IP.
            if(change == 1){
                Thread.sleep(300);
                JiLibApplication.mJSpeedMeasureManager.isNeedSetLine = true;
                mJPersenter.mModel.getOperatorName(curIp,false);
            }
        }
        else if(packetID == 578){
            byte result = mReader.readByte();
            // Result 1 reports the message as a failure, result 0 reads the list, and any other
            // value does nothing.
            if(result == 1){
                String msg = mReader.readStringEndWithx0();
                Timber.i("收到578 失败：" + msg);
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onVKeyServerFailed(packetID,msg);
                }
            }else if(result == 0){
                Timber.i("收到 管理员 按键 二次编辑 578 成功：");
                int number = mReader.readInt32();
                ArrayList<ServerVKeyHot> data = new ArrayList<>();
                // These records carry only an id, a name and a type id, which is fewer fields than
                // the other key lists.
                for(int i = 0; i < number; i++){
                    ServerVKeyHot hot = new ServerVKeyHot();
                    hot.setHot_id(mReader.readInt32());
                    hot.setKeypos_name(mReader.readStringEndWithx0());
                    hot.setKeypos_type_id(mReader.readInt32());
                    data.add(hot);
                }
                if(mJPersenter.mVKeyServerListener != null){
                    mJPersenter.mVKeyServerListener.onServerEditAgainVKeyListSuccess(data);
                }
            }
        }
        else if(packetID == 580){
            byte result = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            Timber.i("收到580 审核员修改按键数据 结果：" + result + " " + msg);
            if(mJPersenter.mVKeyServerListener != null){
                mJPersenter.mVKeyServerListener.onServerEditAgainVKeySuccess(result,msg);
            }
        }
        else if(packetID == 816){
            byte result = mReader.readByte();
            byte ubt = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            Timber.i("收到816 切换计费模式 结果：" + result + " " + ubt + " " + msg);
            if(mJPersenter.mJCommListener != null){
                mJPersenter.mJCommListener.onChangeResult(result,ubt,msg);
            }
        }
        else if(packetID == 507) {
            Timber.i("收到507 云盘信息 .......");
            CloudDiskBean cloudDiskBean = new CloudDiskBean();
            // Size and used space are read as unsigned 64-bit values; the two disk ids and the
            // data string follow.
            cloudDiskBean.setCloudDiskSize(mReader.readUInt64());
            cloudDiskBean.setCloudDiskUsed(mReader.readUInt64());
            cloudDiskBean.setMasterCloudDiskID(mReader.readInt32());
            cloudDiskBean.setBackupsCloudDiskID(mReader.readInt32());
            cloudDiskBean.setCloudDiskData(mReader.readStringEndWithx0());

            // The bean is stored before the follow-up requests, because each 582 reply compares
            // its id against the ids stored here.
            mJPersenter.mCloudDiskBean = cloudDiskBean;
            Gson gson = new Gson();
            String str=gson.toJson(cloudDiskBean);
            Timber.i("CloudDiskBean:%s", str);

            // Only positive ids are looked up, so a disk id of 0 sends no 582 request.
            if(cloudDiskBean.getMasterCloudDiskID() > 0){
                mJPersenter.getClientCdsServerInfo(cloudDiskBean.getMasterCloudDiskID());
            }

            if(cloudDiskBean.getBackupsCloudDiskID() > 0){
                mJPersenter.getClientCdsServerInfo(cloudDiskBean.getBackupsCloudDiskID());
            }

            if(mJPersenter.mCloudDiskListener != null){
                mJPersenter.mCloudDiskListener.onCloudDiskSuccess(cloudDiskBean);
            }
        }

        else if(packetID == 582) {
           byte result  = mReader.readByte();
            if(result == 0){
                int cdsID = mReader.readInt32();
                // Name and mid are read here only for logging. The extra string after them is read
                // once for each stored disk id that matches. If the id matches both master and
                // backup, two strings are read.
                Timber.i("582 cdsName :" + mReader.readStringEndWithx0());
                Timber.i("582 cdsMID :" + mReader.readInt32());

                // This needs mCloudDiskBean from an earlier 507 packet; the comparison reads that
                // field directly.
                if(cdsID == mJPersenter.mCloudDiskBean.getMasterCloudDiskID()){
                    mJPersenter.mMasterCdsMName = mReader.readStringEndWithx0();
                    Timber.i("582 mMasterCdsMName :" + mJPersenter.mMasterCdsMName);
                }

                if(cdsID == mJPersenter.mCloudDiskBean.getBackupsCloudDiskID()){
                    mJPersenter.mBackupsCdsMName = mReader.readStringEndWithx0();
                    Timber.i("582 mBackupsCdsMName :" + mJPersenter.mBackupsCdsMName);

                }
            }

        }
        else if(packetID == 534 || packetID == 10032){
            byte result = mReader.readByte();
            Timber.i("收到" + packetID + " 获得登录钥匙 result：" + result);
            if(result == 0){
                String token = mReader.readStringEndWithx0();
                String strHmac = mReader.readStringEndWithx0();
                Timber.i("收到" + packetID + " 获得登录钥匙 token");
                Timber.i("收到" + packetID + " 获得登录钥匙 strHmac");
                // A token login opens the platform socket with type 2, compared with type 1 for
                // the 478 route, and resets the dead-elapsed counter.
                mJPersenter.isOpenPlatformSocket = true;
                mJPersenter.mPlatformSocketType = 2;
                mJPersenter.mPlatformDeadReportedElapsed = 0;
                if(mJPersenter.mLoginListeners.size() > 0){
                    mJPersenter.mLoginListeners.get(mJPersenter.mLoginListeners.size() - 1).getLoginTokenSuccess(token, strHmac);
                }
            }else if(result == 1 && mJPersenter.mLoginListeners.size() > 0){
                mJPersenter.mLoginListeners.get(mJPersenter.mLoginListeners.size() - 1).getLoginTokenError();
            }
        }
        else if(packetID == 586) {
            byte result = mReader.readByte();
            Timber.i("收到586 获取群组云电脑连接ID result：" + result);
            if (result == 0) {
                // The state set by 1089 decides where the group id goes. If already connected
                // (state 3), it is stored as the connected group; otherwise as the group to
                // connect.
                if (JConnectManager.isReConnect2JiActivity) {
                    JConnectManager.mConnectedIMGroupId = mReader.readInt32();
                } else {
                    JConnectManager.mIMGroupIdToConnect = mReader.readInt32();
                }
                Timber.i("收到586 获取群组云电脑连接ID id：" + JConnectManager.mConnectedIMGroupId);
                JConnectManager.mIMImGroupConnectedCheckState = JConnectManager.IMGroupConnectedCheckState.STATE_CHECK_SUCCESS;
            } else if (result == 1) {
                JConnectManager.mIMImGroupConnectedCheckState = JConnectManager.IMGroupConnectedCheckState.STATE_CHECK_FAILED;
            }
        }
        else if(packetID == 589 || packetID == 591){
            int num = mReader.readInt32();//存档数量
            // 589 also asks for a fresh link id; 591 only delivers the save list.
            if(packetID == 589){
                Timber.i("收到 589 下机返回 存档状态");
                mJPersenter.getLinkId();
            }else {
                Timber.i("收到 591 获得未推送到用户的存档");
            }
            Timber.i("count : " + num);

            // A negative count skips both the listener and the database write; zero sends an empty
            // list to both.
            if(num >= 0){
                List<SaveState> data = new ArrayList<>();
                for(int i = 0; i < num ; i++){
                    int linkID = mReader.readInt32();//LinkID主键
                    String gameName = mReader.readStringEndWithx0();//游戏名称
                    String saveTime = mReader.readStringEndWithx0();//存档时间
                    byte onFileState = mReader.readByte();//存档状态
                    Timber.i(i +" # linkID : " + linkID);
                    Timber.i(i +" # gameName : " +gameName);
                    Timber.i(i +" # saveTime : " + saveTime);
                    Timber.i(i +" # onFileState : " + onFileState);
                    SaveState saveState = new SaveState();
                    saveState.setLinkID((long) linkID);
                    saveState.setGameName(gameName);
                    saveState.setSaveTime(saveTime);
                    saveState.setOnFileState(onFileState);
                    data.add(saveState);
                }
                if(mJPersenter.mJCommListener != null){
                    mJPersenter.mJCommListener.onShowSaveState(data);
                }
                // The records are also saved in the local database, with each Int32 link id
                // widened to long.
                JDBHelper.instance().insertOrUpdateSaveState(data);
            }

        }
        else if(packetID == 593){
            byte result = mReader.readByte();
            Timber.i("收到 593 请求云盘迁移回调 result:" + result);
            // The code stays -1 on failure, so the listener can tell failure apart from any code
            // byte sent on success.
            int code = -1;
            if(result == 0){
                code = mReader.readByte();
                Timber.i("收到 593 code:" + code + " id:" + mReader.readInt32());
            }else{
                Timber.i("收到 593 error : " + mReader.readByte());
            }
            if(mJPersenter.cloudDiskListener2 != null){
                mJPersenter.cloudDiskListener2.onMoveResult(code);
            }
        }
        else if(packetID == 595){
            byte code  = mReader.readByte();
            CloudDiskMoveProgress cloudDiskMoveProgress = new CloudDiskMoveProgress();
            cloudDiskMoveProgress.setCode(code);
            // Progress numbers follow only when the code is 0; otherwise the object holds just the
            // code.
            if(code == 0){
                cloudDiskMoveProgress.setId(mReader.readInt32());//记录ID
                cloudDiskMoveProgress.setRemain(mReader.readInt32());//剩余
                cloudDiskMoveProgress.setTotal_num(mReader.readInt32());//总共
                cloudDiskMoveProgress.setFinished_num(mReader.readInt32());//已经完成
            }
            Timber.i("收到595 用户请求云盘迁移进度 回调："+cloudDiskMoveProgress);
            if(mJPersenter.cloudDiskListener2 != null){
                mJPersenter.cloudDiskListener2.onMoveProgress(cloudDiskMoveProgress);
            }
        }
        else if(packetID == 596){
            CloudDiskMoveState cloudDiskMoveState = new CloudDiskMoveState();
            cloudDiskMoveState.setId(mReader.readInt32());
            cloudDiskMoveState.setSource_disk_id(mReader.readInt32());
            cloudDiskMoveState.setDest_disk_id(mReader.readInt32());
            cloudDiskMoveState.setBegin_date(mReader.readStringEndWithx0());
            cloudDiskMoveState.setFinishe_date(mReader.readStringEndWithx0());
            cloudDiskMoveState.setTotal_size(mReader.readInt32());
            cloudDiskMoveState.setMove_result(mReader.readByte());
            Timber.i("收到 596 云盘迁移结果下发 云盘迁移超时或完成是下发，用户登录时也会下发 ");
            Timber.i("收到 596 # " + cloudDiskMoveState);
            if(mJPersenter.cloudDiskListener2 != null){
                mJPersenter.cloudDiskListener2.onMoveResultState(cloudDiskMoveState);
            }
        }
        else if(packetID == 598){
            byte result  = mReader.readByte();
            int id = mReader.readInt32();
            byte cloud_disk_id = mReader.readByte();
            Timber.i("收到598 取消云盘迁移结果 "+ result + " "+ id + " "+ cloud_disk_id);
            if(mJPersenter.cloudDiskListener2 != null){
                mJPersenter.cloudDiskListener2.onCancelMove(result,id,cloud_disk_id);
            }
        }
        else if (packetID == 882) {
            String str = mReader.readStringEndWithx0();//用户配置信息
            Timber.i("收到882 用户配置信息 " + str);
            // An empty or missing string leaves the previous user setting config in place.
            if (str != null && !str.isEmpty()) {
                Gson gson = new Gson();
                UserSettingConfig config = gson.fromJson(str, new TypeToken<UserSettingConfig>() {
                }.getType());
                JPersenter.mUserSettingConfig = config;
            }
        }
        else if(packetID == 884) {
            byte result = mReader.readByte();//结果
            String info1 = mReader.readStringEndWithx0();//返回信息
            String info2 = mReader.readStringEndWithx0();//用户配置信息
            if(mJPersenter.mJCommListener != null){
                mJPersenter.mJCommListener.onUserConfigSettingResult(result,info1,info2);
            }
            Timber.i("收到884 客户端设置用户配置信息返回 "+ result + " " + info1 + " " + info2);
        }
        else if(packetID == 886) {
            byte result = mReader.readByte();
            String info = mReader.readStringEndWithx0();
            if(mJPersenter.mJCommListener != null){
                mJPersenter.mJCommListener.onRebootResult(result,info);
            }
            Timber.i("收到886 客户端请求硬件重启服务机 # "+ result + " " + info);
        }
        else if(packetID == 599) {
            byte result = mReader.readByte();
            int id = mReader.readInt32();
            String msg = mReader.readStringEndWithx0();
            // Every registered package listener gets the timeout, not only the most recent one.
            for (JPersenter.ServerFavListener favListener : mJPersenter.mFavServerFavListeners) {
                favListener.onFavTimeOut(result, id, msg);
            }
            Timber.i("收到599 客户端套餐超时下发通知 # " + result + " " + id + " " + msg);
        }
        else if(packetID == 537) {
            byte result = mReader.readByte();
            if(result == 0){
                // The user id is replaced only on success; the log prints whichever id is stored.
                mJPersenter.userId = mReader.readInt32();
                if(mJPersenter.mLoginListeners.size() > 0){
                    mJPersenter.mLoginListeners.get(mJPersenter.mLoginListeners.size() - 1).noRole();
                }
            }
            Timber.i("收到537 检测用户角色下发 # " + result + " " + mJPersenter.userId);
        }
        else if(packetID == 9999) {
            Timber.i("收到 9999 远程即启 前端服登录校验成功");
            // The checked-server flag is set only when a remote listener is registered.
            if(mJPersenter.mRemoteListener != null){
                mJPersenter.isCheckedSelectServer = true;
                mJPersenter.mRemoteListener.onRemoteCheckSuccess();
            }
        }
        else if(packetID == 10011) {
            byte result = mReader.readByte();
            // The defaults -1 and "" are what the listener gets when the result is non-zero.
            int linkId = -1;
            String msg = "";
            if(result == 0){
                linkId = mReader.readInt32();
                msg = mReader.readStringEndWithx0();
            }
            Timber.i("收到 10011 远程即启开始连接 返回 # " + result + " " + linkId + " " + msg);
            if(mJPersenter.mRemoteListener != null){
                mJPersenter.mRemoteListener.onConnectResult(result, linkId, msg);
            }
        }
        else if(packetID == 10013) {
            byte result = mReader.readByte();
            Timber.i("收到 10013 远程即启断开连接 返回 # " + result);
            if(mJPersenter.mRemoteListener != null){
                mJPersenter.mRemoteListener.onDisConnectResult(result);
            }
        }
        else if(packetID == 10015) {
            byte result = mReader.readByte();
            String controlCode = "";
            int gsvcLinkId = -1;
            String info1;
            String info2;
            // On failure the strings are empty and the link id is -1; the listener is called in
            // both cases.
            if(result == 0){
                controlCode = mReader.readStringEndWithx0();
                gsvcLinkId = mReader.readInt32();
                info1 = mReader.readStringEndWithx0();
                info2 = mReader.readStringEndWithx0();
            }else {
                info1 = "";
                info2 = "";
            }
            Timber.i("收到 10015 检测用户是否有连接 返回 # result:" + result + " controlCode:" + controlCode + " gsvcLinkId:" + gsvcLinkId);
            if(mJPersenter.mRemoteListener != null){
                mJPersenter.mRemoteListener.onHasConnectResult(result, controlCode, gsvcLinkId, info1, info2);
            }
        }
        else if(packetID == 10017) {
            byte result = mReader.readByte();
            Timber.i("收到 10017 远程即启 客户端同步信息 返回 # " + result);
            if(mJPersenter.mRemoteListener != null){
                mJPersenter.mRemoteListener.onSyncResult(result);
            }
        }
        else if(packetID == 10009) {
            byte result = mReader.readByte();
            RemoteSuperPointInfo info = new RemoteSuperPointInfo();
            Timber.i("10009 result : " + result);
            // On failure the info object keeps its defaults and is still passed to the listener.
            if(result == 0){
                info.setSuperNodeId(mReader.readInt32());
                info.setCommuity(mReader.readStringEndWithx0());
                info.setPort(mReader.readInt32());
                info.setId(mReader.readInt32());
                info.setNodeName(mReader.readStringEndWithx0());
                info.setNodeIp(mReader.readStringEndWithx0());
                info.setNodePort(mReader.readInt32());
                info.setNodeState(mReader.readByte());
                info.setNodeStr(mReader.readStringEndWithx0());
                info.setTestSpeedIp(mReader.readStringEndWithx0());
                info.setTestSpeedPort(mReader.readInt32());
            }
            if(mJPersenter.mRemoteListener != null){
                mJPersenter.mRemoteListener.onSuperPointInfoResult(result, info);
            }
            Timber.i("收到 10009 远程即启 客户端通过控制码获得Super节点信息 返回 # " + result + " " + info);
        }
        else if(packetID == 10021) {
            byte result = mReader.readByte();
            String mac = "";
            // The MAC string stays empty unless the result is 0.
            if(result == 0){
                mac = mReader.readStringEndWithx0();
            }
            if(mJPersenter.mRemoteListener != null){
                mJPersenter.mRemoteListener.onMacByDeviceIdResult(result, mac);
            }
            Timber.i("收到 10021 远程即启 客户端获取mac地址 返回 # " + result + " " + mac);
        }
        else if(packetID == 398) {
            int count = mReader.readInt16();
            Timber.i("收到 398 用户的订阅服务表 返回 # " + count);
            mJPersenter.mFavDYs.clear();
            // The count is 16-bit, and each entry is preceded by an Int32 that is read past. Any
            // subscription without a matching fav from JFavDYManager triggers a package request by
            // its id in string form.
            for(int i = 0; i < count; i++){
                mReader.readInt32();
                FavDY dy = FavDY.create(mReader);
                mJPersenter.mFavDYs.add(dy);
                if(JFavDYManager.getFav(dy) == null){
                    mJPersenter.mModel.receiveSubscribePackage("" + dy.getM_ID());
                }
            }
            if(mJPersenter.mFavDYListener != null){
                mJPersenter.mFavDYListener.onFavDYListSuccess();
            }
        }
        else if(packetID == 413) {
            Timber.i("收到413... 前端服下发-413-增加一个订阅服务");
            FavDY dy = FavDY.create(mReader);
            Timber.d("收到413 #  " + dy);
            mJPersenter.mFavDYs.add(dy);
            if(mJPersenter.mFavDYListener != null){
                mJPersenter.mFavDYListener.onFavDYAdd(dy);
            }
        }
        else if(packetID == 523) {
            int id = mReader.readInt32();
            Timber.i("收到523... 删除一个订阅服务: " + id);
            // Only the first subscription with that id is removed, and the listener gets its
            // former index.
            for(int i = 0; i < mJPersenter.mFavDYs.size(); i++){
                if(id == mJPersenter.mFavDYs.get(i).getM_ID()){
                    mJPersenter.mFavDYs.remove(i);
                    if(mJPersenter.mFavDYListener != null){
                        mJPersenter.mFavDYListener.onFavDYDel(id, i);
                    }
                    break;
                }
            }
        }
        else if(packetID == 415) {
            Timber.i("收到415... 前端服下发-415-更新一个订阅服务");
            FavDY dy = FavDY.create(mReader);
            Timber.d("收到415... " + dy);
            // The first subscription with a matching id is replaced in place; an unknown id is
            // dropped.
            for(int i = 0; i < mJPersenter.mFavDYs.size(); i++){
                if(dy.getM_ID() == mJPersenter.mFavDYs.get(i).getM_ID()){
                    mJPersenter.mFavDYs.set(i, dy);
                    if(mJPersenter.mFavDYListener != null){
                        mJPersenter.mFavDYListener.onFavDYUpdate(dy, i);
                    }
                    break;
                }
            }
        }
        else if(packetID == 2601) {
            Timber.i("收到2601 前端服下发2601-通知客户端存档完成");
            byte result = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            Timber.d("收到2601 前端服下发2601-通知客户端存档完成 # " + result + " " + msg);
            // A successful save asks for the link id again, so link-related state such as the
            // archive fields is refreshed through 574.
            if(result == 0){
                mJPersenter.getLinkId();
            }
            if(mJPersenter.mArchiveListener != null){
                mJPersenter.mArchiveListener.onArchiveSuccess(result, msg);
            }
        }
        else if(packetID == 2602) {
            Timber.i("收到2602... 前端服下发2602-通知客户端存档迁移完成");
            byte result = mReader.readByte();
            if(mJPersenter.mArchiveListener != null){
                mJPersenter.mArchiveListener.onArchiveMoveSuccess(result);
            }
        }
        else if(packetID == 2538){
            // The count here is 16-bit and is passed to the listener without reading anything
            // more.
            int count = mReader.readInt16();
            Timber.i("收到2538... GM工具请求查看在线用户日志文件信息时下发");
            if(mJPersenter.mServerLogListener != null){
                mJPersenter.mServerLogListener.onNeedSendLogList(count);
            }
        }
        else if(packetID == 2544){
            Timber.i("收到2544... 通知客户端上传指定日志");
            int count = mReader.readInt32();
            Timber.d("收到2544... 通知客户端上传指定日志 " + count + " ");
            // A count that is negative or larger than the unread bytes stops the handler before
            // the array is created, and the listener is not called.
            if (count < 0 || (mReader.data != null && count > mReader.data.length - mReader.position)) {
                Timber.e("收到2544 日志数量无效：%d", count);
                return;
            }
            String[] elk_log_names = new String[count];
            for(int i = 0 ; i< count ;i++){
                elk_log_names[i] = mReader.readStringEndWithx0();
                Timber.d("收到2544... elk_log_names["+i+"]="+elk_log_names[i]);
            }

            if(mJPersenter.mServerLogListener != null){
                mJPersenter.mServerLogListener.onNeedUploadLog(count,elk_log_names);
            }
        } else if(packetID == 881){
            byte result = mReader.readByte();
            Timber.i("收到 881... 客户端设置桌面方案 "+ result);
        }
        else if(packetID == 2555){
            byte result = mReader.readByte();
            Timber.i("收到 2555... 客户端获得测速数据 "+ result );
            // Each record is a JSON string turned into a SpeedMeasureInfo. The list is built only
            // on success.
            if(result == 0){
                int count = mReader.readInt32();
                List<SpeedMeasureInfo> list = new ArrayList<>();
                Gson gsonInfo = new Gson();
                for(int i = 0; i<count ; i++){
                    String str = mReader.readStringEndWithx0();
                    Timber.i(i + " : " + str);
                    SpeedMeasureInfo sdk = gsonInfo.fromJson(str,new TypeToken<SpeedMeasureInfo>() {
                    }.getType());
                    list.add(sdk);
                }

                if(mJPersenter.mSpeedMeasureListener != null){
                    mJPersenter.mSpeedMeasureListener.getSpeedMeasureInfoSuccess(list);
                }
            }
        }else if(packetID == 2603){
            byte result = mReader.readByte();
            Timber.i("收到2603 用户使用云电脑的实名认证检测 result:" + result);

            // The result byte is only logged; the listener is asked for verification on any
            // result.
            if(mJPersenter.mLineUpListener != null){
                mJPersenter.mLineUpListener.onNeedAuth();
            }
        }else if(packetID == 2604){
            byte result = mReader.readByte();
            Timber.i("收到2604 用户使用云电脑的实名认证检测 result:" + result);
            // Every disconnect listener is notified whatever the result byte is.
            for(JPersenter.DisConnectListener disConnectListener : mJPersenter.mDisConnectListeners){
                disConnectListener.onDisConnectNeedAuth();
            }
        }
        else if(packetID == 2606){
            byte result = mReader.readByte();//结果
            Timber.i("收到2606 客户端设置信息 result:" + result);
        }
        else if(packetID == 2608){
            byte result = mReader.readByte();//结果
            Timber.i("收到2608 客户端设置信息 result:" + result);
            if(result == 0){
                // The info string is read only on success and then passed unchanged to the
                // listener.
                String msg = mReader.readStringEndWithx0();
                if(mJPersenter.mJCommListener != null){
                    mJPersenter.mJCommListener.onGetSetInfo(msg);
                }

                Timber.i("收到2608 客户端设置信息 info:" + msg);
            }
        }
        else if(packetID == 2723){
            byte result = mReader.readByte();
            String msg = mReader.readStringEndWithx0();
            // The account is stored and sent back before the result is checked, so it is updated
            // even when this login step fails.
            JPersenter.mAccount = mReader.readStringEndWithx0();
            Timber.i("收到2723 用户token登录第一步 result:" + result + " " + msg + " " + JPersenter.mAccount);
            mJPersenter.sendSetAccountName(JPersenter.mAccount);
            mJPersenter.sendSetSkipLoginProc(0);
            // Only success reads the random number and moves on to smsCodeLogin2. A failure goes
            // to the most recent login listener with the server's message.
            if(result == 0){
                int randNum = mReader.readInt32();
                Timber.i("收到2723 客户端设置信息 randNum:" + randNum);
                mJPersenter.smsCodeLogin2(randNum);
            }else {
                if(mJPersenter.mLoginListeners.size()>0){
                    mJPersenter.mLoginListeners.get(mJPersenter.mLoginListeners.size()-1).smsCodeLoginFailed(result,msg);
                }
            }
        }
    }


}
