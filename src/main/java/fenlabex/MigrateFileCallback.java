/*
 * Callback interface that receives a migration result as a Bundle.
 */
package fenlabex;

import android.os.Bundle;
import android.os.IInterface;

public interface MigrateFileCallback extends IInterface {

    void onResult(Bundle bundle);
}
