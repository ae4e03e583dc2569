/*
 * Bridge handler for update actions: handleWithResult compares message.method against names from
 * StringTable and either starts a download through UpdateManager, answers whether a file exists,
 * returns a storage directory path, or launches installation of a package file. Every key and
 * value name comes from StringTable, and unmatched methods go to BridgeHandler's own
 * handleWithResult.
 */
package app.update;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.bridge.BridgeFailureException;
import app.bridge.BridgeHandler;
import app.bridge.BridgeMessage;
import app.bridge.ResponseBuilder;
import app.bridge.UnsupportedActionException;
import app.text.StringTable;

import com.cocos.lib.GlobalObject;
import com.garbetra.update.UpdateManager;

import java.io.File;

import org.json.JSONObject;

public class UpdateActionHandler extends BridgeHandler {

    /**
     * Opens the file at filePath through a FileProvider content URI whose authority is formatted
     * with the activity's package name; the read-URI grant lets the receiving activity open it,
     * and NEW_TASK starts it in its own task.
     */
    private void installApk(String filePath) {

        File apkFile = new File(filePath);

        Intent installIntent = new Intent(StringTable.get(-1657857374233L));
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String type = StringTable.get(-1773821491225L);

        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(FileProvider.getUriForFile(GlobalObject.getActivity(), String.format(StringTable.get(-1945620183065L), GlobalObject.getActivity().getPackageName()), apkFile), type);
        GlobalObject.getActivity().startActivity(installIntent);
    }

    @Override
    public String getName() {
        return StringTable.get(-798863915033L);
    }

    @Override
    public JSONObject handleWithResult(@NonNull BridgeMessage message) throws UnsupportedActionException, BridgeFailureException {
        String method = message.method;
        if (method.equals(StringTable.get(-940597835801L))) {

            // The four string params are read with optString, so a missing key becomes an empty
            // string; no result object is returned for this method.
            UpdateManager.download(
                    message.params.optString(StringTable.get(-1159641167897L)),
                    message.params.optString(StringTable.get(-1224065677337L)),
                    message.params.optString(StringTable.get(-1279900252185L)),
                    message.params.optString(StringTable.get(-1361504630809L)));

            return null;
        } else if (method.equals(StringTable.get(-996432410649L))) {
            boolean exists = UpdateManager.fileExists(
                    message.params.optString(StringTable.get(-1443109009433L)),
                    message.params.optString(StringTable.get(-1498943584281L))
            );
            return ResponseBuilder.create()
                    .putBoolean(StringTable.get(-1580547962905L), exists)
                    .build();
        } else if (method.equals(StringTable.get(-846108555289L))) {
            String path = StringTable.get(-1133871364121L);
            // getExternalFilesDir(null) can return null when external storage is unavailable, in
            // which case the StringTable default path is returned.
            File filesDir = GlobalObject.getActivity().getExternalFilesDir(null);
            if (filesDir != null) {
                path = filesDir.getAbsolutePath();
            }
            return ResponseBuilder.create()
                    .putString(StringTable.get(-1138166331417L), path)
                    .build();
        } else if (method.equals(StringTable.get(-1082331756569L))) {
            installApk(message.params.optString(StringTable.get(-1597727832089L)));
            return null;
        }
        return super.handleWithResult(message);
    }
    
}
