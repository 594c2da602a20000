package ir.galbevel.android.advancedPermissionsHandler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and reports the outcome to a callback. When Android says a
 * rationale is due, an alert naming the permissions explains the request first; a denial shows a
 * toast naming the denied ones.
 */
public class PermissionHandlerActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 7001;

    private PermissionCallBack permissionCallBack;

    public interface PermissionCallBack {
        void onPermissionsGranted();

        void onPermissionsDenied(String[] deniedPermissions);
    }

    /**
     * The message is the explaining alert's title. With alwaysExplain the alert comes first even
     * when Android does not ask for a rationale.
     */
    public void askForPermission(String[] permissions, String message, boolean alwaysExplain,
                                 PermissionCallBack callBack) {
        final String[] missing = filter(permissions, PackageManager.PERMISSION_DENIED, null);
        if (missing.length == 0) {
            callBack.onPermissionsGranted();
            return;
        }
        permissionCallBack = callBack;
        boolean explain = alwaysExplain;
        for (String permission : missing) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (!explain) {
            ActivityCompat.requestPermissions(this, missing, PERMISSION_REQUEST_CODE);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(message)
                .setMessage(PermissionMessageBuilder.buildAlertMessage(missing, this))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(PermissionHandlerActivity.this, missing, PERMISSION_REQUEST_CODE);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallBack == null) {
            return;
        }
        String[] denied = filter(permissions, PackageManager.PERMISSION_DENIED, grantResults);
        if (denied.length == 0) {
            permissionCallBack.onPermissionsGranted();
        } else {
            Toast.makeText(this, PermissionMessageBuilder.buildToastMessage(denied, this), Toast.LENGTH_LONG).show();
            permissionCallBack.onPermissionsDenied(denied);
        }
    }

    /**
     * The permissions in the given state: from the results when there are any, else as they are
     * now.
     */
    private String[] filter(String[] permissions, int state, int[] results) {
        ArrayList<String> matching = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int now = results != null ? results[i] : ContextCompat.checkSelfPermission(this, permissions[i]);
            if (now == state) {
                matching.add(permissions[i]);
            }
        }
        return matching.toArray(new String[matching.size()]);
    }
}
