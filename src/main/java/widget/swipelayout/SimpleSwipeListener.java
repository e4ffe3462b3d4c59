package widget.swipelayout;

/**
 * SwipeLayout 的监听；只需覆盖关心的回调。
 */
public class SimpleSwipeListener {

    /**
     * The row has been swiped fully open.
     */
    public void onOpen(SwipeLayout layout) {
    }
}
