/*
 * Runs the Instagram, intruder and theme DAOs against a real SQLite database under Robolectric.
 * Each test seeds rows through the DAO, then checks filtering, ordering and replace-on-save
 * through the DAO queries. The intruder test clears its table and the Instagram test deletes
 * leftover rows before seeding.
 */
package app.adapter;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.brivanix.lisasa.applock.newapplock.entity.intruder.IntruderEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** The three DAOs against real SQLite, called the way the service, fragments and lock view call them. */
@RunWith(RobolectricTestRunner.class)
public class DaoQueryTest {
    /**
     * The Robolectric application context is what the DAOs receive.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static InstagramEntity post(String url, long date, int state) {
        InstagramEntity e = new InstagramEntity();
        e.setUrl(url);
        e.setDate(date);
        e.setStateEnum(state);
        return e;
    }

    @Test
    public void instagramQueueSkipsFinishedAndFailedOldestFirst() {
        List<InstagramEntity> left = InstagramDao.findAll(ctx); // statics outlive a test: start empty
        // Each leftover row is deleted individually. A null result from findAll is tolerated.
        for (int i = 0; left != null && i < left.size(); i++) InstagramDao.delete(ctx, left.get(i));
        // Four posts are seeded: u/done with state 5, u/failed with state 4, and u/new and u/old
        // with states 0 and 2. findActive must skip the first two and pick the oldest of the rest,
        // which is u/old at date 300 before u/new at date 400.
        InstagramDao.save(ctx, post("u/done", 100, 5));
        InstagramDao.save(ctx, post("u/failed", 200, 4));
        InstagramDao.save(ctx, post("u/new", 400, 0));
        InstagramDao.save(ctx, post("u/old", 300, 2));
        assertEquals("u/old", InstagramDao.findActive(ctx).getUrl());
        // saving the same url again replaces the row (the downloader marks progress this way)
        InstagramDao.save(ctx, post("u/old", 300, 5));
        // With u/old now in state 5, u/new is the only post left that findActive can return.
        assertEquals("u/new", InstagramDao.findActive(ctx).getUrl());
        List<InstagramEntity> history = InstagramDao.findAll(ctx);
        // There are still four rows, which proves the second save of u/old replaced the row.
        // findAll lists rows newest first: u/new 400, u/old 300, u/failed 200, u/done 100.
        assertEquals(4, history.size());
        assertEquals("u/new", history.get(0).getUrl());
        assertEquals("u/done", history.get(3).getUrl());
        InstagramDao.delete(ctx, InstagramDao.findById(ctx, "u/new"));
        // Once the last post findActive can return is deleted, it returns null.
        assertNull(InstagramDao.findActive(ctx));
    }

    private static IntruderEntity shot(String pkg, long taken, String read) {
        IntruderEntity e = new IntruderEntity();
        e.setIntruderPackageName(pkg);
        e.setDateTaken(taken);
        e.setReadFlag(read);
        return e;
    }

    @Test
    public void intruderQueriesByPackageReadFlagAndDay() {
        IntruderDao.deleteAll(ctx);
        assertTrue(IntruderDao.isEmpty(ctx));
        IntruderDao.save(ctx, shot("a.pkg", 1000, "read"));
        IntruderDao.save(ctx, shot("a.pkg", 2000, "unread"));
        IntruderDao.save(ctx, shot("b.pkg", 3000, "unread"));
        IntruderDao.save(ctx, shot("a.pkg", 4000, "unread"));
        assertFalse(IntruderDao.isEmpty(ctx));
        // the lock view takes the newest unread shot of the package
        IntruderEntity unread = IntruderDao.findByPackageAndReadFlag(ctx, "a.pkg", "unread");
        // Of the a.pkg shots, only 2000 and 4000 are unread, and the newest wins. The b.pkg shot
        // at 3000 is ignored.
        assertEquals(4000, unread.getDateTaken());
        // FindIntrudersActivity shows the newest shot and marks it read through update
        assertEquals(4000, IntruderDao.findFirstByPackage(ctx, "a.pkg").getDateTaken());
        unread.setReadFlag("read");
        IntruderDao.update(ctx, unread);
        // After 4000 is marked read through update, the newest unread a.pkg shot is 2000.
        assertEquals(2000, IntruderDao.findByPackageAndReadFlag(ctx, "a.pkg", "unread").getDateTaken());
        // An unknown package gives null rather than an empty entity.
        assertNull(IntruderDao.findByPackageAndReadFlag(ctx, "c.pkg", "unread"));
        List<IntruderEntity> since = IntruderDao.findSince(ctx, 2000);
        // Two rows means the bound is exclusive: 3000 and 4000 qualify, 2000 does not, and they
        // come newest first.
        assertEquals(2, since.size());
        assertEquals(4000, since.get(0).getDateTaken());
        IntruderDao.deleteAll(ctx);
        assertTrue(IntruderDao.isEmpty(ctx));
    }

    private static ThemeEntity theme(String id, long deleteTime) {
        ThemeEntity t = new ThemeEntity();
        t.setThemeId(id);
        t.setDeleteTime(deleteTime);
        return t;
    }

    @Test
    public void themeAddMissingKeepsStoredRowsAndDeleteExpiredDropsLaterOnes() {
        ThemeEntity stored = theme("dao_1", 0);
        stored.setUseTime(5);
        ThemeDao.save(ctx, stored);
        // dao_1 is already stored with useTime 5 and dao_2 is new. addMissing must leave dao_1's
        // stored use time untouched and insert dao_2 with a use time above 5.
        ThemeDao.addMissing(ctx, new ArrayList<>(Arrays.asList(theme("dao_1", 0), theme("dao_2", 0))));
        assertEquals(5, ThemeDao.findById(ctx, "dao_1").getUseTime());
        assertTrue(ThemeDao.findById(ctx, "dao_2").getUseTime() > 5);
        ThemeDao.update(ctx, theme("dao_2", 900));
        ThemeDao.save(ctx, theme("dao_3", 100));
        List<String> unused = new ArrayList<>();
        // findNotDeleted must return only dao_1, whose deleteTime is 0. dao_2 at 900 and dao_3 at
        // 100 are both left out.
        for (ThemeEntity t : ThemeDao.findNotDeleted(ctx)) unused.add(t.getThemeId());
        assertTrue(unused.contains("dao_1") && !unused.contains("dao_2") && !unused.contains("dao_3"));
        // With a bound of 500, dao_2 at 900 is removed, while dao_3 at 100 and dao_1 at 0 remain,
        // as asserted.
        ThemeDao.deleteExpired(ctx, 500);
        assertNull(ThemeDao.findById(ctx, "dao_2"));
        assertNotNull(ThemeDao.findById(ctx, "dao_3"));
        assertNotNull(ThemeDao.findById(ctx, "dao_1"));
    }
}
