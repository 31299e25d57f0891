/*
 * Forwards the presenter's favourite-DY list callbacks to the default EventBus as JFavDYResult
 * events, and offers static lookups over the presenter's favourite lists. The single eager
 * instance registers itself as the presenter's ServerFavDyListener when the class loads. Unlike
 * the comm events, these are posted non-sticky, so only subscribers registered at that moment
 * receive them.
 */
package cn.soltenex.android.ji.core.manager;

import static cn.soltenex.android.ji.core.manager.JFavDYManager.JFavDYResult.JFavDYEvent.*;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.ji.JPersenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JFavDYManager implements JPersenter.ServerFavDyListener {

    /**
     * Constructed at class load, which needs JiLibApplication.mJPresenter to be set already.
     */
    private static JFavDYManager inst = new JFavDYManager();
    private JFavDYManager(){
        registerListener();
    }
    public static JFavDYManager instance(){
        return inst;
    }
    private void registerListener(){
        Timber.d("registerListener ..........");
        JiLibApplication.mJPresenter.setFavDYListener(this);
    }
    public static FavDY mFavDY;


    public static Fav getFav(FavDY favDY){

        // Linear scan matching subscribe_id against the DY's m_ID. The first match wins, and null
        // is returned when there is none or the list is empty.
        for (Fav fav : JiLibApplication.mJPresenter.mFavs) {
            Timber.d("getFav --- "+fav);
            if (fav.subscribe_id == favDY.getM_ID()){
                Timber.d("getFav find --- "+fav);
                return fav;
            }
        }
        return null;
    }


    @Override
    public void onFavDYListSuccess() {
        EventBus.getDefault().post(new JFavDYResult(EVENT_FAVDY_LIST_SUCCESS));
    }

    @Override
    public void onFavDYAdd(FavDY favDY) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("favdy",favDY);
        EventBus.getDefault().post(new JFavDYResult(EVENT_FAVDY_ADD,data));
    }

    @Override
    public void onFavDYUpdate(FavDY favDY, int indexDY) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("favdy",favDY);
        data.put("index",indexDY);
        // The data map uses the keys "favdy" and "index" here. Deletes send "m_ID" and "index"
        // instead of the object.
        EventBus.getDefault().post(new JFavDYResult(EVENT_FAVDY_UPDATE,data));
    }

    @Override
    public void onFavDYDel(int dyID, int indexDY) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("m_ID",dyID);
        data.put("index",indexDY);
        EventBus.getDefault().post(new JFavDYResult(EVENT_FAVDY_DELETE,data));
    }

    public static class JFavDYResult{
        public enum JFavDYEvent{
            EVENT_FAVDY_LIST_SUCCESS,
            EVENT_FAVDY_ADD,
            EVENT_FAVDY_UPDATE,
            EVENT_FAVDY_DELETE,
        }
        public JFavDYEvent event;
        public HashMap<String,Object> data;
        public JFavDYResult(JFavDYEvent event){
            // Leaves data null for the list-success event.
            this(event,null);
        }
        public JFavDYResult(JFavDYEvent event, HashMap<String, Object> data) {
            this.event = event;
            this.data = data;
        }
    }

    public static List<FavDY> getFavDiesByIndexImage(IndexConfigImg item,List<FavDYCharge> favDYCharges){
        // Returns a new list holding every FavDY from the presenter, in order, whether or not
        // item.isGame() is true. Changing the list does not touch the presenter's list, but the
        // elements are shared.
        List<FavDY> favDIES = new ArrayList<>();
        if (item.isGame()){
            favDIES.addAll(JiLibApplication.mJPresenter.mFavDYs);
        }else {
            favDIES.addAll(JiLibApplication.mJPresenter.mFavDYs);
        }
        return favDIES;
    }

}
