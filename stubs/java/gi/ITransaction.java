// Part of the DBFlow stand-in (DBFlow is not served): work run inside one database transaction.
package gi;

public interface ITransaction {

    void execute(fi.i_2 databaseWrapper);
}
