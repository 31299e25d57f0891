package cn.soltenex.android.views.lottery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.soltenex.android.R;

/**
 * 九宫格抽奖: eight prize cells around a start button. itemViewArr holds the cells in the order the
 * light runs (item1 to item8, clockwise); index i of itemViewArr is prize i of the caller's list.
 * <p>
 * startGame() sets the light running and speeding up; tryToStop(i) makes it slow down and stop on
 * cell i. A tap on the start button while the light is at rest goes to the BeginClickListener.
 */
public class LuckyMonkeyPanelView extends FrameLayout {

    private static final int[] ITEM_IDS = {R.id.item1, R.id.item2, R.id.item3, R.id.item4,
            R.id.item5, R.id.item6, R.id.item7, R.id.item8};

    /**
     * Step time at start and when stopping, in ms.
     */
    private static final int DEFAULT_SPEED = 150;
    /**
     * Fastest step time, in ms.
     */
    private static final int MIN_SPEED = 50;
    private static final int SPEED_STEP = 10;

    public View[] itemViewArr = new View[ITEM_IDS.length];
    private View btn_action;

    private int currentIndex;
    private int currentSpeed = DEFAULT_SPEED;
    private boolean isGameRunning;
    private boolean isTryToStop;
    private int stayIndex = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BeginClickListener mBeginClickListener;

    private final Runnable mStepRunnable = new Runnable() {
        @Override
        public void run() {
            moveTo((currentIndex + 1) % itemViewArr.length);
            if (isTryToStop) {
                // Slowing down; once back at the start speed the light stops on the target.
                if (currentSpeed >= DEFAULT_SPEED && currentIndex == stayIndex) {
                    isGameRunning = false;
                    isTryToStop = false;
                    return;
                }
                currentSpeed = Math.min(DEFAULT_SPEED, currentSpeed + SPEED_STEP);
            } else {
                currentSpeed = Math.max(MIN_SPEED, currentSpeed - SPEED_STEP);
            }
            mHandler.postDelayed(this, currentSpeed);
        }
    };

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_lucky_monkey_panel, this);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            itemViewArr[i] = findViewById(ITEM_IDS[i]);
        }
        btn_action = findViewById(R.id.btn_action);
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGameRunning && mBeginClickListener != null) {
                    mBeginClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Cell the light rests on while no game runs.
     */
    public void setStayIndex(int index) {
        stayIndex = index;
        if (!isGameRunning) {
            moveTo(index);
        }
    }

    public void startGame() {
        if (isGameRunning) {
            return;
        }
        isGameRunning = true;
        isTryToStop = false;
        currentSpeed = DEFAULT_SPEED;
        mHandler.postDelayed(mStepRunnable, currentSpeed);
    }

    /**
     * Lets the running light slow down and stop on cell position.
     */
    public void tryToStop(int position) {
        stayIndex = position;
        isTryToStop = true;
    }

    private void moveTo(int index) {
        ((PanelItemView) itemViewArr[currentIndex]).setFocus(false);
        currentIndex = index;
        ((PanelItemView) itemViewArr[currentIndex]).setFocus(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mStepRunnable);
        isGameRunning = false;
        isTryToStop = false;
    }

    public void setmBeginClickListener(BeginClickListener listener) {
        mBeginClickListener = listener;
    }

    public interface BeginClickListener {
        void onClick(View view);
    }
}
