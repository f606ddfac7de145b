package app.details;

/**
 * The details page's side of the text-size dialog: TextSizeDialogApi joins it with the comment
 * input. No caller reaches a details page through this type; it names the role only.
 */
public interface DetailsCallback {
}
