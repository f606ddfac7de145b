package event;

/**
 * 打点审核结果 for a card.
 */
public class DotExamineEvent {
    public Object data;
}
