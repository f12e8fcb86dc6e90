// Stand-in for support-v13's FragmentCompat (not served here): only the permission-result callback interface.
package android.support.v13.app;

public class FragmentCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
