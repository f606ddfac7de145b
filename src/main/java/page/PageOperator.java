package page;

/**
 * A page that the pages inside it report to: {@code cmd(op, cmd)} names what changed (cmd) and
 * how (op: 1 added, otherwise removed, or a value such as the editor's visible height).
 */
public interface PageOperator {

    void cmd(int op, int cmd);
}
