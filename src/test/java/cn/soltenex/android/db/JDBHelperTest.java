/*
 * Checks JDBHelper's daily pick counter, which saved game account is in use, and the day filter on
 * link records. setUp opens ji_test.db through JDaoManager before each test, and tearDown closes
 * it through JDBHelper after it.
 */
package cn.soltenex.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.soltenex.android.db.base.JDaoManager;
import cn.soltenex.android.db.entity.FavPickOrder;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;

import com.pellerel.xframe.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JDBHelperTest {

    @Before
    public void setUp() {
        JDaoManager.getInstance().init("ji_test.db");
    }

    @After
    public void tearDown() {
        JDBHelper.instance().closeDataBase();
    }

    @Test
    public void favPickCountStartsAgainOnANewDay() {
        // Inserts a row for image 7 dated in the past with a count of 3. The first read must show
        // 0, so an old date starts the count again.
        JDaoManager.getInstance().getDaoSession().getFavPickOrderDao()
                .insert(new FavPickOrder(null, 7L, "2000-01-01", 3));

        assertEquals(0, JDBHelper.instance().getFavPickOrder(7).getPickedCount());
        JDBHelper.instance().addFavPickOrderCount(7);
        JDBHelper.instance().addFavPickOrderCount(7);

        assertEquals(2, JDBHelper.instance().getFavPickOrder(7).getPickedCount());
        // Still one row for image 7: counting on a new day updates the existing row instead of
        // adding a second one.
        assertEquals(1, JDaoManager.getInstance().getDaoSession().getFavPickOrderDao().count());
    }

    @Test
    public void onlyTheLastSavedGameAccountIsInUse() {
        // first is kept so that its id, set when it is inserted, can be used further down.
        OneKeyGameSaveEntity first = account(5, "first");
        JDBHelper.instance().insertOrUpdateOneKeyGame(first);
        JDBHelper.instance().insertOrUpdateOneKeyGame(account(5, "second"));
        JDBHelper.instance().insertOrUpdateOneKeyGame(account(6, "other game"));

        // Saving a second account for game 5 makes it the one in use, and game 6's account does
        // not change that.
        assertEquals("second", JDBHelper.instance().getOneKeyGameAccount(5).getAccount());
        // Both accounts of game 5 stay listed; the older one is kept, not overwritten.
        assertEquals(2, JDBHelper.instance().getOneKeyGameAccountList(5).size());

        JDBHelper.instance().setOneKeyGameAccountInUse(first.getId(), 5);
        assertEquals("first", JDBHelper.instance().getOneKeyGameAccount(5).getAccount());

        JDBHelper.instance().deleteOneKeyGameAccount(first.getId());
        // Deleting the account in use leaves game 5 with none in use; the remaining account is not
        // promoted.
        assertNull(JDBHelper.instance().getOneKeyGameAccount(5));
        assertEquals(1, JDBHelper.instance().getOneKeyGameAccountList(5).size());
    }

    @Test
    public void linkInfoOfTodayNewestFirst() {
        // Whole days since the epoch in UTC, the unit the exited field carries here.
        long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        JDBHelper.instance().insertOrUpdateLinkInfo(link("a", today));
        JDBHelper.instance().insertOrUpdateLinkInfo(link("yesterday", today - 1));
        JDBHelper.instance().insertOrUpdateLinkInfo(link("b", today));

        List<LinkInfo> list = JDBHelper.instance().getLinkInfoListIn24Hour();

        // Yesterday's record is left out, and of today's two the one inserted later comes first.
        assertEquals(2, list.size());
        assertEquals("b", list.get(0).getLinkID());
        assertEquals("a", list.get(1).getLinkID());
    }

    private static OneKeyGameSaveEntity account(long gameId, String account) {
        OneKeyGameSaveEntity entity = new OneKeyGameSaveEntity();
        entity.setGameId(gameId);
        entity.setAccount(account);
        entity.setIsUse(1);
        return entity;
    }

    private static LinkInfo link(String linkId, long exitedDay) {
        LinkInfo info = new LinkInfo();
        info.setLinkID(linkId);
        info.setExited(exitedDay);
        return info;
    }
}
