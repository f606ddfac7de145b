// Stand-in for DBFlow's IProperty under the name LocalMessageService imports it by (DBFlow is not served):
// the columns a SELECT reads.
package zh;

public interface QueryProperty extends a_2 {
}
