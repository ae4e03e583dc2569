package consent;

import android.content.Intent;

/**
 * Stand-in for the consent SDK wrapper's activity-result fan-out: no consent form is ever shown
 * here, so no result is awaited and dispatch has nothing to hand on.
 */
public class ActivityResults {
    public static void dispatch(int requestCode, int resultCode, Intent data) {
    }
}
