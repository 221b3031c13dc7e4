/*
 * Launch gate activity that holds back MainActivity until every dangerous permission the app's
 * manifest requests is granted. onCreate collects those permissions into the static
 * DANGEROUS_PERMISSIONS array and calls TryStartMainActivity. That method either starts
 * MainActivity and finishes, or asks for the missing permissions with request code 1.
 * onRequestPermissionsResult asks again after 500 ms for denials that can still be asked. If any
 * denial can no longer be asked, it sends the user to the app's system settings page instead.
 * Coming back from settings lands in onActivityResult, which runs the same check again.
 */
package com.welbetec.g.shywl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class ApplyPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private LinearLayout layout;
    /**
     * Denied permissions to ask for again; filled in onRequestPermissionsResult and read later by
     * the delayed Runnable.
     */
    String[] requirePermissions;
    /**
     * Lets the anonymous Runnable pass the activity, since inside it "this" is the Runnable.
     */
    Activity thisActivity;
    final String TAG = "shanhai";
    protected static String DANGEROUS_PERMISSIONS[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate start");
        thisActivity = this;
        PackageManager pm = this.getPackageManager();
        ArrayList<String> DangrousPermissionList = new ArrayList<String>();
        try {
            PackageInfo packageInfo = null;
            // If the package lookup fails, DANGEROUS_PERMISSIONS keeps its previous value; a null
            // list later counts as all granted.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            Log.d(TAG, "onCreate getPackageInfo ");
            String[] permission = packageInfo.requestedPermissions;
            for (int i = 0; i < permission.length; i++) {
                PermissionInfo pi = null;
                try {
                    // A name the system does not define throws NameNotFoundException; that entry
                    // is skipped and the loop goes on.
                    pi = pm.getPermissionInfo(permission[i], PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                //我們需要過濾出 PROTECTION_DANGEROUS 這類權限。只需要過濾出這個屬性即可
                if ((pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    // Only on API 23 exactly is CHANGE_NETWORK_STATE left out; on any other level
                    // it is added like the rest.
                    if ("android.permission.CHANGE_NETWORK_STATE".equals(permission[i]) && Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
                        // skipped on API 23
                        continue;
                    // add in need permission
                    DangrousPermissionList.add(permission[i]);
                    Log.d(TAG, "onCreate  addPermission = " + permission[i]);
                }
            }
            // DANGEROUS_PERMISSIONS is static, so it is shared by all instances and rebuilt on
            // each onCreate; HasAllPermission and GetRequestPermissions both read it.
            DANGEROUS_PERMISSIONS = new String[DangrousPermissionList.size()];

            // Copies the list into the array, keeping the manifest's order.
            for (int i = 0; i < DangrousPermissionList.size(); i++) {
                DANGEROUS_PERMISSIONS[i] = DangrousPermissionList.get(i);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs whether or not the package lookup succeeded.
        TryStartMainActivity();
    }

    /**
     * Either forwards to MainActivity or issues one system request for the still-denied
     * permissions, whose answer comes back in onRequestPermissionsResult.
     */
    void TryStartMainActivity()
    {
        if(HasAllPermission())
        {
            StartMainActivity();
        }
        else
        {
            String permissions[] = GetRequestPermissions();
            // When HasAllPermission is false, GetRequestPermissions holds at least one entry, so
            // this guard only catches a permission granted between the two checks.
            if(permissions == null || permissions.length <= 0) return;
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * Rechecks the whole DANGEROUS_PERMISSIONS set rather than only grantResults, so grants from
     * earlier requests also count.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(HasAllPermission())
        {
            StartMainActivity();
        }
        else
        {
            boolean shouldGotoAppSetting = false;
            ArrayList<String> requirePermissionsList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // After a denial this is true if the dialog may be shown again, and false once
                    // the user chose not to be asked, which is taken as needing the settings page.
                    boolean canAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if(canAskAgain) requirePermissionsList.add(permissions[i]);
                    else
                    {
                        Log.d(TAG, permissions[i]);
                        shouldGotoAppSetting = true;
                    }
                }
            }
            // One permission the user chose not to be asked about again is enough to go to
            // settings, even if others could still be requested.
            if(shouldGotoAppSetting)
            {
                //The user does not remember the choice, go to the application settings interface
                GotoAppSettings();
            }
            else
            {
                // re-request permission
                requirePermissions = new String[requirePermissionsList.size()];
                for(int i=0;i<requirePermissionsList.size();++i)requirePermissions[i] = requirePermissionsList.get(i);
                Toast ts = Toast.makeText(this, "Please allow the game to have the necessary permissions.", Toast.LENGTH_SHORT);
                ts.show();
                Handler mdHandle = new Handler();
                // The repeat request is posted 500 ms later on this thread's Handler; its answer
                // returns to this method, so the cycle goes on until all are granted or one goes
                // to settings.
                mdHandle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(thisActivity, requirePermissions, 1);
                    }
                }, 500);

            }
        }
    }

    /**
     * Opens this package's system details page with request code 1; when the user returns,
     * onActivityResult runs TryStartMainActivity again.
     */
    void GotoAppSettings()
    {
        Toast ts = Toast.makeText(this, "Please allow the game to have the necessary permissions on the permissions page.", Toast.LENGTH_SHORT);
        ts.show();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" scheme with this package name picks which app the settings page shows.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 1);
    }

    /**
     * finish removes this gate activity, so going back from MainActivity does not return here.
     */
    void StartMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A null or empty list counts as all granted. The loop does not stop at the first denial, so
     * every denied permission gets logged.
     */
    boolean HasAllPermission()
    {
        if(DANGEROUS_PERMISSIONS == null || DANGEROUS_PERMISSIONS.length < 1)return true;
        boolean allGranted = true;
        for(int i=0;i<DANGEROUS_PERMISSIONS.length;++i)
        {
            if(ActivityCompat.checkSelfPermission(this, DANGEROUS_PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED)
            {
                Log.d(TAG, "HasAllPermission false " + DANGEROUS_PERMISSIONS[i]);
                allGranted = false;
            }
        }
        return allGranted;
    }

    /**
     * Returns the still-denied entries of DANGEROUS_PERMISSIONS in their original order; empty but
     * never null.
     */
    String[] GetRequestPermissions()
    {
        ArrayList<String> requirePermissionsList = new ArrayList<>();
        String permissions[];
        if(DANGEROUS_PERMISSIONS == null || DANGEROUS_PERMISSIONS.length < 1){permissions = new String[0];return permissions;}

        // Each entry is checked at call time, so permissions granted since onCreate drop out.
        for(int i=0;i<DANGEROUS_PERMISSIONS.length;++i)
        {
            if(ActivityCompat.checkSelfPermission(this, DANGEROUS_PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED)
            {
                requirePermissionsList.add(DANGEROUS_PERMISSIONS[i]);
            }
        }
        permissions = new String[requirePermissionsList.size()];
        for(int i=0;i<requirePermissionsList.size();++i)permissions[i] = requirePermissionsList.get(i);
        return permissions;
    }

    /**
     * Every result reruns the check; requestCode, resultCode and data are not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TryStartMainActivity();
    }
}
