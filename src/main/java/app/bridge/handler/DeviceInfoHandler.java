/*
 * Answers bridge queries about the device and the app. One method takes an array of requested
 * property names and returns a JSON object holding only the names it recognises. The other returns
 * the path of the public documents directory. The application context stored at construction is
 * used for system services and for the version and language lookups in DeviceInfo.
 */
package app.bridge.handler;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.ResponseBuilder;
import app.bridge.UnsupportedActionException;
import app.text.StringTable2;
import app.util.ChannelInfo;
import app.util.DeviceId;
import app.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoHandler extends BridgeHandler {
    /**
     * Holds the application context rather than the context passed in, so the handler does not
     * keep an activity alive.
     */
    Context appContext;

    public DeviceInfoHandler(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public String getName() {
        return StringTable2.decode(-11300058953753L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        // 0 selects the property query, 1 the documents path, and 65535 any other name, which goes
        // to the base handler. A hash match still needs equals to confirm it.
        char c;
        String method = message.method;
        switch (method.hashCode()) {
            case 1976349687:
                if (method.equals(StringTable2.decode(-11330123724825L))) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 2001867528:
                if (method.equals(StringTable2.decode(-11368778430489L))) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        if (c == 0) {
            ResponseBuilder.JsonResponse response = ResponseBuilder.create();
            // A missing key or a value that is not an array leaves the result as an empty JSON
            // object.
            JSONArray names = message.params.optJSONArray(StringTable2.decode(-11489037514777L));
            if (names != null) {
                // Looked up once per request, and only when names were given; the width and height
                // cases both use it.
                WindowManager windowManager = (WindowManager) this.appContext.getSystemService(StringTable2.decode(-11510512351257L));
                int length = names.length();
                for (int i=0;i<length;i++) {
                    String name = names.optString(i);
                    // unknown keys are skipped
                    char c2 = 65535;
                    // Each name is compared against thirteen table entries to pick a case index. A
                    // name that matches none keeps 65535, and the switch below adds nothing for
                    // it.
                    if (name.equals(StringTable2.decode(-11540577122329L))) {
                        c2 = 0;
                    } else if (name.equals(StringTable2.decode(-11592116729881L))) {
                        c2 = 1;
                    } else if (name.equals(StringTable2.decode(-11643656337433L))) {
                        c2 = 2;
                    } else if (name.equals(StringTable2.decode(-11755325487129L))) {
                        c2 = 3;
                    } else if (name.equals(StringTable2.decode(-11875584571417L))) {
                        c2 = 4;
                    } else if (name.equals(StringTable2.decode(-11952893982745L))) {
                        c2 = 5;
                    } else if (name.equals(StringTable2.decode(-12098922870809L))) {
                        c2 = 6;
                    } else if (name.equals(StringTable2.decode(-12244951758873L))) {
                        c2 = 7;
                    } else if (name.equals(StringTable2.decode(-12287901431833L))) {
                        c2 = 8;
                    } else if (name.equals(StringTable2.decode(-12382390712345L))) {
                        c2 = 9;
                    } else if (name.equals(StringTable2.decode(-12485469927449L))) {
                        c2 = 10;
                    } else if (name.equals(StringTable2.decode(-12571369273369L))) {
                        c2 = 11;
                    } else if (name.equals(StringTable2.decode(-12640088750105L))) {
                        c2 = 12;
                    }
                    // Each case writes under its own response key, so a name repeated in the array
                    // overwrites the same key with a fresh value instead of adding a second entry.
                    switch (c2) {
                        case 0:
                            response.putString(StringTable2.decode(-11566346926105L), DeviceInfo.getModel());
                            break;
                        case 1:
                            response.putString(StringTable2.decode(-11617886533657L), DeviceInfo.getBrand());
                            break;
                        case 2:
                            // Width and height come from the window manager's default display and
                            // are read again on every request rather than cached.
                            response.put(StringTable2.decode(-11699490912281L), windowManager.getDefaultDisplay().getWidth());
                            break;
                        case 3:
                            response.put(StringTable2.decode(-11815455029273L), windowManager.getDefaultDisplay().getHeight());
                            break;
                        case 4:
                            response.putString(StringTable2.decode(-11914239277081L), DeviceInfo.getManufacturer());
                            break;
                        case 5:
                            response.put(StringTable2.decode(-12025908426777L), Build.VERSION.SDK_INT);
                            break;
                        case 6:
                            response.putString(StringTable2.decode(-12171937314841L), Build.VERSION.RELEASE);
                            break;
                        case 7:
                            response.putString(StringTable2.decode(-12266426595353L), ChannelInfo.getChannel());
                            break;
                        case 8:
                            response.putString(StringTable2.decode(-12335146072089L), DeviceInfo.getAppVersionName(this.appContext));
                            break;
                        case 9:
                            // The language from DeviceInfo is lowercased using the default locale
                            // before it is returned.
                            response.putString(StringTable2.decode(-12433930319897L), DeviceInfo.getLanguage(this.appContext).toLowerCase());
                            break;
                        case 10:
                            response.put(StringTable2.decode(-12528419600409L), DeviceInfo.getAppVersionCode(this.appContext));
                            break;
                        case 11:
                            response.put(StringTable2.decode(-12605729011737L), DeviceInfo.getTotalMemory());
                            break;
                        case 12:
                            response.putString(StringTable2.decode(-12687333390361L), DeviceId.get());
                            break;
                    }
                }
            }
            return response.getJson();
        } else if (c != 1) {
            return super.handleWithResult(message);
        } else {
            // Returns the path whether or not the directory exists; this call only builds the path
            // and does not create it.
            return ResponseBuilder.create().putString(StringTable2.decode(-12734578030617L), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()).getJson();
        }
    }
}
