/*
 * Shows a paged list of bulletins fetched as JSON from the SDK server, and opens one bulletin when
 * its row is tapped. onCreate wires the header buttons and calls loadBulletin. Its worker thread
 * fills bulletinList with models and records the paging numbers in data, then showBulletin builds
 * the adapter on the UI thread. Later pages come from onMore through loadMore, which requests the
 * page after data's currentPage and appends to the same list. Rows reach the adapter's items list
 * only through mUIHandler, so items and bulletinList grow in the same order, and onItemClick
 * relies on that to map a tapped row back to its model.
 */
package com.telrolia.sdk.server;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaAccount;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.component.PullDownView;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Converter;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list's Handler is an anonymous inner class that holds a reference to the activity, which is
 * the lint warning this annotation silences.
 */
@SuppressLint("HandlerLeak")
public class BulletinListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {
    /**
     * Message code for mUIHandler that carries the first page's rows, built by showBulletin.
     */
    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    /**
     * Message code for the rows of a further page from loadMore; mUIHandler appends both kinds to
     * items in the same way.
     */
    private static final int WHAT_DID_MORE = 2;
    /**
     * Every bulletin model shown, in display order. The first successful loadBulletin creates it,
     * loadMore appends to it, and onItemClick indexes into it.
     */
    private ArrayList<BulletinModel> bulletinList;
    private PullDownView mPullDownView;
    private ListView mListView;
    /**
     * Created in showBulletin, so it stays null until the first non-empty page arrives.
     */
    private BulletinItemAdapter mAdapter;
    /**
     * Rows the adapter draws, each a map with the keys name, read and date. showBulletin clears
     * it, and only mUIHandler adds to it.
     */
    private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    /**
     * Paging state from the latest non-empty answer, stored as Integer under currentPage,
     * pageSize, totalPage and totalRecord. A key stays absent until the server sends it, and
     * readers treat an absent key as 0.
     */
    private HashMap<String, Object> data = new HashMap<String, Object>();

    /**
     * Static pointer to the most recently created instance, set in onCreate; the listeners, worker
     * threads and handler all reach the activity through it.
     */
    public static BulletinListActivity context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and every view id are looked up by resource name at run time. A renamed
        // resource makes getIdentifier return 0 and fails at run time, not at build time, which is
        // why initUI checks each view for null.
        View view = getLayoutInflater().inflate(this.getResources().getIdentifier("telrolia_activity_bulletin_list", "layout", getPackageName()), null);
        setContentView(view);
        // context has to be set before the next calls, because initUI's listeners and
        // loadBulletin's thread read it.
        context = this;

        TelroliaSDK.addActivity(context);
        this.initUI();
        // The progress bar must exist before loadBulletin, which shows it at once and hides it
        // when its thread ends.
        this.initProcessBar();
        this.loadBulletin();
    }

    /**
     * Hooks up the three header views; a view whose id the layout lacks is left unwired without
     * error.
     */
    private void initUI() {
        ImageButton backButton = (ImageButton) this.findViewById(this.getResources().getIdentifier("telrolia_window_back", "id", getPackageName()));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    // With a non-blank session the back button returns to ServerActivity,
                    // otherwise it starts login; the list closes in both cases. This test uses
                    // isBlank while the close button tests only for null, so an empty session id
                    // starts login here but sends the exit callback there.
                    if(!Validator.isBlank(User.sid)) {
                        Intent intent = new Intent();
                        intent.setClass(BulletinListActivity.context, ServerActivity.class);
                        BulletinListActivity.context.startActivity(intent);
                    } else {
                        TelroliaAccount.startLogin();
                    }
                    BulletinListActivity.context.finish();
                }
            });
        }

        TextView title = (TextView) this.findViewById(this.getResources().getIdentifier("telrolia_bulletin_list_title", "id", getPackageName()));
        if(title != null) {
            title.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    // The click already runs on the UI thread, so runOnUiThread runs the toast at
                    // once instead of posting it.
                    context.runOnUiThread(new Runnable(){
                        public void run() {
                            Toast.makeText(context, "SDK Version:" + TelroliaConfig.sdkVersion, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        ImageButton closeButton = (ImageButton) this.findViewById(this.getResources().getIdentifier("telrolia_window_close", "id", getPackageName()));
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    // Without a session, closing falls back to login. With one, an SPCallback
                    // tells the game that the bulletin list was exited, and onBackPressed does the
                    // same.
                    if(User.sid == null) {
                        TelroliaAccount.startLogin();
                    } else {
                        SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER, "关闭公告列表");
                        TelroliaSDK.getController().sendMSG(spCallback);
                    }
                    BulletinListActivity.context.finish();
                }
            });
        }

    }

    /**
     * Fetches the first page. No currentPage parameter is sent, so the server picks the page, and
     * the numbers it returns seed data for loadMore.
     */
    private void loadBulletin(){
        showProgressBar();
        // A missing session id is sent as an empty value rather than leaving the parameter out.
        final StringBuffer url =new StringBuffer();
        url.append(TelroliaConfig.grit)
            .append("/operation/bulletin/list.action")
            .append("?")
            .append("sessionId").append("=").append((User.sid == null ? "" : User.sid))
            .append("&")
            .append("pageSize").append("=").append(Constants.VALUE_PAGE_SIZE);
        url.append("&channelCode").append("=").append(TelroliaConfig.channel);
        url.append("&gameCode").append("=").append(TelroliaConfig.gameId);
        url.append("&clientType").append("=").append(TelroliaConfig.ctype);
        url.append("&clientVersion").append("=").append(TelroliaConfig.version);

        // the session id is masked in the log
        Log.i("BulletinListActivity.loadBulletin", "url=" + url.toString().replaceFirst("sessionId=[^&]*", "sessionId=***"));
        // The HTTP call blocks, so it runs on its own thread; view work goes back through
        // runOnUiThread or showBulletin.
        new Thread() {
            public void run() {
                String result = HttpUtil.get(url.toString(), null);
                Log.i("BulletinListActivity.loadBulletin", "result=" + result);
                // A null result is treated as a network failure and only shown as a toast; the
                // request is not retried.
                if (result == null) {
                    Log.i("BulletinListActivity.loadBulletin", "读取公告失败");
                    context.runOnUiThread(new Runnable(){
                        public void run() {
                            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    try {
                        // An answer with no code field keeps 0 and goes on only if that equals
                        // HTTP_LINK_CODE_SUCCESS; any other code leaves the screen empty.
                        int code = 0;
                        JSONObject object = new JSONObject(result);

                        if(object.has("code")) {
                            code = object.getInt("code");
                        }
                        if (code == Constants.HTTP_LINK_CODE_SUCCESS) {
                            if (object.has("data")) {
                                JSONObject obj =object.getJSONObject("data");
                                if(obj.has("list")){
                                    JSONArray list =obj.getJSONArray("list");
                                    // Only a non-empty list shows anything. An empty one, or a
                                    // missing data or list field, skips showBulletin and leaves
                                    // the paging numbers as they were.
                                    if(list != null && list.length() > 0){
                                        if(bulletinList == null) {
                                            bulletinList = new ArrayList<BulletinModel>();
                                        }
                                        for(int i = 0; i < list.length(); i ++) {
                                            BulletinModel bulletin =BulletinModel.fromJson(list.getJSONObject(i));
                                            // Entries that BulletinModel.fromJson returns
                                            // as null are skipped. The list can therefore be
                                            // shorter than the array.
                                            if(bulletin != null){
                                                bulletinList.add(bulletin);
                                            }
                                        }
                                        // Each paging field is copied only when present, so a
                                        // partial answer leaves the earlier values in data
                                        // untouched.
                                        if(obj.has("currentPage")){
                                            data.put("currentPage", obj.getInt("currentPage"));
                                        }
                                        if(obj.has("pageSize")){
                                            data.put("pageSize", obj.getInt("pageSize"));
                                        }
                                        if(obj.has("totalPage")){
                                            data.put("totalPage", obj.getInt("totalPage"));
                                        }
                                        if(obj.has("totalRecord")){
                                            data.put("totalRecord", obj.getInt("totalRecord"));
                                        }
                                        // Called from this worker thread; showBulletin moves to
                                        // the UI thread itself.
                                        context.showBulletin();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed answer is only logged; the progress bar is still hidden
                        // below.
                        e.printStackTrace();
                    }
                }
                // Reached on every path that returns normally, so the bar also goes away after a
                // failure.
                hideProgressBar();
            }
        }.start();
    }

    /**
     * Sets up the pull-down list and a new adapter, then turns the whole of bulletinList into
     * rows. Because items is cleared first, calling it again shows each bulletin once, not twice.
     */
    private void showBulletin() {
        context.runOnUiThread(new Runnable(){
            public void run() {
                mPullDownView = (PullDownView) context.findViewById(BulletinListActivity.this.getResources().getIdentifier("telrolia_pull_down_bulletin_view", "id",getPackageName()));
                mPullDownView.setOnPullDownListener(context);
                mListView = mPullDownView.getListView();
                items.clear();
                // Maps each row's name, read and date values to the title, read and date views of
                // the item layout, in that order.
                mAdapter = new BulletinItemAdapter(context,
                items,                      //数据源 
                BulletinListActivity.this.getResources().getIdentifier("telrolia_bulletin_item", "layout", getPackageName()),    //ListItem的XML实现
                //下面三个对应列表框的三个控件
                new String[] {"name","read","date"},
                new int[] {
                BulletinListActivity.this.getResources().getIdentifier("telrolia_bulletin_item_title", "id", getPackageName()),
                BulletinListActivity.this.getResources().getIdentifier("telrolia_bulletin_item_read", "id", getPackageName()),
                BulletinListActivity.this.getResources().getIdentifier("telrolia_bulletin_item_date", "id", getPackageName())
                });

                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(context);
                // Auto fetch and the footer turn on paging through onMore. The header stays
                // hidden, matching the empty onRefresh.
                mPullDownView.enableAutoFetchMore(true, 1);
                mPullDownView.setShowFooter();
                mPullDownView.setHideHeader();
                // Missing paging values read as 0. The footer is hidden when the current page is
                // the last: currentPage 3 of totalPage 3 hides it, while 1 of 3 keeps it. Both
                // values missing gives 0 == 0, which also hides it.
                int page = (Integer)(data.get("currentPage") == null ? 0 : data.get("currentPage"));
                int totalPages = (Integer)(data.get("totalPage") == null ? 0 : data.get("totalPage"));
                if(page == totalPages){
                    mPullDownView.setHideFooter();
                }

                // The new thread only posts back to the UI thread, so the rows are built there,
                // and the Message then delivers them through mUIHandler.
                new Thread(new Runnable() {
                    public void run() {
                        context.runOnUiThread(new Runnable(){
                            public void run() {
                                List<HashMap<String, Object>> strings = new ArrayList<HashMap<String, Object>>();
                                BulletinModel bulletin;
                                // With no bulletins no message is sent, and the list stays empty.
                                if(bulletinList != null && bulletinList.size() > 0){
                                    for(int i = 0; i < bulletinList.size(); i++){
                                        bulletin = bulletinList.get(i);
                                        if(bulletin != null) {
                                            HashMap<String, Object> data = new HashMap<String, Object>();
                                            data.put("name", bulletin.getSubject());
                                            // read is stored as text by string concatenation, and
                                            // date is the bulletin's start time formatted by
                                            // Converter.
                                            data.put("read", "" + bulletin.getRead());
                                            data.put("date", Converter.toDateString(bulletin.getStart()));
                                            strings.add(data);
                                        }
                                    }
                                    Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                                    msg.obj = strings;
                                    msg.sendToTarget();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Fetches the page after the one last recorded in data and appends it. onMore calls it off the
     * UI thread, and its own request runs on yet another thread.
     */
    private void loadMore() {
        // Example: currentPage 2 asks for page 3, and with no page recorded yet it asks for page
        // 1.
        int cp = (Integer)(data.get("currentPage") == null ? 0 : data.get("currentPage"));
        String currentPage = "" + (cp + 1);

        final StringBuffer url = new StringBuffer();
        url.append(TelroliaConfig.grit)
            .append("/operation/bulletin/list.action")
            .append("?")
            .append("sessionId").append("=").append((User.sid == null ? "" : User.sid))
            .append("&")
            .append("pageSize").append("=").append(Constants.VALUE_PAGE_SIZE);
        // Built like loadBulletin's URL, with currentPage added after pageSize.
        url.append("&")
            .append("currentPage").append("=").append(currentPage);
        // the same channel, game and client as the first page
        url.append("&channelCode").append("=").append(TelroliaConfig.channel);
        url.append("&gameCode").append("=").append(TelroliaConfig.gameId);
        url.append("&clientType").append("=").append(TelroliaConfig.ctype);
        url.append("&clientVersion").append("=").append(TelroliaConfig.version);

        // the session id is masked in the log
        Log.i("BulletinListActivity.loadMore", "url=" + url.toString().replaceFirst("sessionId=[^&]*", "sessionId=***"));
        new Thread(){
            public void run() {
                String result = HttpUtil.get(url.toString(), null);
                Log.i("BulletinListActivity.loadMore", "result=" + result);
                // A failed request only shows a toast. data keeps its page, so the next pull asks
                // for the same page again.
                if (result == null) {
                    Log.i("BulletinListActivity.loadMore", "读取公告列表失败");
                    context.runOnUiThread(new Runnable(){
                        public void run() {
                            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    try {
                        int code = 0;
                        JSONObject object = new JSONObject(result);

                        if(object.has("code")) {
                            code = object.getInt("code");
                        }
                        if (code == Constants.HTTP_LINK_CODE_SUCCESS) {
                            if (object.has("data")) {
                                JSONObject obj =object.getJSONObject("data");
                                if(obj.has("list")){
                                    JSONArray list =obj.getJSONArray("list");
                                    if(list != null && list.length() > 0){
                                        // newList holds only this page's models, so only they
                                        // become new rows, while bulletinList keeps the full set
                                        // for onItemClick.
                                        List<BulletinModel> newList = new ArrayList<BulletinModel>();
                                        for(int i = 0; i < list.length(); i ++) {
                                            BulletinModel bulletin =BulletinModel.fromJson(list.getJSONObject(i));
                                            if(bulletin != null){
                                                bulletinList.add(bulletin);
                                                newList.add(bulletin);
                                            }
                                        }
                                        // The locals default to 0, so an answer without paging
                                        // fields compares 0 with 0 and hides the footer.
                                        int page = 0;
                                        int totalPages = 0;
                                        if(obj.has("currentPage")){
                                            data.put("currentPage", obj.getInt("currentPage"));
                                            page = obj.getInt("currentPage");
                                        }
                                        if(obj.has("pageSize")){
                                            data.put("pageSize", obj.getInt("pageSize"));
                                        }
                                        if(obj.has("totalPage")){
                                            data.put("totalPage", obj.getInt("totalPage"));
                                            totalPages = obj.getInt("totalPage");
                                        }
                                        if(obj.has("totalRecord")){
                                            data.put("totalRecord", obj.getInt("totalRecord"));
                                        }
                                        // Marks the fetch as done before the footer check; the
                                        // call after the try block signals it again on this path.
                                        mPullDownView.notifyDidMore();
                                        // Hidden when the page just loaded is the last one, for
                                        // example page 4 of totalPage 4. The hide is posted to the
                                        // UI thread.
                                        if(page == totalPages){
                                            context.runOnUiThread(new Runnable(){
                                                public void run() {
                                                    mPullDownView.setHideFooter();
                                                }
                                            });
                                        }
                                        if(newList != null && newList.size() > 0 ){
                                            List<HashMap<String, Object>> strings = new ArrayList<HashMap<String, Object>>();
                                            BulletinModel bulletin;
                                            for(int i = 0; i < newList.size(); i++){
                                                bulletin = newList.get(i);
                                                if(bulletin != null) {
                                                    HashMap<String, Object> data = new HashMap<String, Object>();
                                                    data.put("name", bulletin.getSubject());
                                                    data.put("read", "" + bulletin.getRead());
                                                    data.put("date", Converter.toDateString(bulletin.getStart()));
                                                    strings.add(data);
                                                }
                                            }
                                            // Only this page's rows go through mUIHandler, which
                                            // appends them after the existing ones, so items stays
                                            // in bulletinList's order.
                                            Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
                                            msg.obj = strings;
                                            msg.sendToTarget();
                                        }
                                    }else{
                                        // An empty page ends the list: the footer goes, and with it
                                        // the fetch that is under way.
                                        mPullDownView.setHideFooter();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed answer is only logged, and the fetch is still ended below.
                        e.printStackTrace();
                    }
                }
                // Every answer ends the fetch, a failed one too, so the list can ask again.
                mPullDownView.notifyDidMore();
            }
        }.start();
    }

    /**
     * Created in a field initializer, so it is bound to the thread that built the activity, the
     * main thread. Messages are handled there in the order they were posted.
     */
    private Handler mUIHandler = new Handler(){
        public void handleMessage(Message msg) {
            // This local shadows the data field; it is the list of rows sent in msg.obj.
            final Object data = msg.obj;
            switch(msg.what) {
            // The first page's rows. showBulletin cleared items beforehand, so these become the
            // whole list.
            case WHAT_DID_LOAD_DATA:
                context.runOnUiThread(new Runnable(){
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if(data != null) {
                            List<HashMap<String, Object>> strings;
                            strings = (List<HashMap<String, Object>>) data;
                            if(!strings.isEmpty()) {
                                // Appending and then notifying redraws the list; a null or empty
                                // payload leaves it unchanged.
                                items.addAll(strings);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
            // A further page's rows are added after the rows already shown.
            case WHAT_DID_MORE:
                context.runOnUiThread(new Runnable(){
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if(data != null) {
                            List<HashMap<String, Object>> strings;
                            strings = (List<HashMap<String, Object>>) data;
                            if(!strings.isEmpty()) {
                                items.addAll(strings);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
            }
        }
    };

    /**
     * Opens the tapped bulletin in BulletinActivity by its id and closes the list. Row positions
     * are one ahead of bulletinList: position 1 is index 0, and position 5 is index 4.
     */
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        context.runOnUiThread(new Runnable(){
            public void run() {
                if(bulletinList != null && bulletinList.size() > 0){
                    BulletinModel bulletin = bulletinList.get(position - 1);
                    if(bulletin != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, BulletinActivity.class);
                        intent.putExtra("bulletinId", bulletin.getId());
                        context.startActivity(intent);
                        // The list is finished, so this instance and the pages it loaded are
                        // discarded once the bulletin opens.
                        context.finish();
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh does nothing, and showBulletin keeps the header hidden.
     */
    public void onRefresh() {
    }

    /**
     * PullDownView's request for more rows. It hands off to loadMore on a new thread.
     */
    public void onMore() {
        new Thread(new Runnable(){
            public void run() {
                loadMore();
            }
        }).start();
    }


    /**
     * Does not call super. It acts like the close button, then finishes the list through context.
     */
    public void onBackPressed() {
        if(User.sid == null) {
            TelroliaAccount.startLogin();
        } else {
            SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER, "关闭公告列表");
            TelroliaSDK.getController().sendMSG(spCallback);
        }
        context.finish();
    }
}
