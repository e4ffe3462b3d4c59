/*
 * Backs a grid of picked pictures: each bitmap in the shared static UploadBmpListModel.bmp list
 * gets one cell, followed by one trailing add-picture cell that is hidden once MAX_PIC bitmaps are
 * present. loading() decodes, on a background thread, every path in UploadBmpListModel.drr from
 * index UploadBmpListModel.max onward. It appends each bitmap to bmp, saves a copy through
 * FileUtils.saveBitmap and advances max, posting a message after each step so the handler
 * refreshes the grid on its own thread.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.R;

import java.io.IOException;

/**
 * 话题发表图片
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class PicUploadGridAdpter extends BaseAdapter {
    private Context context;
    public static final int MAX_PIC = 9;
    private LayoutInflater inflater;
    // Points to the most recently constructed adapter; the handler refreshes that instance, which
    // is not necessarily the one owning the handler.
    private static PicUploadGridAdpter instance;


    public PicUploadGridAdpter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        instance = this;
    }

    // A no-argument Handler binds to the Looper of the thread constructing the adapter, so
    // constructing it on the main thread keeps notifyDataSetChanged on the UI thread.
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    instance.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getCount() {
        // One extra cell for the add button: with 3 bitmaps the grid has 4 cells, the add cell
        // being at position 3.
        return UploadBmpListModel.bmp.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below bmp.size(); the trailing add cell has no backing item.
        return UploadBmpListModel.bmp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicUploadGridAdpter.Viewholder viewholder;
        if (convertView == null) {
            viewholder = new PicUploadGridAdpter.Viewholder();
            convertView = inflater.inflate(R.layout.picupload_grid_item, null);
            viewholder.item_imgv = (ImageView) convertView.findViewById(R.id.item_grida_imgv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (PicUploadGridAdpter.Viewholder) convertView.getTag();
        }
        // Reset first because a recycled view may be an add cell that was hidden earlier.
        viewholder.item_imgv.setVisibility(View.VISIBLE);
        //设置“添加”图片按钮
        if (position == UploadBmpListModel.bmp.size()) {
            viewholder.item_imgv.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.icon_addpic_unfocused));
            // With 9 bitmaps the add cell sits at position 9 and is hidden, so the grid offers no
            // way to add a tenth picture.
            if (position == MAX_PIC) {
                viewholder.item_imgv.setVisibility(View.GONE);
            }
        } else {
            //这里开始循环拿到对应的
            viewholder.item_imgv.setImageBitmap(UploadBmpListModel.bmp.get(position));
        }

        return convertView;
    }

    static class Viewholder {
        ImageView item_imgv;// 每张图片
    }


    /**
     * 利用线程加载图片
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (UploadBmpListModel.max == UploadBmpListModel.drr.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        String path = UploadBmpListModel.drr.get(UploadBmpListModel.max);
                        Bitmap bm = null;
                        try {
                            // If decoding fails, bm stays null and that null is still added and
                            // passed to saveBitmap, keeping bmp aligned with drr by index.
                            bm = UploadBmpListModel.revitionImageSize(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        UploadBmpListModel.bmp.add(bm);
                        // The saved name is the file name without its folder or extension, e.g.
                        // "/a/b/IMG_1.jpg" gives "IMG_1"; a file name with no "." is kept
                        // whole.
                        int dot = path.lastIndexOf(".");
                        String newStr = path.substring(
                                path.lastIndexOf("/") + 1, dot > path.lastIndexOf("/") ? dot : path.length());
                        FileUtils.saveBitmap(bm, "" + newStr);

                        // max advances only after the bitmap is added, so a later loading() call
                        // resumes at the next undecoded path.
                        UploadBmpListModel.max++;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);

                    }
                }

            }
        }).start();
    }

}
