/*
 * Maps HotSpotModel objects to and from the `HotSpotModel` SQLite table. It supplies the table's
 * SQL text, binds model getters to statement placeholders or ContentValues keys, and fills a model
 * from a cursor row. Placeholder numbers in the bind methods must match the column order of the
 * matching query strings, so the queries and binders have to change together. Column `_id` is the
 * autoincrement key and serves as each row's identity for exists, delete and update. Both insert
 * and update resolve conflicts by replacing the row.
 */
package app.db2;

import android.content.ContentValues;

import store.ModelAdapter;
import cache.ModelCache;
import cache.SimpleModelCache;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import database.FlowCursor;
import database.DatabaseWrapper;
import database.DatabaseStatement;
import config.DatabaseHolder;
import query.ColumnNames;
import sql.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import query.SQLite;
import property.IProperty;
import property.Property;

public final class HotSpotModelAdapter extends ModelAdapter<HotSpotModel> {
    /**
     * The model reaches these columns through differently named accessors: cateId through
     * getCategoryId, cateData through getJson, cacheIndex through getCount and actionType through
     * getType.
     */
    public static final Property<Integer> _id = new Property<>(HotSpotModel.class,"_id");

    public static final Property<String> cateId = new Property<>(HotSpotModel.class,"cateId");

    public static final Property<String> cateData = new Property<>(HotSpotModel.class,"cateData");

    public static final Property<Integer> cacheIndex = new Property<>(HotSpotModel.class,"cacheIndex");

    public static final Property<Integer> actionType = new Property<>(HotSpotModel.class,"actionType");

    /**
     * Order _id, cateId, cateData, cacheIndex, actionType matches the table's column order and the
     * indexes 0 to 4 used in getProperty.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES;
    static{
        ALL_COLUMN_PROPERTIES=new IProperty[]{_id,cateId,cateData,cacheIndex,actionType};
    }

    public HotSpotModelAdapter(DatabaseHolder holder) {
        super(holder);
    }

    /**
     * REPLACE matches the INSERT OR REPLACE text below: an insert that hits an existing _id
     * overwrites that row instead of failing.
     */
    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ModelCache<HotSpotModel> createModelCache() {
        return new SimpleModelCache<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties(){
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Fills the six placeholders of getUpdateStatementQuery: _id at 1 for SET, the four data
     * columns at 2 to 5, and _id again at 6 for the WHERE clause, so the row is matched by its own
     * id.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement bindingValues, HotSpotModel updateContent){
        bindingValues.bindLong(1,updateContent.get_id());
        bindingValues.bindString(2,updateContent.getCategoryId());
        bindingValues.bindString(3,updateContent.getJson());
        bindingValues.bindLong(4,updateContent.getCount());
        bindingValues.bindLong(5,updateContent.getType());
        bindingValues.bindLong(6,updateContent.get_id());
    }

    @Override
    public final HotSpotModel newInstance(){
        return new HotSpotModel();
    }

    /**
     * _id is left out so the database can assign it; bindToInsertValues adds _id first when the id
     * should be written.
     */
    @Override
    public final void bindToContentValues(android.content.ContentValues contentValues,HotSpotModel model){
        contentValues.put("`cateId`",model.getCategoryId());
        contentValues.put("`cateData`",model.getJson());
        contentValues.put("`cacheIndex`",Integer.valueOf(model.getCount()));
        contentValues.put("`actionType`",Integer.valueOf(model.getType()));
    }

    @Override
    public final Class<HotSpotModel> getModelClass(){
        return HotSpotModel.class;
    }

    /**
     * The name is normalized with ColumnNames.quote and compared with backtick-quoted names, so
     * the first switch yields an index and the second the property. For example "cateData" matches
     * "`cateData`", gives index 2 and returns cateData; an unknown name keeps -1 and falls to the
     * exception.
     */
    @Override
    public final Property getProperty(String s){
        String quoteIfNeeded=ColumnNames.quote(s);
        byte columnIndex=-1;
        switch (quoteIfNeeded){
            case "`cacheIndex`":
                columnIndex=3;
                break;
            case "`cateData`":
                columnIndex=2;
                break;
            case "`_id`":
                columnIndex=0;
                break;
            case "`cateId`":
                columnIndex=1;
                break;
            case "`actionType`":
                columnIndex=4;
                break;
        }
        switch (columnIndex){
            case 0:
                return _id;
            case 1:
                return cateId;
            case 2:
                return cateData;
            case 3:
                return cacheIndex;
            case 4:
                return actionType;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }

    /**
     * Fills all five placeholders of getInsertWithIdStatementQuery: _id at 1, then the other
     * columns at 2 to 5 through bindValues with offset 1.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement bindingValues,HotSpotModel p){
        bindingValues.bindLong(1,p.get_id());
        bindValues(bindingValues,p,1);
    }

    /**
     * Builds the condition `_id` equal to the model's id, which exists uses to look up the row.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(HotSpotModel hotSpotModel){
        ConditionGroup conditionGroup=ConditionGroup.clause();
        conditionGroup.add(_id.eq(Integer.valueOf(hotSpotModel.get_id())));
        return conditionGroup;
    }

    /**
     * intValue narrows the generated key to int, so a key beyond int range would not survive the
     * conversion.
     */
    @Override
    public final void setAutoIncrementId(HotSpotModel hotSpotModel,Number number){
        hotSpotModel.set_id(number.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(HotSpotModel hotSpotModel){
        return Integer.valueOf(hotSpotModel.get_id());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues,HotSpotModel hotSpotModel){
        contentValues.put("`_id`",Integer.valueOf(hotSpotModel.get_id()));
        bindToContentValues(contentValues,hotSpotModel);
    }

    /**
     * low is the count of placeholders used before the data columns. With low 1, as
     * bindToInsertStatement passes, the columns land at 2 to 5. With low 0 they land at 1 to 4,
     * matching the four placeholders of getInsertStatementQuery.
     */
    @Override
    public final void bindValues(DatabaseStatement bindingValues,HotSpotModel dataModel,int low){
        bindingValues.bindString(low+1,dataModel.getCategoryId());
        bindingValues.bindString(low+2,dataModel.getJson());
        bindingValues.bindLong(low+3,dataModel.getCount());
        bindingValues.bindLong(low+4,dataModel.getType());
    }

    /**
     * Fills the single `_id` placeholder of getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement bindingValues,HotSpotModel contentValuesModel){
        bindingValues.bindLong(1,contentValuesModel.get_id());
    }

    /**
     * Values are read by column name, so the cursor's column order does not matter.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursorReader,HotSpotModel dataModel){
        dataModel.set_id(cursorReader.getInt("_id"));
        dataModel.setCategoryId(cursorReader.getString("cateId"));
        dataModel.setJson(cursorReader.getString("cateData"));
        dataModel.setCount(cursorReader.getInt("cacheIndex"));
        dataModel.setType(cursorReader.getInt("actionType"));
    }

    @Override
    public final boolean exists(HotSpotModel hotSpotModel,DatabaseWrapper databaseWrapper){
        // An id of zero or below is treated as not stored and returns false without running a
        // query. Otherwise a select on the primary condition checks whether a row is present.
        return hotSpotModel.get_id()>0 && SQLite.select().from(HotSpotModel.class).where(new SQLOperator[]{getPrimaryConditionClause(hotSpotModel)}).hasData(databaseWrapper);
    }

    @Override
    public final String getCreationQuery(){
        // The column order here is the order that the insert and update placeholder numbers
        // follow.
        return "CREATE TABLE IF NOT EXISTS `HotSpotModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cateId` TEXT, `cateData` TEXT, `cacheIndex` INTEGER, `actionType` INTEGER)";
    }

    @Override
    public final String getDeleteStatementQuery(){
        return "DELETE FROM `HotSpotModel` WHERE `_id`=?";
    }

    @Override
    public final String getInsertStatementQuery(){
        // `_id` is absent, so the database generates the key; the four placeholders match
        // bindValues with offset 0.
        return "INSERT OR REPLACE INTO `HotSpotModel`(`cateId`,`cateData`,`cacheIndex`,`actionType`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery(){
        // _id appears both in SET and in WHERE, which is why bindToUpdateStatement binds it twice.
        return "UPDATE OR REPLACE `HotSpotModel` SET `_id`=?,`cateId`=?,`cateData`=?,`cacheIndex`=?,`actionType`=? WHERE `_id`=?";
    }

    @Override
    public final String getTableName(){
        // The name is returned backtick-quoted, the same form the SQL strings use.
        return "`HotSpotModel`";
    }

    @Override
    public final String getAutoIncrementingColumnName(){
        return "_id";
    }

    @Override
    public final String getInsertWithIdStatementQuery(){
        return "INSERT OR REPLACE INTO `HotSpotModel`(`_id`,`cateId`,`cateData`,`cacheIndex`,`actionType`) VALUES (?,?,?,?,?)";
    }
}
