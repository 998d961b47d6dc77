/*
 * Fetches help-centre data for the configured game from a remote server and turns the JSON replies
 * into models for a ServiceResult callback. Each public method builds a parameter map, appends an
 * endpoint path to TelroliaConfig.grit and runs the request on a CommAsyncTask. Its onPostExecute
 * sends transport failures to callback.fail and successful replies to a private parser, or, for
 * solveQuestion, straight to callback.success. Each parser treats any body code other than 10000
 * as a failure carrying the server message, stores the parsed models in the HttpResult with
 * setObj, and turns a JSONException into a failure with a generic parse-error message. No state is
 * kept between calls apart from the static configuration read when each request is built.
 */
package com.telrolia.sdk.help.service;

import android.content.Context;
import android.util.Log;

import com.telrolia.sdk.help.api.HelpClassifyJsonModel;
import com.telrolia.sdk.help.api.HelpQuestionModel;
import com.telrolia.sdk.help.api.HelpTypeJsonModel;
import com.telrolia.sdk.open.http.support.CommAsyncTask;
import com.telrolia.sdk.open.http.support.HttpResult;
import com.telrolia.sdk.open.http.support.ParamModel;
import com.telrolia.sdk.open.http.support.ServiceResult;
import com.telrolia.sdk.util.TelroliaConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏客服帮助信息服务及接口处理
 * 
 * 
 */
public class HelpService {

    /* 日志tag */
    private static final String LOGTAG = "HelpService";

    /**
     * 帮助列表每页个数
     */
    public static final int PAGESIZE = 7;

    /**
     * 查询游戏帮助问题类型列表
     * 
     * @param context
     * @param callback
     */
    public static void queryTypes(Context context, final ServiceResult callback) {

        // The only parameter is the game id from TelroliaConfig, so the type list is scoped to the
        // configured game.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameCode", TelroliaConfig.gameId);

        // The base address is read each time a request is built, so a changed TelroliaConfig.grit
        // affects only later requests.
        final String url = new StringBuilder(String.valueOf(TelroliaConfig.grit))
                .append("/operation/help/typelist.action").toString();
        final ParamModel param = new ParamModel(url, params, null);

        // The request runs through execute and its reply is handled in onPostExecute, so this
        // method returns before any callback is invoked.
        new CommAsyncTask(context) {

            @Override
            protected void onPostExecute(HttpResult result) {
                // The base task's own onPostExecute runs before either callback is invoked.
                super.onPostExecute(result);
                if (!result.isSuccess()) {
                    if (callback != null) {
                        callback.fail(result);
                    }
                } else {

                    // With a null callback the reply is not parsed at all, not merely left
                    // unreported.
                    if (callback != null) {
                        jsonToTypeList(result, callback);
                    }
                }
            }
        }.execute(param);
    }

    /**
     * 解析问题类型列表
     * 
     * @param result
     * @param callback
     */
    private static void jsonToTypeList(HttpResult result, ServiceResult callback) {
        // Builds a list of HelpTypeJsonModel entries, each holding its own list of classifies. A
        // malformed body, a missing data or list key, or a list element that is not an object
        // throws JSONException and ends in fail.
        try {

            Log.i(LOGTAG, "typelist==" + result.getResult());

            JSONObject jsObjMain = new JSONObject(result.getResult());

            // A missing code defaults to 0 and so counts as a failure; only 10000 leads to
            // parsing.
            int code = jsObjMain.optInt("code", 0);

            if (code != 10000) {
                String message = jsObjMain.optString("message");
                result.setMessage(message);
                callback.fail(result);
            } else {
                // 拿到JSONArray

                List<HelpTypeJsonModel> resultHelpList = new ArrayList<HelpTypeJsonModel>();

                // getJSONObject and getJSONArray throw when the key is absent or holds another
                // type, which sends control to the catch block.
                JSONObject data = jsObjMain.getJSONObject("data");

                JSONArray list = data.getJSONArray("list");

                if (list != null) {

                    for (int i = 0; i < list.length(); i++) {

                        HelpTypeJsonModel queryModel = new HelpTypeJsonModel();

                        // 根据key值，获取对应的value
                        JSONObject jsonObject = list.getJSONObject(i);

                        // optString yields empty text for a missing key, so an entry without
                        // typeId or typeName still produces a model.
                        String typeId = jsonObject.optString("typeId");
                        String typeName = jsonObject.optString("typeName");

                        queryModel.setTypeId(typeId);
                        queryModel.setTypeName(typeName);
                        // Only the first type is marked as checked, so the list starts with entry
                        // 0 selected; an empty list marks nothing.
                        if (i == 0) {
                            queryModel.setChecked(true);
                        }

                        // 二级列表
                        List<HelpClassifyJsonModel> classify = new ArrayList<HelpClassifyJsonModel>();

                        JSONArray classifyList = jsonObject
                                .optJSONArray("classifyList");

                        // A type sent without classifyList has no classifies.
                        for (int j = 0; classifyList != null && j < classifyList.length(); j++) {
                            // Each classify keeps only its id and name; a missing field becomes
                            // empty text.
                            HelpClassifyJsonModel classifyModel = new HelpClassifyJsonModel();

                            JSONObject jsonObjectclassify = classifyList
                                    .getJSONObject(j);

                            String classifyId = jsonObjectclassify
                                    .optString("classifyId");
                            String classifyName = jsonObjectclassify
                                    .optString("classifyName");

                            classifyModel.setClassifyId(classifyId);
                            classifyModel.setClassifyName(classifyName);

                            classify.add(classifyModel);
                        }
                        // Every type gets a non-null classify list, which is empty when the server
                        // sent none.
                        queryModel.setClassifyList(classify);

                        resultHelpList.add(queryModel);
                    }

                }
                // On success the result object is a List of HelpTypeJsonModel, possibly empty.
                result.setObj(resultHelpList);
                callback.success(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            result.setMessage("数据解析错误");
            callback.fail(result);
        }

    }

    /**
     * 获取问题列表
     * 
     * @param context
     * @param classifyId
     * @param currentPage
     * @param callback
     */
    public static void queryHelpList(Context context, String classifyId,
            final int currentPage, final ServiceResult callback) {

        // The classifyId chooses which classify's questions are listed; the page length is always
        // PAGESIZE (7) and cannot be changed per call.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("classifyId", classifyId);
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(PAGESIZE));

        final String url = new StringBuilder(String.valueOf(TelroliaConfig.grit))
                .append("/operation/help/list-by-id.action").toString();
        final ParamModel param = new ParamModel(url, params, null);

        new CommAsyncTask(context) {

            @Override
            protected void onPostExecute(HttpResult result) {
                super.onPostExecute(result);
                if (!result.isSuccess()) {
                    if (callback != null) {
                        callback.fail(result);
                    }
                } else {

                    if (callback != null) {
                        // currentPage is passed on so the parser can tell whether this reply is
                        // the first page.
                        jsonToHelpList(result, callback, currentPage);
                    }
                }
            }
        }.execute(param);

    }

    /**
     * Builds one page of HelpQuestionModel entries. Missing counts become 0 and missing strings
     * become empty text, so partial entries are kept rather than skipped.
     */
    private static void jsonToHelpList(HttpResult result, ServiceResult callback,
            int currentPage) {

        Log.i(LOGTAG, "helplist==" + result.getResult());
        try {
            JSONObject jsObjMain = new JSONObject(result.getResult());

            int code = jsObjMain.optInt("code", 0);

            if (code != 10000) {
                String message = jsObjMain.optString("message");
                result.setMessage(message);
                callback.fail(result);
            } else {
                List<HelpQuestionModel> resultHelpList = new ArrayList<HelpQuestionModel>();

                JSONObject data = jsObjMain.getJSONObject("data");

                JSONArray list = data.getJSONArray("list");

                if (list != null) {

                    for (int i = 0; i < list.length(); i++) {

                        HelpQuestionModel queryModel = new HelpQuestionModel();

                        // 根据key值，获取对应的value
                        JSONObject jsonObject = list.getJSONObject(i);

                        String questionId = jsonObject.optString("questionId");
                        int badNum = jsonObject.optInt("badNum");
                        String content = jsonObject.optString("content");
                        int goodNum = jsonObject.optInt("goodNum");
                        String title = jsonObject.optString("title");

                        queryModel.setQuestionId(questionId);
                        queryModel.setBadNum(badNum);
                        queryModel.setContent(content);
                        queryModel.setGoodNum(goodNum);
                        queryModel.setTitle(title);
                        // Only item 0 of page 1 is marked as checked; item 0 of page 2, for
                        // example, stays unchecked, so loading later pages does not move the
                        // selection.
                        if (currentPage == 1 && i == 0) {
                            queryModel.setChecked(true);
                        }

                        resultHelpList.add(queryModel);
                    }

                }
                // The result object holds only this page's items; merging pages is left to the
                // caller.
                result.setObj(resultHelpList);
                callback.success(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            result.setMessage("数据解析错误");
            callback.fail(result);
        }
    }

    /**
     * 获取问题详情
     * 
     * @param context
     * @param questionId
     * @param callback
     */
    public static void findQuestionById(Context context, String questionId,
            final ServiceResult callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The id is sent as given; this method does not check it for null or empty text.
        params.put("questionId", questionId);

        final String url = new StringBuilder(String.valueOf(TelroliaConfig.grit))
                .append("/operation/help/detail.action").toString();
        final ParamModel param = new ParamModel(url, params, null);

        new CommAsyncTask(context) {

            @Override
            protected void onPostExecute(HttpResult result) {
                super.onPostExecute(result);
                if (!result.isSuccess()) {
                    if (callback != null) {
                        callback.fail(result);
                    }
                } else {

                    if (callback != null) {
                        jsonToQuestion(result, callback);
                    }
                }
            }
        }.execute(param);

    }

    /**
     * Parses one question from the data object into a single HelpQuestionModel rather than a list.
     */
    private static void jsonToQuestion(HttpResult result, ServiceResult callback) {
        Log.i(LOGTAG, "question.detail==" + result.getResult());
        try {
            JSONObject jsObjMain = new JSONObject(result.getResult());

            int code = jsObjMain.optInt("code", 0);

            if (code != 10000) {
                String message = jsObjMain.optString("message");
                result.setMessage(message);
                callback.fail(result);
            } else {
                // A missing or non-object data value throws and ends in fail, so the model below
                // is filled only from a real object.
                JSONObject jsonObject = jsObjMain.getJSONObject("data");

                // The model is created before the fields are read, so success always carries a
                // HelpQuestionModel.
                HelpQuestionModel queryModel = new HelpQuestionModel();
                
                // 根据key值，获取对应的value
                if (jsonObject != null) {
                    String questionId = jsonObject.optString("questionId");
                    int badNum = jsonObject.optInt("badNum");
                    String content = jsonObject.optString("content");
                    int goodNum = jsonObject.optInt("goodNum");
                    String title = jsonObject.optString("title");

                    queryModel.setQuestionId(questionId);
                    queryModel.setBadNum(badNum);
                    queryModel.setContent(content);
                    queryModel.setGoodNum(goodNum);
                    queryModel.setTitle(title);
                }

                // Unlike the list parsers, the result object here is one model, not a List.
                result.setObj(queryModel);
                callback.success(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            result.setMessage("数据解析错误");
            callback.fail(result);
        }
    }

    /**
     * 搜索问题信息
     * 
     * @param context
     * @param searchKey
     * @param callback
     */
    public static void querySearchList(Context context, String searchKey,
            final ServiceResult callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The search key is sent unchanged, with no trimming or empty check, so an empty key still
        // makes a request.
        params.put("searchKey", searchKey);

        final String url = new StringBuilder(String.valueOf(TelroliaConfig.grit))
                .append("/operation/help/search.action").toString();
        final ParamModel param = new ParamModel(url, params, null);

        new CommAsyncTask(context) {

            @Override
            protected void onPostExecute(HttpResult result) {
                super.onPostExecute(result);
                if (!result.isSuccess()) {
                    if (callback != null) {
                        callback.fail(result);
                    }
                } else {

                    if (callback != null) {
                        jsonToSearchList(result, callback);
                    }
                }
            }

        }.execute(param);
    }

    /**
     * Parses search results with the same fields as a help page, but into one unpaged list.
     */
    private static void jsonToSearchList(HttpResult result, ServiceResult callback) {
        Log.i(LOGTAG, "searchlist==" + result.getResult());
        try {
            JSONObject jsObjMain = new JSONObject(result.getResult());

            int code = jsObjMain.optInt("code", 0);

            if (code != 10000) {
                String message = jsObjMain.optString("message");
                result.setMessage(message);
                callback.fail(result);
            } else {
                // 拿到JSONArray
                List<HelpQuestionModel> resultHelpList = new ArrayList<HelpQuestionModel>();

                JSONObject data = jsObjMain.getJSONObject("data");

                JSONArray list = data.getJSONArray("list");

                if (list != null) {

                    for (int i = 0; i < list.length(); i++) {

                        // Search results set no checked flag, unlike the type list and the first
                        // help page.
                        HelpQuestionModel queryModel = new HelpQuestionModel();

                        // 根据key值，获取对应的value
                        JSONObject jsonObject = list.getJSONObject(i);

                        String questionId = jsonObject.optString("questionId");
                        int badNum = jsonObject.optInt("badNum");
                        String content = jsonObject.optString("content");
                        int goodNum = jsonObject.optInt("goodNum");
                        String title = jsonObject.optString("title");

                        queryModel.setQuestionId(questionId);
                        queryModel.setBadNum(badNum);
                        queryModel.setContent(content);
                        queryModel.setGoodNum(goodNum);
                        queryModel.setTitle(title);

                        resultHelpList.add(queryModel);
                    }

                }
                // On success the result object is a List of HelpQuestionModel, possibly empty.
                result.setObj(resultHelpList);
                callback.success(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            result.setMessage("数据解析错误");
            callback.fail(result);
        }
    }

    /**
     * 问题解决判断
     * 
     * @param context
     * @param questionId
     * @param isSolve
     * @param callback
     */
    public static void solveQuestion(Context context, String questionId,
            int isSolve, final ServiceResult callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        // isSolve is sent as its decimal text under the key solve; this method does not check its
        // range.
        params.put("questionId", questionId);
        params.put("solve", String.valueOf(isSolve));

        final String url = new StringBuilder(String.valueOf(TelroliaConfig.grit))
                .append("/operation/help/solve.action").toString();
        final ParamModel param = new ParamModel(url, params, null);

        new CommAsyncTask(context) {

            @Override
            protected void onPostExecute(HttpResult result) {
                super.onPostExecute(result);
                if (!result.isSuccess()) {
                    if (callback != null) {
                        callback.fail(result);
                    }
                } else {

                    if (callback != null) {
                        // Success here is decided by the transport result alone, and the body is
                        // handed on unparsed for the caller to read.
                        callback.success(result);
                    }
                }
            }

        }.execute(param);
    }

}
