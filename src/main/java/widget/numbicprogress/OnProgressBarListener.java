/*
 * Callback that reports a current progress value and its maximum.
 */
package widget.numbicprogress;

/**
 * 进度变化的监听。
 */
public interface OnProgressBarListener {
    void onProgressChange(int current, int max);
}
