// Stand-in for DBFlow's IProperty under the name LocalMessageService imports it by (DBFlow is not served):
// the columns a SELECT reads.
package zh;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public interface QueryProperty extends IProperty {
}
