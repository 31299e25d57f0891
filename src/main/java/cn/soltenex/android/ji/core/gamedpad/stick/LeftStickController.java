/*
 * Binds the shared stick loop to the left stick: 101, 103, 105 and 107 for left, right, up and
 * down, with 17 for the limit code. These codes are both keys into the strategy's event map and
 * the codes released on reset.
 */
package cn.soltenex.android.ji.core.gamedpad.stick;

import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;

public class LeftStickController extends BaseStickController {
    public LeftStickController(BaseGameDpadStrategy strategy) {
        super(strategy);
    }

    @Override
    public int getEventCodeLeft() {
        return 101;
    }

    @Override
    public int getEventCodeRight() {
        return 103;
    }

    @Override
    public int getEventCodeUp() {
        return 105;
    }

    @Override
    public int getEventCodeDown() {
        return 107;
    }

    @Override
    public int getEventCodeLimit() {
        return 17;
    }
}
