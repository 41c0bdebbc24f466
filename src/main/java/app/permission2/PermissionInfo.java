/*
 * Maps Android permission strings to display groups, each with a Chinese name, a numeric code from
 * "1" to "11" and a short purpose text. A static initializer fills eleven lists, one per group.
 * fromPermission walks those lists in a fixed order and returns a new PermissionInfo for the first
 * list that contains the permission. fromPermissions runs that lookup over a set and keeps one
 * entry per group name, so a request for several permissions in one group appears once. Instances
 * are plain value holders compared by name and code.
 */
package app.permission2;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*权限*/
public class PermissionInfo {

    public String code;
    public String name;
    public String description;

    private static List phonePermissions = new ArrayList();            //Used to register a phone account.
    private static List storagePermissions = new ArrayList();          //Used to save data.
    private static List recordPermissions = new ArrayList();           //Use to support recording in chat.
    private static List cameraPermissions = new ArrayList();           //Used to take photos.
    private static List locationPermissions = new ArrayList();         //Use to find nearby user.
    private static List smsPermissions = new ArrayList();              //Use to receive verification code by message.
    private static List contactsPermissions = new ArrayList();         //Use to find friends by phone address book.
    private static List sensorPermissions = new ArrayList();           //Used for in-game competitive events.
    private static List calendarPermissions = new ArrayList();         //Used for schedules.
    private static List callLogPermissions = new ArrayList();          //Use for verification.
    private static List installPermissions = new ArrayList();          //Use for update app by system installer.

    /**
     * Arguments come name first, then code, then description, which differs from the field order
     * above; every factory call below follows this order.
     */
    private PermissionInfo(String name, String code, String description) {
        this.description = description;
        this.name = name;
        this.code = code;
    }

    static {
        // The lists are filled once, when the class loads, and membership is an exact string match
        // against the Manifest constants.
        phonePermissions.add(Manifest.permission.READ_PHONE_STATE);
        phonePermissions.add(Manifest.permission.READ_PHONE_NUMBERS);
        phonePermissions.add(Manifest.permission.CALL_PHONE);
        phonePermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        phonePermissions.add(Manifest.permission.ADD_VOICEMAIL);
        phonePermissions.add(Manifest.permission.USE_SIP);

        storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        storagePermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        storagePermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        storagePermissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        recordPermissions.add(Manifest.permission.RECORD_AUDIO);
        cameraPermissions.add(Manifest.permission.CAMERA);

        locationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Background location is added only on Android 10 (Q) or later, so on older devices
        // fromPermission returns null for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locationPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        smsPermissions.add(Manifest.permission.SEND_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_SMS);
        smsPermissions.add(Manifest.permission.READ_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
        smsPermissions.add(Manifest.permission.RECEIVE_MMS);

        contactsPermissions.add(Manifest.permission.READ_CONTACTS);
        contactsPermissions.add(Manifest.permission.WRITE_CONTACTS);
        contactsPermissions.add(Manifest.permission.GET_ACCOUNTS);

        sensorPermissions.add(Manifest.permission.BODY_SENSORS);

        calendarPermissions.add(Manifest.permission.READ_CALENDAR);
        calendarPermissions.add(Manifest.permission.WRITE_CALENDAR);

        callLogPermissions.add(Manifest.permission.READ_CALL_LOG);
        callLogPermissions.add(Manifest.permission.WRITE_CALL_LOG);
        callLogPermissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);

        // REQUEST_INSTALL_PACKAGES is added only from Marshmallow up, while INSTALL_PACKAGES is
        // added on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            installPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
        installPermissions.add(Manifest.permission.INSTALL_PACKAGES);
    }

    /**
     * Returns null for a null permission or for one that is in no list. A permission listed in two
     * groups would get the earlier group, since each check returns at the first hit. Example:
     * CAMERA misses the phone, storage and record lists and yields name 相机 with code "4".
     */
    public static PermissionInfo fromPermission(String permission) {
        if (permission != null) {
            if (phonePermissions.contains(permission)) {
                // 电话信息
                return new PermissionInfo("电话信息", "1", "注册手机账号");
            }

            if (storagePermissions.contains(permission)) {
                // 存储
                return new PermissionInfo("存储", "2", "保存数据");
            }

            if (recordPermissions.contains(permission)) {
                //录音
                return new PermissionInfo("录音", "3", "语音聊天");
            }

            if (cameraPermissions.contains(permission)) {
                //相机
                return new PermissionInfo("相机", "4", "拍照");
            }

            if (locationPermissions.contains(permission)) {
                //定位
                return new PermissionInfo("定位", "5", "寻找附近好友");
            }

            if (smsPermissions.contains(permission)) {
                //短信
                return new PermissionInfo("短信", "6", "手机验证码注册");
            }

            if (contactsPermissions.contains(permission)) {
                //通讯录
                return new PermissionInfo("通讯录", "7", "寻找好友");
            }

            if (sensorPermissions.contains(permission)) {
                //传感器
                return new PermissionInfo("传感器", "8", "游戏内竞技活动");
            }

            if (calendarPermissions.contains(permission)) {
                //日历
                return new PermissionInfo("日历", "9", "日程表");
            }

            if (callLogPermissions.contains(permission)) {
                //通话记录
                return new PermissionInfo("通话记录", "10", "语音验证码");
            }

            if (installPermissions.contains(permission)) {
                //安装
                return new PermissionInfo("安装", "11", "更新应用");
            }

        }
        return null;
    }

    /**
     * Returns null for a null or empty set, but an empty list when the set has entries and none of
     * them is known. Output order follows the set's iterator, and the first permission seen for a
     * group decides that group's entry.
     */
    public static List fromPermissions(Set permissions) {
        if (permissions != null && permissions.size() > 0) {
            List permissionResultList = new ArrayList();
            Map permissionMap = new HashMap();
            Iterator iterator = permissions.iterator();

            while(iterator.hasNext()) {
                String permission = (String)iterator.next();
                PermissionInfo permissionInfoParam = fromPermission(permission);
                if (permissionInfoParam != null) {
                    // Example: {SEND_SMS, READ_SMS, CAMERA} gives two entries, one SMS group and
                    // one camera group, because the second SMS permission finds its group name
                    // already in the map.
                    PermissionInfo group = (PermissionInfo)permissionMap.get(permissionInfoParam.name);
                    if (group == null) {
                        permissionMap.put(permissionInfoParam.name, permissionInfoParam);
                        permissionResultList.add(permissionInfoParam);
                    }
                }
            }

            return permissionResultList;
        } else {
            return null;
        }
    }

    /**
     * Equality ignores description, so two infos with the same name and code are equal. The
     * instances built by the factories here always have both name and code set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PermissionInfo that = (PermissionInfo) o;
        return name.equals(that.name) &&
                code.equals(that.code);
    }

}
