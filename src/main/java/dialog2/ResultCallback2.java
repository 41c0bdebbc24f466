/*
 * Receives a success flag plus the lists of granted and denied permission names.
 */
package dialog2;

import java.util.List;

public interface ResultCallback2 {
    void onResult(boolean success, List<String> grantedPermissions, List<String> deniedPermissions);
}
