/*
 * Sends one HTTP request built from the first ParamModel through AsyncHttpClient and passes the
 * outcome to onPostExecute, which subclasses override. execute copies the plain parameters and any
 * existing files into RequestParams and builds a header array. It then posts when files are given
 * and otherwise does a GET with those headers. The shared responseHandler parses the JSON body,
 * compares its "code" with SUCCESS and wraps either the body or the "message" field in an
 * HttpResult. Failures are wrapped the same way. With a null context nothing is sent and
 * onPostExecute is never called.
 */
package com.telrolia.sdk.open.http.support;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrolia.sdk.util.Validator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class CommAsyncTask {

    private static final String LOG_TAG = "CommAsyncTask";
    private Context context;

    public static final String refresh2 = "refresh";
    public static final String loadMore2 = "load_more";
    public static final String refresh = "up";
    public static final String loadMore = "down";


    /**
     * One client per instance, reused by every execute call on it.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

   

    public CommAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * Only datas[0] is read, so callers must pass at least one model.
     */
    public void execute(ParamModel... datas){
        if (null != context) {

            RequestParams requestParams = null;

            // 处理请求参数
            Map<String, String> params = datas[0].getParams();
            // Without params requestParams stays null, and the client then receives null params
            // unless files create it below.
            if (null != params && params.size() > 0) {
                requestParams = new RequestParams();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    requestParams.put(entry.getKey(), entry.getValue());
                }
            }

           // 处理请求文件，文件key，文件路径
            Map<String, String> files = datas[0].getFiles();
            if (null != files && files.size() > 0) {
                if (null == requestParams) {
                    requestParams = new RequestParams();
                }
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    File file = new File(entry.getValue());
                    // Paths that do not exist are skipped silently; a FileNotFoundException raised
                    // while adding a file is only printed.
                    if (file.exists()) {
                        try {
                            requestParams.put(entry.getKey(), file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            String url = datas[0].getUrl();
            // 处理请求头
            Map<String, String> headerParams = datas[0].getHeader();
            // A null header map gives a null array, which means no extra headers on the GET.
            Header[] headers = getRequestHeaders(headerParams);
            // 打印拼接的url和参数
            Log.i(context.getClass().getSimpleName(), "url=" + url);
            Log.i(context.getClass().getSimpleName(), "datas=" + params);

            // 有文件时用POST上传，否则用GET并带上请求头
            if (null != files && files.size() > 0) {
                asyncHttpClient.post(context, url, requestParams, responseHandler);
            } else {
                asyncHttpClient.get(context, url, headers, requestParams, responseHandler);
            }
        }

    }

    /**
     * Receives the result for every success, parse error and failure; it is empty here, so
     * subclasses override it to react.
     */
    protected void onPostExecute(HttpResult httpResult) {

    }

    // 新建响应类，继承AsyncHttpResponseHandler类

    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {

        }

        @Override
        public void onRetry(int retryNo) {

        }

        // 请求成功
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            // Decodes the bytes with the platform default charset.
            String result = new String(response);
            if (!Validator.isBlank(result)) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // A missing or non-integer "code" falls back to FAIL. For example,
                    // {"code":10000} yields HttpResult(1, whole body), while
                    // {"code":3,"message":"x"} yields HttpResult("x").
                    int code = jo.optInt("code", FAIL);
                    if(SUCCESS == code){
                        onPostExecute(new HttpResult(1,result));
                    }else{
                        onPostExecute(new HttpResult(jo.optString("message")));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onPostExecute(new HttpResult(FAIL, "返回失败"));
                }
            } else {
                onPostExecute(new HttpResult("服务器连接失败"));
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            // Every transport error and error status collapses into one message; the status code
            // and body are dropped.
            onPostExecute(new HttpResult("服务器连接失败,请重试。"));
        }
    };






    /**
     * Returns null for a null map so the caller can tell "no headers" from "empty"; each entry
     * becomes one BasicHeader in the map's iteration order.
     */
    private List<Header> getRequestHeadersList(Map<String, String> headerParams) {
        List<Header> headers = null;

        if (headerParams != null) {
            headers = new ArrayList<Header>();
            for (Map.Entry<String, String> param : headerParams.entrySet()) {
                headers.add(new BasicHeader(param.getKey(), param.getValue()));
            }
        }

        return headers;
    }

    // 封装请求头方法
    private Header[] getRequestHeaders(Map<String, String> headerParams) {
        Header[] headers = null;
        if (headerParams != null) {
            List<Header> headerList = getRequestHeadersList(headerParams);
            headers = headerList.toArray(new Header[headerList.size()]);
        }
        return headers;
    }

    /**
     * FAIL is also the default when a response has no usable "code".
     */
    public static final int FAIL = 0;
    public static final int SUCCESS = 10000;
   
    

}
