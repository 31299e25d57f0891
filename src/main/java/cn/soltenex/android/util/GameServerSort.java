/*
 * Reorders servers in place and returns the same list object. Reachable servers come first by
 * ascending ping, then servers with ping zero or below, then servers with state 0.
 */
package cn.soltenex.android.util;

import cn.soltenex.android.bean.JGameServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GameServerSort {

    public static List<JGameServer> sort(List<JGameServer> list) {
        List<JGameServer> sListToast = new ArrayList<>();
        List<JGameServer> sListPing15 = new ArrayList<>();
        Iterator<JGameServer> iterator = list.iterator();
        JGameServer gameServer;
        while (iterator.hasNext()) {
            gameServer = iterator.next();
            // State 0 outranks a bad ping, so a server with both lands in the last group. Example:
            // pings 30, 0, 20 (state 0) and 10 end up as 10, 30, 0, 20.
            if (gameServer.getstate() == 0 || gameServer.getPing()<= 0) {
                iterator.remove();
                if (gameServer.getstate() == 0) {
                    sListToast.add(gameServer);
                } else {
                    sListPing15.add(gameServer);
                }
            }
        }
        Collections.sort(list, new Comparator<JGameServer>() {
            @Override
            public int compare(JGameServer o1, JGameServer o2) {
                return o1.getPing() - o2.getPing();
            }
        });
        if (sListPing15.size()>0){
            list.addAll(sListPing15);
        }
        if (sListToast.size()>0){
            list.addAll(sListToast);
        }

        return list;
    }
}
