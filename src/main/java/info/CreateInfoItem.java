package info;

/**
 * One figure of the creator centre's grids: the count or amount as the server sends it (text),
 * its caption, and whether it is an amount of money (shown in yuan, highlighted).
 */
public class CreateInfoItem {

    public String value;

    public String title;

    public boolean isHighLight;
}
