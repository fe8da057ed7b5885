/*
 * Callback that receives the list of results produced by a suggestion loader.
 */
package suggest;

import java.util.ArrayList;

interface ResultListener {
    void onResult(ArrayList parent);

}
