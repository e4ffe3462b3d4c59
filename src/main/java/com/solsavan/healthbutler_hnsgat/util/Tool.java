/*
 * Gathers static helpers used across screens: toasts, turning network exception text into
 * messages, image loading, fire-and-forget statistics and read-mark requests sent through HttpUtil
 * with the token from AppContext, Base64 encoding, and step-upload bookkeeping. imageLoader and
 * options are static state that initLoader fills, so displayImage and clearImageCache depend on it
 * having run first. The date helpers build a new SimpleDateFormat on each call, so they can be
 * called from any thread.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.Base64BitmapUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * 工具类：提示、图片加载、访问统计、计步相关判断等
 */
public class Tool {

    private static final String TAG = "Tool";

    /**
     * Public and null until initLoader runs; displayImage and clearImageCache throw
     * NullPointerException before that.
     */
    public static ImageLoader imageLoader;

    private static DisplayImageOptions options;

    /**
     * 计步传感器工作不正常的机型（Build.MODEL），这些机型不用计步传感器
     */
    private static final String[] STEP_EXCEPTION_MODELS = {};

    /**
     * 初始化图片加载器
     */
    public static void initLoader(Context context) {
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so init is skipped once done and repeated calls
        // keep the first configuration.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, options);
    }

    /**
     * 清除图片的内存和磁盘缓存
     */
    public static void clearImageCache() {
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    public static ImageView getImageView(Context context, String url) {
        return ViewFactory.getImageView(context, url);
    }

    public static void DisplayToast_Long(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void DisplayToast_Short(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A count the server sends as a string; one that is empty, missing or not a number counts as 0.
     */
    public static int parseCount(String count) {
        try {
            // Integer.parseInt throws NumberFormatException for null, text such as 12a, and values
            // beyond int range such as 3000000000, so each of these gives 0.
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void JSONExceptionShow(Context context, String msg) {
        Log.e(TAG, msg);
        DisplayToast_Short(context, "数据解析异常");
    }

    /**
     * 把异常转成提示文字
     */
    public static String exceptionParse(String exception) {
        // Matches by substring, so a fully qualified name such as java.net.SocketTimeoutException
        // and a message that merely mentions one of these names both match; a null argument throws
        // NullPointerException.
        if (exception.contains("SocketTimeoutException") || exception.contains("ConnectTimeoutException")) {
            return "连接服务器超时，请稍后再试";
        } else if (exception.contains("ConnectException") || exception.contains("UnknownHostException")
                || exception.contains("NoRouteToHostException")) {
            return "无法连接服务器，请检查网络";
        } else if (exception.contains("JSONException")) {
            return "数据解析异常";
        }
        return "操作失败";
    }

    /**
     * 访问统计（type=visit&method=android）
     *
     * @param module 模块编号
     * @param cid    内容id
     */
    public static void statisticsCollection(String module, String cid) {
        RequestParams params = new RequestParams();
        params.put("type", "visit");
        params.put("method", "android");
        params.put("module", module);
        params.put("cid", cid);
        // The token is read at call time, so it reflects the current login.
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // Responses arrive asynchronously; success only logs the body through L, which prints
        // nothing unless L.isDebug is set, and failures are dropped.
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                L.i("--------app统计访问的結果->>" + new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 资讯已读，消除红点（ftype 102）
     */
    public static void submitRedPoint(String fid, final Context context) {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "read");
        params.put("type", "abase");
        // The fixed type and ftype pick the kind of item; only fid changes between calls.
        params.put("ftype", "102");
        params.put("fid", fid);
        params.put("from", "Android");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                L.i(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike statisticsCollection, a failure is shown to the user, so context must
                // still be able to show a toast when the response arrives.
                DisplayToast_Long(context, context.getString(R.string.error_service));
            }
        });
    }

    /**
     * 步数记录的日期（Date.toString 的格式）转为 yyyy-MM-dd；无法解析时原样返回
     */
    public static String date1(String date) {
        try {
            // Locale.US is needed because Date.toString writes English day and month names; under
            // another language parsing would fail and the input would come back unchanged.
            Date d = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date);
            // Formats in the default time zone, so near midnight the day can differ from the zone
            // written in the input.
            return new SimpleDateFormat("yyyy-MM-dd").format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String encodeBase64File(Bitmap bitmap) throws IOException {
        return Base64BitmapUtil.bitmapToBase64(bitmap);
    }

    /**
     * 先缩小到宽不超过 480 像素再编码
     */
    public static String encodeBase64FileScaled(Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        if (width > 480) {
            // Keeps the aspect ratio with integer math: 1920x1080 becomes 480x270, since
            // 1080*480/1920 = 270; multiplying before dividing avoids losing precision early.
            int height = bitmap.getHeight() * 480 / width;
            return Base64BitmapUtil.bitmapToBase64(Bitmap.createScaledBitmap(bitmap, 480, height, true));
        }
        return Base64BitmapUtil.bitmapToBase64(bitmap);
    }

    /**
     * 文件内容 Base64 编码
     */
    public static String encodeBase64File(String path) throws IOException {
        // Copies the whole file into memory in 4 KB chunks before encoding; a missing path throws
        // FileNotFoundException to the caller.
        InputStream in = new FileInputStream(new File(path));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Base64.DEFAULT wraps the output in lines of 76 characters, so whatever receives it must
        // accept embedded newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 忽略更新的版本号，没有时为空串
     */
    public static String getIgnoreVersion(Context context) {
        return context.getSharedPreferences("ignoreVersion", Context.MODE_PRIVATE).getString("version", "");
    }

    public static void saveIgnoreVersion(String version, Context context) {
        context.getSharedPreferences("ignoreVersion", Context.MODE_PRIVATE).edit().putString("version", version).commit();
    }

    /**
     * 地址中的主机名，如 http://host:8005/handler.ashx 得到 host
     */
    public static String ipSpit(String url) {
        // URI.create throws IllegalArgumentException on malformed text, and input without a
        // scheme, such as host:8005/x, is read with host as the scheme, which gives a null host.
        return URI.create(url).getHost();
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 是否安装了三星 S 健康
     */
    public static boolean isInstallShealth(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so that
            // exception alone decides the answer.
            context.getPackageManager().getPackageInfo("com.sec.android.app.shealth", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 当前机型是否在计步传感器异常名单中
     */
    public static boolean isStepException(Context context) {
        for (String model : STEP_EXCEPTION_MODELS) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 今天第一次上传步数时为 true，并记下今天第一次上传的账号
     */
    public static boolean isTodayFirst(Context context, String userName) {
        // isTodayFirst and isTodayAndAccount share this file: the first call of the day records
        // the date and account, and every later call that day returns false whoever the user is.
        SharedPreferences sp = context.getSharedPreferences("stepUpload", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The day comes from the device clock and default time zone, so changing either can make a
        // day look new again.
        if (today.equals(sp.getString("date", ""))) {
            return false;
        }
        sp.edit().putString("date", today).putString("account", userName).commit();
        return true;
    }

    /**
     * 当前账号是否是今天第一次上传步数的账号
     */
    public static boolean isTodayAndAccount(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences("stepUpload", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // String.valueOf keeps a null userName from throwing; it is then compared as the text
        // null.
        return today.equals(sp.getString("date", "")) && String.valueOf(userName).equals(sp.getString("account", ""));
    }

    /**
     * JSON 数组转为列表，每个对象的值都按字符串取
     */
    public static ArrayList<HashMap<String, String>> jsonArrayToLsit(JSONArray array) throws JSONException {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object; getString turns numbers and
            // booleans into text, so 5 becomes "5".
            JSONObject object = array.getJSONObject(i);
            HashMap<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            list.add(map);
        }
        return list;
    }

    /**
     * ListView 在 ScrollView 中时按子项计算高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new view for every row, so the cost
            // grows with the item count.
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, giving each row its natural height
            // without the list's width as a limit.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds count minus one dividers: 5 rows of 60 px with 2 px dividers give 300 + 8 = 308 px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 标签栏样式
     */
    public static void setTabsValue(PagerSlidingTabStrip tabs, DisplayMetrics dm) {
        int mainColor = tabs.getContext().getResources().getColor(R.color.mainColor);
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        // The casts truncate: at density 1.5, 1 dp gives 1 px and 4 dp gives 6 px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setIndicatorColor(mainColor);
        tabs.setSelectedTextColor(mainColor);
        tabs.setTabBackground(0);
    }

    /**
     * 透明状态栏，并用 colorRes 着色（4.4 及以上）
     */
    public static void translucentStatusNavigationBar(Activity activity, int colorRes) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices keep their
        // default status bar and get no extra padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The library's constructor reads the window's translucent flags, so addFlags must
            // come first or no tint view is set up.
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(colorRes);
            // 内容从着色的状态栏下方开始
            activity.findViewById(android.R.id.content).setPadding(0, tintManager.getConfig().getPixelInsetTop(false), 0, 0);
        }
    }
}
