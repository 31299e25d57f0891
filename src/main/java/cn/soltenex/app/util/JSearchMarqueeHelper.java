/*
 * Drives a one-line search-box hint that cycles through suggested words. resolveWords builds the
 * list, and fill stores it as the flipper's tag and installs a single TextView showing index 0.
 * scheduleFlip then posts a main-thread task every five seconds that fades that TextView to the
 * next word. The index of the visible word lives in the TextView's tag, so currentWord and
 * startSearch read back exactly what is on screen. The flipper's own child rotation is never used.
 */
package cn.soltenex.app.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.V59ControlBean;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JSearchActivity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class JSearchMarqueeHelper {

    private JSearchMarqueeHelper() {}

    private static final long FLIP_INTERVAL_MS = 5000L;
    private static final Handler sFlipHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one pending ticker per flipper; scheduleFlip cancels the stored one before posting a
     * new one, and the task removes its own entry when it runs.
     */
    private static final WeakHashMap<ViewFlipper, Runnable> sTickers = new WeakHashMap<>();

    // 优先取 v59 搜索框词表;为空回退到今日游戏名(最多 5 个,去重)
    public static List<String> resolveWords() {
        List<String> words = new ArrayList<>();
        V59ControlBean control = GlobalData.mV59Control;
        if (control != null) {
            words.addAll(control.getSearchWordList());
        }
        // A non-empty control list is returned as is, with no de-duplication and no cap; only the
        // game-name fallback is filtered.
        if (!words.isEmpty()) return words;
        Set<String> seen = new HashSet<>();
        for (IndexConfigImg img : GlobalData.mAllGameIndexConfigImg) {
            String name = img.getGameName();
            if (name == null || name.trim().isEmpty()) continue;
            // seen.add returns false for a repeated name, so duplicates neither get added nor
            // count toward the cap of five; names A, A, B give [A, B].
            if (seen.add(name)) {
                words.add(name);
                if (words.size() >= 5) break;
            }
        }
        return words;
    }

    public static void fill(ViewFlipper flipper) {
        if (flipper == null) return;
        List<String> words = resolveWords();

        Object tag = flipper.getTag();
        // List.equals compares elements in order, so a freshly built list with the same words
        // counts as unchanged. Only a missing ticker is restarted, for example after the task
        // stopped because the flipper was detached.
        if (tag instanceof List && tag.equals(words)) {
            // 词表没变:保留当前文案与计时
            if (!sTickers.containsKey(flipper)) scheduleFlip(flipper);
            return;
        }

        flipper.setTag(words);
        // Autostart and flipping are switched off because words change by rewriting the one
        // TextView, not by rotating children.
        flipper.setAutoStart(false);
        flipper.stopFlipping();
        flipper.removeAllViews();

        // An empty list leaves the flipper empty but tagged, so currentWord returns null and no
        // ticker is scheduled.
        if (words.isEmpty()) return;

        TextView tv = new TextView(flipper.getContext());
        tv.setText(words.get(0));
        // The tag holds the index of the shown word; flipText advances it and currentWord reads
        // it.
        tv.setTag(0);
        tv.setTextColor(0xFF848AA6);
        tv.setTextSize(15f);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        flipper.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        flipper.setDisplayedChild(0);

        // 测量后钉死高度
        pinHeightWhenLaidOut(tv);

        scheduleFlip(flipper);
    }

    private static void pinHeightWhenLaidOut(final TextView tv) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                // The check runs in a post after layout. A height of 0 means the view was not
                // measured yet, so it keeps wrap_content; otherwise the measured height becomes
                // fixed.
                if (tv.getHeight() > 0 && tv.getParent() != null) {
                    tv.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            tv.getHeight()));
                }
            }
        });
    }

    private static void scheduleFlip(final ViewFlipper flipper) {
        Runnable old = sTickers.get(flipper);
        if (old != null) sFlipHandler.removeCallbacks(old);
        Runnable task = new Runnable() {
            @Override public void run() {
                sTickers.remove(flipper);
                // A detached flipper ends the chain without rescheduling; because its map entry
                // was already removed, the next fill starts a new ticker.
                if (!flipper.isAttachedToWindow()) return;
                // An attached but hidden flipper keeps polling without advancing the word.
                if (flipper.isShown()) flipText(flipper);
                scheduleFlip(flipper);
            }
        };
        sTickers.put(flipper, task);
        sFlipHandler.postDelayed(task, FLIP_INTERVAL_MS);
    }

    private static void flipText(final ViewFlipper flipper) {
        @SuppressWarnings("unchecked")
        final List<String> words = (List<String>) flipper.getTag();
        final TextView tv = (flipper.getChildCount() > 0
                && flipper.getChildAt(0) instanceof TextView)
                ? (TextView) flipper.getChildAt(0) : null;
        if (words == null || words.isEmpty() || tv == null) return;

        int current = 0;
        if (tv.getTag() instanceof Integer) current = (Integer) tv.getTag();
        // Wraps around: with 3 words at index 2, next is (2+1)%3 = 0.
        final int next = (current + 1) % words.size();
        // 150 ms fade out, then text and index swap together, then 150 ms fade in. During the
        // fade-out, currentWord still returns the old word, which matches the text still showing.
        tv.animate().alpha(0f).setDuration(150)
                .withEndAction(new Runnable() {
                    @Override public void run() {
                        tv.setText(words.get(next));
                        tv.setTag(next);
                        tv.animate().alpha(1f).setDuration(150).start();
                    }
                }).start();
    }

    // 当前展示的词;未填充返回 null
    public static String currentWord(ViewFlipper flipper) {
        if (flipper == null) return null;
        Object tag = flipper.getTag();
        if (!(tag instanceof List)) return null;
        List<?> words = (List<?>) tag;
        if (words.isEmpty()) return null;
        int index = 0;
        if (flipper.getChildCount() > 0 && flipper.getChildAt(0).getTag() instanceof Integer) {
            index = (Integer) flipper.getChildAt(0).getTag();
        }
        // An index outside the current list falls back to the first word rather than throwing.
        if (index < 0 || index >= words.size()) index = 0;
        Object word = words.get(index);
        return word instanceof String ? (String) word : null;
    }

    // 有当前词则预填到搜索页,否则打开空搜索页
    public static void startSearch(Context context, ViewFlipper flipper) {
        String word = currentWord(flipper);
        // isEmpty covers both null and the empty string, so either opens the search page without
        // an extra.
        if (TextUtils.isEmpty(word)) {
            ActivityUtils.startActivity(JSearchActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_search_keyword", word);
            ActivityUtils.startActivity(bundle, JSearchActivity.class);
        }
    }
}
