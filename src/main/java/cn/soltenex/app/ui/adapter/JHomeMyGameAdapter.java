/*
 * Binds JMyGameItem entries to one of two layouts, registered as view types 1 and 2. Each row gets
 * a cover image, a title, a play duration and, where the layout has one, a rank badge. Durations
 * come from a map the caller supplies through setDurationMap, keyed by the image id and holding
 * seconds. formatDuration turns those seconds into the displayed text.
 */
package cn.soltenex.app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.JMyGameItem;
import cn.soltenex.app.ui.view.JRankBadgeView;
import cn.soltenex.app.util.ImageLoader;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class JHomeMyGameAdapter extends BaseMultiItemQuickAdapter<JMyGameItem, BaseViewHolder> {

    /**
     * Maps image id to total seconds. It may be null, in which case every row shows zero seconds.
     */
    private HashMap<Long, Long> mDurationMap;

    public JHomeMyGameAdapter(List<JMyGameItem> data) {
        super(data);
        addItemType(1, R.layout.layout_j_home_my_game_hero);
        addItemType(2, R.layout.layout_j_home_my_game_item);
    }

    /**
     * Only stores the reference and rebinds nothing, so shown rows change only when they are bound
     * again.
     */
    public void setDurationMap(HashMap<Long, Long> durationMap) {
        this.mDurationMap = durationMap;
    }

    @Override
    protected void convert(BaseViewHolder helper, JMyGameItem item) {
        IndexConfigImg img = item.img;

        // 封面图处理优先级：home_page_img（非空白） > pic
        String imgUrl = img.getHome_page_img() != null && !img.getHome_page_img().trim().isEmpty() ?
                img.getHome_page_img() : img.getPic();

        ImageView ivCover = helper.getView(R.id.iv_cover);
        ivCover.setClipToOutline(true);

        ImageLoader.loadImage(ivCover, imgUrl);
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(!TextUtils.isEmpty(img.getRoom_name()) ? img.getRoom_name() : img.getGameName());

        // 设置时长
        TextView tvDuration = helper.getView(R.id.tv_duration);
        // A null map or a missing id both pass null, which formatDuration shows as zero seconds.
        tvDuration.setText(formatDuration(mDurationMap == null ? null : mDurationMap.get(Long.valueOf(img.getId()))));

        // 设置排名
        View badge = helper.getView(R.id.rank_badge);
        // Only layouts that contain rank_badge get a rank, and it is always set to 1.
        if (badge != null) {
            ((JRankBadgeView) badge).setRank(1);
        }

        // Taps on play and cover are reported through the adapter's child click listener.
        helper.addOnClickListener(R.id.tv_play);
        helper.addOnClickListener(R.id.iv_cover);
    }
    
    /**
     * 格式化时长
     * @param totalSeconds 以秒为单位的总时长 (null 表示无记录,显示0)
     * @return 格式化后的时长字符串
     * 规则:
     * - 小于1分钟: 仅显示秒,如 45秒
     * - 小于1小时: 仅显示分钟,如 30分钟
     * - 大于等于1小时: 显示小时+分钟,如 12小时30分钟 (秒不显示)
     */
    public static String formatDuration(Long totalSeconds) {
        if (totalSeconds == null) {
            totalSeconds = 0L;
        }
        
        // Examples: 45 gives 45秒 and 1800 gives 30分钟. 3725 gives 1小时02分钟, because minutes are
        // zero-padded and the leftover 5 seconds are dropped. Negative input also lands in this
        // branch.
        if (totalSeconds < 60) {
            // 小于1分钟,仅显示秒
            return String.format(Locale.CHINA, "%d秒", totalSeconds);
        } else if (totalSeconds < 3600) {
            // 小于1小时,仅显示分钟
            long minutes = totalSeconds / 60;
            return String.format(Locale.CHINA, "%d分钟", minutes);
        } else {
            // 大于等于1小时,显示小时和分钟 (秒不显示)
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            return String.format(Locale.CHINA, "%d小时%02d分钟", hours, minutes);
        }
    }
}
