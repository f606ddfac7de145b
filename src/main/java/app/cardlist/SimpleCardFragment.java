/*
 * Empty abstract subclass of ClientShowFragment that adds no members or behavior.
 */
package app.cardlist;

import app.base.ClientShowFragment;

public abstract class SimpleCardFragment extends ClientShowFragment {


}
