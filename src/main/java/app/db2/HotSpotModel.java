/*
 * Caches category JSON in the HotSpotModel table and edits the cached video lists in place when a
 * user acts on a video or a user. saveCategory loads the rows for a category and renumbers or adds
 * one by count in memory. It then sorts them by count from high to low and writes each back in a
 * transaction on AppDatabase, updating rows that have a row id and saving the rest.
 * updateVideoAction finds rows whose stored JSON matches a video or user id, walks data.videos,
 * and changes the relation flags and vote counts of matching entries. It then rewrites each row's
 * JSON with a direct update.
 */
package app.db2;

import android.text.TextUtils;

import app.db.AppDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;

public class HotSpotModel extends BaseModel {

    /**
     * 0 on a new instance; saveCategory updates rows with a value above 0 and saves the others.
     */
    public int rowId;

    /**
     * Ordering value: on each update call, saveCategory gives the row holding the newest json a
     * count of 1 and adds 1 to every other matched row.
     */
    public int count;
    public static int countOf(HotSpotModel categoryModel) {
        return categoryModel.count;
    }

    public String categoryId; //分类Id
    public String json;
    /**
     * 2 when the row was created by an update call of saveCategory, 1 when it was created as a
     * cache entry.
     */
    public int type;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getJson() {
        return json;
    }

    public int get_id() {
        return rowId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void set_id(int _id) {
        this.rowId = _id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * With isUpdate, all matched rows gain 1 in count and the first row of the query result takes
     * the new json with count 1. If none matched, a new row with count 1 is added. Without
     * isUpdate, a row is added only when none exist, so json already cached is not replaced.
     */
    public static void saveCategory(String categoryId, String json, boolean isUpdate) {

        HotSpotModel model = new HotSpotModel();
        model.setJson(json);
        model.setCategoryId(categoryId);
        // type is set only on the new instance; when an existing row takes the new json, it keeps
        // its earlier type.
        if (isUpdate) {
            model.setType(2);
        } else {
            model.setType(1);
        }


        // Filters and orders through IndexCategoryModelAdapter's cateIdColumn and
        // cacheIndexColumn, with categoryId as the filter value; models.get(0) below is the first
        // row of that order.
        List<HotSpotModel> models = SQLite.select(new IProperty[0]).c(HotSpotModel.class).b(IndexCategoryModelAdapter.cateIdColumn.m(categoryId)).a(IndexCategoryModelAdapter.cacheIndexColumn, true /*升序*/).m();

        if (isUpdate) {
            for (HotSpotModel categoryModel : models) {
                // Example: counts 1 and 2 become 2 and 3, then the first row is reset to 1, giving
                // 1 and 3.
                categoryModel.count = categoryModel.count + 1;
            }
            if (models.size() < 1) {
                model.setCount(1);
                models.add(model);
            } else {
                //更新数据
                HotSpotModel newestModel = models.get(0);
                newestModel.setCategoryId(categoryId);
                newestModel.setJson(json);
                newestModel.setCount(1);
            }
        } else {
            //表示缓存
            if (models.size() < 1) {
                // models is empty in this branch, so count is always 1.
                model.setCount(models.size() + 1);
                models.add(model);
            }
        }
        //重新排序
        Collections.sort(models, new Comparator<HotSpotModel>() {
            @Override
            public int compare(HotSpotModel v1, HotSpotModel v2) {
                // Subtracting v1 from v2 orders by count from highest to lowest, so counts 1 and 3
                // are written as 3, then 1.
                return HotSpotModel.countOf(v2) - HotSpotModel.countOf(v1);
            }
        });
        FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<HotSpotModel>() {
            @Override
            public void processModel(HotSpotModel model, DatabaseWrapper wrapper) {
                // A stored row keeps its _id and is updated; a new model still has 0 and goes
                // through save.
                if (model.get_id() > 0) {
                    //更新
                    model.update();
                } else {
                    //插入
                    model.save();
                }
            }
        }).addAll(models).build()).a().d();
    }


    /**
     * type picks the field to change: 1 is favorite, 2 is follow and 3 is up or down votes; action
     * carries the new value. videoId takes priority over userId when building the row search, and
     * the matched rows are then edited one at a time.
     */
    public static void updateVideoAction(String videoId, String userId, int type, String action) {
        if (DebugLog.isDebug()) {
            DebugLog.i("HotSpotModel", "videoId = " + videoId + " ,userId = " + userId + " ,actionType = " + type + " ,actionValue = " + action);
        }
        String match = null;
        if (!TextUtils.isEmpty(videoId)) {
            // Example: videoId abc gives %"videoId":"abc"%, the quoted key and value with % on
            // both sides.
            match = "%\"videoId\":\"$\"%".replace("$", videoId);
        } else if(!TextUtils.isEmpty(userId)){
            match = "%\"userId\":\"$\"%".replace("$", userId);
        }
        // Filters by match on HotSpotModelAdapter.cateData; only the rows returned here are parsed
        // below.
        List<HotSpotModel> categoryModels = SQLite.select(new IProperty[0]).c(HotSpotModel.class).b(HotSpotModelAdapter.cateData.c(match)).m();
        if (!categoryModels.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.i("HotSpotModel", "categoryModels.size() = " + categoryModels.size());
            }
            for (HotSpotModel model : categoryModels) {
                String modelJson = model.getJson();
                try {
                    // If a row's json fails to parse, or any JSONException occurs while editing,
                    // control goes to the catch block. That row is then not updated, and the loop
                    // moves on to the next row.
                    JSONObject modelJsonObject = new JSONObject(modelJson);
                    JSONObject dataObject = modelJsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        JSONArray videoArrays = dataObject.optJSONArray("videos");
                        if (videoArrays != null && videoArrays.length() > 0) {
                            for (int i = 0; i < videoArrays.length(); i++) {
                                JSONObject object = videoArrays.optJSONObject(i);
                                if(object == null){
                                    continue;
                                }
                                JSONObject videoObj = object.optJSONObject("video");
                                JSONObject userObj = object.optJSONObject("user");
                                // An entry matches on its video's videoId or its user's userId, so
                                // when both ids are given, either one is enough.
                                if((videoObj != null && videoObj.optString("videoId").equals(videoId)) || (userObj != null &&  userObj.optString("userId").equals(userId))){
                                    //匹配ID，找到匹配的item
                                    JSONObject relationObj = object.optJSONObject("relation");
                                    // An entry without a relation object gets an empty one
                                    // attached, so the flags below always land inside the entry.
                                    if (relationObj == null) {
                                        relationObj = new JSONObject();
                                        object.put("relation", relationObj);
                                    }
                                    switch (type){
                                        case 1:
                                            //收藏
                                            if(!TextUtils.isEmpty(action) && !"-1".equals(action)){
                                                relationObj.put("favorite",action);
                                            }
                                            break;
                                        case 2:
                                            //关注用户
                                            if(!TextUtils.isEmpty(action) && !"-1".equals(action)){
                                                relationObj.put("follow",action);
                                            }
                                            break;
                                        case 3:
                                            //赞
                                            if(!TextUtils.isEmpty(action) ){
                                                String upNum = videoObj.optString("upNum");
                                                String downNum = videoObj.optString("downNum");
                                                // "1" and "2" set updown to 1 or 2 and add a vote;
                                                // "-1" and "-2" reset updown to 0 and remove one.
                                                // Any other action changes nothing.
                                                if("1".equals(action)){
                                                    relationObj.put("updown","1");
                                                    // Counts are stored as strings and optInt reads them
                                                    // as numbers, so upNum "5" with action "1" becomes
                                                    // "6", and a missing upNum becomes "1".
                                                    videoObj.put("upNum", String.valueOf(videoObj.optInt("upNum")+1));
                                                }else if("-1".equals(action)){
                                                    relationObj.put("updown","0");
                                                    videoObj.put("upNum",String.valueOf(videoObj.optInt("upNum")-1));
                                                }else if("2".equals(action)){
                                                    //踩
                                                    relationObj.put("updown","2");
                                                    videoObj.put("downNum",String.valueOf(videoObj.optInt("downNum")+1));
                                                }else if("-2".equals(action)){
                                                    //踩
                                                    relationObj.put("updown","0");
                                                    videoObj.put("downNum",String.valueOf(videoObj.optInt("downNum")-1));
                                                }
                                            }
                                            break;
                                    }
                                    // For favorite and votes the scan stops at the first matching
                                    // entry; follow keeps scanning so that every entry by the same
                                    // user gets the flag.
                                    if(2 != type){
                                        if (DebugLog.isDebug()) {
                                            DebugLog.i("HotSpotModel", "Bing go，match result，so we can break current page " + i);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The row is rewritten with the serialized JSON even when no entry matched.
                    String upJson = modelJsonObject.toString();
                    model.setJson(upJson);
                    // Each row is written with its own update call as soon as it has been edited.
                    model.update();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (DebugLog.isDebug()) {
                        DebugLog.i("HotSpotModel", "JSONException e = " + e.getMessage());
                    }
                }
            }
        }else{
            if (DebugLog.isDebug()) {
                DebugLog.i("HotSpotModel", "oh，my god there is no match result ！！！");
            }
        }
    }
}
