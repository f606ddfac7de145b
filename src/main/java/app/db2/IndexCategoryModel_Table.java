package app.db2;

import property.Property;

/**
 * The columns of {@link IndexCategoryModel}'s table by the model's field names, as DBFlow's
 * generated table class names them for queries; each is the column {@link IndexCategoryModelAdapter}
 * maps the field to (content is stored in `cateData`).
 */
public final class IndexCategoryModel_Table {

    public static final Property<Integer> id = IndexCategoryModelAdapter.idColumn;

    public static final Property<String> cateId = IndexCategoryModelAdapter.cateIdColumn;

    public static final Property<String> content = IndexCategoryModelAdapter.cateDataColumn;

    public static final Property<Integer> cacheIndex = IndexCategoryModelAdapter.cacheIndexColumn;

    public static final Property<String> keyId = IndexCategoryModelAdapter.keyIdColumn;

    private IndexCategoryModel_Table() {
    }
}
