/* Stand-in for PermissionsWrapper (not served); see README. */
package lolodev.permissionswrapper.callback;

public interface OnRequestPermissionsCallBack {
    void onGrant();

    void onDenied(String permission);
}
