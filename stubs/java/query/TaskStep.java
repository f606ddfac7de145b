// Stand-in name for DBFlow's SQLOperator (DBFlow is not served), as BookRecordActivity names it:
// one condition of a WHERE clause (yh.Operator is one).
package query;

public interface TaskStep extends yh.w_2 {
}
