package cn.soltenex.android.presenter;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;

import com.pellerel.xframe.common.bean.FieldMeta;
import com.pellerel.xframe.common.bean.FieldOrder;
import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.pellerel.xframe.mvp.presenter.IBaseView;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.util.ByteArrayUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public abstract class JiHttpPresenter extends BasePresenter {
    public JiModel mModel = new JiModel(this);
    public JiHttpPresenter(IBaseView view) {
        super(view);
    }

    @Override
    public JiModel getBaseModel() {
        return mModel;
    }

    @Override
    public final void onHttpSuccess(int apiId, HashMap<String, Object> request, Object object) {
        if (object instanceof HttpResult){
            String hex=intToHex(apiId);
            Timber.i("onHttpDataSuccess API: "+hex +" # code:"+((HttpResult) object).getRetcode()+" msg: "+((HttpResult) object).getMessage());
            if (((HttpResult) object).getRetcode() == 0 || ((HttpResult) object).getCode()==200) {
                onHttpDataSuccess(apiId, request, object);
            } else if (((HttpResult) object).getCode() == 505) {
//            token失效，刷新token后重新获取
                JiLibApplication.mJLoginManager.getLoginToken();
                onHttpErrorMsg(apiId, request, new Throwable(((HttpResult) object).getMessage()+":请重试"),object);
            } else {
                onHttpErrorMsg(apiId, request, new Throwable(((HttpResult) object).getMessage()),object);
            }

        } else if (object instanceof PrePayInfo){
            onHttpDataSuccess(apiId,request,object);
        } else if (null!=object) {
            onHttpDataSuccess(apiId,request,object);
        } else {
            onHttpErrorData(apiId, request, new Throwable("HTTP数据错误"));
        }
    }

    @Override
    public void onHttpErrorMsg(int apiId, HashMap<String, Object> request, Throwable e, Object http) {
        super.onHttpErrorMsg(apiId, request, e, http);
        Timber.d("onHttpErrorMsg");
    }

    @Override
    public void onHttpErrorData(int apiId, HashMap<String, Object> request, Throwable e) {
        super.onHttpErrorData(apiId, request, e);
        Timber.d("onHttpErrorData");
    }


    public static <T> byte[] getSocketSendBytes(Class<T> clazz, T object, short apiType) {
        byte[] headBuffer = ByteArrayUtil.short2bytesL(apiType);
        List<FieldOrder> fieldOrders = getFieldValueByOrder(clazz, object);
        byte[] bodyBuffer = new byte[0];
        for (FieldOrder o : fieldOrders) {
            bodyBuffer = ByteArrayUtil.concatAll(bodyBuffer, o.value.getBytes());
        }
        short blen = (short) bodyBuffer.length;
        byte[] blenBuffer = ByteArrayUtil.short2bytesL(blen);
        byte[] sendBuffer = ByteArrayUtil.concatAll(headBuffer, blenBuffer, bodyBuffer);
        return sendBuffer;
    }

    public static byte[] getSocketSendBytes(byte[] data, short apiType) {
        byte[] headBuffer = ByteArrayUtil.short2bytesL(apiType);
        byte[] bodyBuffer = data;
        short blen = (short) bodyBuffer.length;
        byte[] blenBuffer = ByteArrayUtil.short2bytesL(blen);
        byte[] sendBuffer = ByteArrayUtil.concatAll(headBuffer, blenBuffer, bodyBuffer);
        return sendBuffer;
    }

    public byte[] getSocketSendBytes(String data, short apiType) {
        byte[] headBuffer = ByteArrayUtil.short2bytesL(apiType);
        byte[] bodyBuffer = data.concat("\u0000").getBytes();
        short blen = (short) bodyBuffer.length;
        byte[] blenBuffer = ByteArrayUtil.short2bytesL(blen);
        byte[] sendBuffer = ByteArrayUtil.concatAll(headBuffer, blenBuffer, bodyBuffer);
        return sendBuffer;
    }

    public byte[] getSocketSendBytes(short apiType) {
        byte[] headBuffer = ByteArrayUtil.short2bytesL(apiType);
        byte[] blenBuffer = ByteArrayUtil.short2bytesL((short) 0);
        byte[] sendBuffer = ByteArrayUtil.concatAll(headBuffer, blenBuffer);
        return sendBuffer;
    }

    private static <T> List<FieldOrder> getFieldValueByOrder(Class<T> clazz, T object) {
        List<FieldOrder> fOrders = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            try {
                f.setAccessible(true);
                FieldMeta anno = f.getAnnotation(FieldMeta.class);
                if (anno != null) {
                    fOrders.add(new FieldOrder(anno.order(), ((String) f.get(object)).concat("\u0000"), f.getName()));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(fOrders);
        return fOrders;
    }

    public <T> List<T> convertStringDatas(Class<T> clazz, String dataStr) {
        List<T> list = new ArrayList<>();
        if (dataStr == null || dataStr.isEmpty()) {
            return list;
        }
        String[] datas = dataStr.trim().split(";");
        for (String str : datas) {
            Timber.d("cover: " + str);
            T object = convertStringData(clazz, str);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    public <T> T convertStringData(Class<T> clazz, String str) {
        List<String> dList = Arrays.asList(str.trim().split(",", -1));
        return setFieldValueByOrder(clazz, dList);
    }

    public <T> T setFieldValueByOrder(Class<T> clazz, List<String> dList) {
        Timber.d("data field:" + dList.size());
        try {
            T object = clazz.newInstance();
            for (Field f : clazz.getDeclaredFields()) {
                f.setAccessible(true);
                FieldMeta anno = f.getAnnotation(FieldMeta.class);
                if (anno != null) {
                    if (f.getType() == int.class) {
                        f.set(object, Integer.valueOf(dList.get(anno.order())));
                    } else if (f.getType() == long.class) {
                        f.set(object, Long.valueOf(dList.get(anno.order())));
                    } else {
                        f.set(object, dList.get(anno.order()));
                    }
                }
            }
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
