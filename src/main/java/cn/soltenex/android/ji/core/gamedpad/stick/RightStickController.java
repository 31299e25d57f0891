/*
 * Binds the shared stick loop to the right stick: 109, 111, 113 and 115 for left, right, up and
 * down, with 18 for the limit code. These codes are both keys into the strategy's event map and
 * the codes released on reset.
 */
package cn.soltenex.android.ji.core.gamedpad.stick;

import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;

public class RightStickController extends BaseStickController {
    public RightStickController(BaseGameDpadStrategy strategy) {
        super(strategy);
    }
    @Override
    public int getEventCodeLeft() {
        return 109;
    }

    @Override
    public int getEventCodeRight() {
        return 111;
    }

    @Override
    public int getEventCodeUp() {
        return 113;
    }

    @Override
    public int getEventCodeDown() {
        return 115;
    }

    @Override
    public int getEventCodeLimit() {
        return 18;
    }
}
