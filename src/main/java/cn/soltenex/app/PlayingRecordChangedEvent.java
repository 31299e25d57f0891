package cn.soltenex.app;

/**
 * 游玩记录有变化
 */
public class PlayingRecordChangedEvent {
}
