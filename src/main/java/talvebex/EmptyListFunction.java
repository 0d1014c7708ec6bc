package talvebex;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Maps an Integer key to a new empty ArrayList; a non-Integer argument throws ClassCastException.
 */
public final class EmptyListFunction implements Function {

    @Override
    public final Object apply(Object obj) {
        // The key has to be an Integer; every call yields a fresh empty list.
        Integer key = (Integer) obj;
        return new ArrayList();
    }
}
