package page;

/** A pager adapter that hands the {@link PageOperator} on to the pages it makes. */
public interface PageOperatorHolder {

    void setBaseOp(PageOperator op);
}
