/*
 * Builds a popup from three buttons created in code: take a photo, pick from the gallery, or
 * cancel. Each of the first two buttons dismisses the window and then calls its listener if one is
 * set. Cancel only dismisses. Callers register the listeners through the two setters.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 选择头像/图片来源的底部弹窗：拍照、从相册中选择、取消。每项点击后弹窗关闭。
 */
public class PopupWindows extends PopupWindow {

    /**
     * Both listeners stay null until set. A button whose listener is null just closes the window.
     */
    private OnPhotographClickListener photographClickListener;
    private OnPhotoClickListener photoClickListener;

    /**
     * parent is the caller's content view, which the window is later shown over.
     */
    public PopupWindows(Context mContext, View parent) {
        super(mContext);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        Button camera = new Button(mContext);
        camera.setText("拍照");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dismissed before the callback, so the popup is already gone when
                // the listener runs, for example when it opens the camera.
                dismiss();
                if (photographClickListener != null) {
                    photographClickListener.onPhotographClick();
                }
            }
        });
        Button photo = new Button(mContext);
        photo.setText("从相册中选择");
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick();
                }
            }
        });
        Button cancel = new Button(mContext);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(camera);
        layout.addView(photo);
        layout.addView(cancel);

        setContentView(layout);
        // Full screen width, and only as tall as the three stacked buttons.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the window take key events such as back. Outside-touchable lets a
        // tap beyond its bounds reach it and close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background lets a touch outside or the back key close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setPhotographClickListener(OnPhotographClickListener listener) {
        this.photographClickListener = listener;
    }

    public void setPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    /**
     * Called after the take-photo button has closed the window.
     */
    public interface OnPhotographClickListener {
        void onPhotographClick();
    }

    /**
     * Called after the gallery button has closed the window.
     */
    public interface OnPhotoClickListener {
        void onPhotoClick();
    }
}
