package page;

/** A page that is given the {@link PageOperator} it reports to. */
public interface PageOperatorAware {

    void setBaseOp(PageOperator op);
}
